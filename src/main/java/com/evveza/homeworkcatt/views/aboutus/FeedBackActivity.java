/*
 * Lets the user send free-text feedback. The send button posts the trimmed text as "content" in a
 * feedBack request. A successful reply shows a toast and closes the screen, while a refused reply
 * goes to the base failure handling.
 */
package com.evveza.homeworkcatt.views.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import app.util.ToastUtils;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.MessageModel;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton, sendButton;
	private EditText contentEditText;
	private List<MessageModel> requestList;
	private MessageModel pendingRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	private void initViews() {
		TextView statusBarText;
		statusBarText = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarText, R.color.theme_color);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.feedback_replycontent_et);
		sendButton = (Button) findViewById(R.id.feedback_send_btn);
		sendButton.setOnClickListener(this);
	}

	private void submitFeedback() {
		Map<String, String> requestData = new HashMap<String, String>();
		// Surrounding whitespace is stripped before sending; empty text is still posted.
		requestData.put("content", contentEditText.getText().toString().trim());
		Map<String, String> params = ParamsBuilder.build("feedBack", requestData);
		requestHelper.post("http://www.service.example:18099/workcat/tapis/feedBack", params,
				ActionType.feedBack);
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// Replies for any other action are ignored, and the status is only checked for feedBack.
		if (response.action.toString().equals("feedBack")) {
			if (response.status == ApiResponse.SUCCESS_STATUS) {
				ToastUtils.showShort(FeedBackActivity.this, "发送成功");
				// The activity closes only after the server accepts the feedback, so the text
				// survives a failed send.
				finish();
			} else {
				onFailure(response);
			}
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		super.onFailure(response);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_send_btn:
			submitFeedback();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
