/*
 * Shows an "about us" page whose HTML comes from the server. initViews shows a loading indicator
 * and posts an empty aboutUs request. onSuccess hides the indicator and renders the returned
 * "content" string in the WebView.
 */
package com.evveza.homeworkcatt.views.aboutus;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

import java.util.HashMap;
import java.util.Map;

import widget.LoadingUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	// 状态栏的着色布局
	private TextView statusBarText;
	private Button backButton;
	private WebView contentWebView;
	//加载html内容的方法
	 private void loadHtml(WebView webview, String html) {
	        // The listener returns false, so every touch still reaches the WebView's own handling.
	        webview.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch( View v, MotionEvent event) {
	                return false;
	            }
	        });
	        webview.getSettings().setDefaultTextEncodingName("utf-8") ;
	        webview.getSettings().setJavaScriptEnabled(true); // 可用JS
	        webview.loadData(html, "text/html; charset=UTF-8", null);
	        // Returning true after loadUrl keeps tapped links inside this WebView instead of
	        // handing them to another app.
	        webview.setWebViewClient(new WebViewClient() {

	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                return true;
	            }
	        });
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();
	}

	private void initViews() {
		statusBarText = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarText, R.color.theme_color);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		contentWebView = (WebView) findViewById(R.id.about_us_wv);
		// Every time the activity is created it fetches the page again; nothing is cached.
		requestAboutUs();
	}

	private void requestAboutUs() {
		LoadingUtil.showLoading(this);
		Map<String, String> requestData = ParamsBuilder.build("aboutUs",
				new HashMap<String, String>());
		requestHelper.post("http://www.service.example:18099/workcat/tapis/aboutUs", requestData,
				ActionType.aboutUs);
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// Whatever the reply holds, the loading indicator is dismissed first, and then the
		// "content" field is rendered as HTML.
		LoadingUtil.dismissLoading();
		String content = (String) response.data.get("content");
		loadHtml(contentWebView, content);
	}

	@Override
	public void onFailure(ApiResponse response) {
		super.onFailure(response);
		// The indicator is also dismissed on failure, so it never stays on screen after a failed
		// request.
		LoadingUtil.dismissLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
