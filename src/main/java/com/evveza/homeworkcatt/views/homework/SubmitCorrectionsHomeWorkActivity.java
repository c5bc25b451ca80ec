/*
 * Shows one student's homework and lets the teacher submit its analysis. Each resume reads the
 * intent extras, requests the homework detail, and binds the header views. onSuccess branches on
 * the response action. The detail response refills the video and paper lists and sets their click
 * handlers. A successful paper-analysis response posts message 0 so the handler reloads the
 * detail, and a successful homework-analysis response sets a home-page refresh flag and finishes.
 * homeworkId, studentId and homeworkType come from the intent and feed both requests and the paper
 * click routing, while examStatus from the latest detail response gates paper clicks.
 */
package com.evveza.homeworkcatt.views.homework;

import adapter.PaperListAdapter;
import adapter.VideoListAdapter;

import app.util.DisplayOptions;
import app.util.PrefsHelper;
import app.util.ToastUtils;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.VideoPaperModel;

import org.json.JSONException;
import org.json.JSONObject;

import widget.LoadingUtil;

/**
 * 学生作业批改与提交界面
 */
public class SubmitCorrectionsHomeWorkActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout headLayout;
	private ImageView headImage;
	TextView studentNameText;
	TextView classNameText;
	private TextView statusBarText;
	TextView introduceText;
	TextView timeText;
	DisplayImageOptions headImageOptions;
	private Button submitButton;
	private LinearLayout submitLayout;

	private ListView visualTestList;
	private ListView paperTestList;
	private VideoListAdapter visualAdapter;
	private PaperListAdapter paperAdapter;
	/**
	 * Both lists are handed once to their adapters and are cleared and refilled in place, so each
	 * adapter keeps seeing the same list instance.
	 */
	private List<VideoPaperModel> visualItems = new ArrayList<VideoPaperModel>();
	private List<VideoPaperModel> paperItems = new ArrayList<VideoPaperModel>();

	private String homeworkType;
	private String homeworkId = "";
	private String status = "-1";
	private String studentId;
	private String studentName;
	private String className;
	private String studentPicUrl;
	private VideoPaperModel pendingItem;
	/**
	 * Replaced by the "examstatus" of each detail response; paper item clicks only open a screen
	 * while this is non-null and not "1".
	 */
	String examStatus ="0";
	/**
	 * Message 0 triggers loadData, so a successful paper-analysis submission refreshes the lists
	 * through the message queue.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitcorrections_homework);
	}

	@Override
	protected void onResume() {
		super.onResume();
		readIntentExtras();
		initViews();
	}

	/**
	 * 读取意图中的数据
	 */
	private void readIntentExtras() {
		homeworkId = getIntent().getStringExtra("homeworkid");
		status = getIntent().getStringExtra("status");
		homeworkType = getIntent().getStringExtra("type");
		studentId = getIntent().getStringExtra("studentid");
		studentName = getIntent().getStringExtra("studnetname");
		className = getIntent().getStringExtra("classname");
		studentPicUrl = getIntent().getStringExtra("studentpic");
		// 头像加载设置
		headImageOptions = DisplayOptions.withEmptyImage(false);
		// The detail result comes back through onSuccess under the action "oneHomeWorkArr".
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		studentNameText = (TextView) findViewById(R.id.student_name_tv);
		classNameText = (TextView) findViewById(R.id.class_name_tv);
		headImage = (ImageView) findViewById(R.id.head_iv);
		studentNameText.setText(studentName);
		classNameText.setText(className);
		ImageLoader.getInstance().displayImage(studentPicUrl, headImage, headImageOptions);
		visualTestList = (ListView) findViewById(R.id.visual_test_lv);
		paperTestList = (ListView) findViewById(R.id.paper_test_lv);
		statusBarText = (TextView) findViewById(R.id.status_bar_tv);
		introduceText = (TextView) findViewById(R.id.introduces_tv);
		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		this.applyStatusBarPadding(statusBarText, R.color.theme_color);

		headLayout = (LinearLayout) findViewById(R.id.head_ll);
		timeText = (TextView) findViewById(R.id.time);
		submitLayout = (LinearLayout) findViewById(R.id.submit_ll);
		// Type "0" hides the student header and submit area, while type "1" shows them and enables
		// both lists; any other value keeps the layout defaults.
		if (homeworkType.equals("0")) {
			headLayout.setVisibility(View.GONE);
			submitLayout.setVisibility(View.GONE);
		} else if (homeworkType.equals("1")) {
			headLayout.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.VISIBLE);
			visualTestList.setEnabled(true);
			paperTestList.setEnabled(true);
		}
		// A stored "isFinish" of "true" hides the submit button and any other non-null value shows
		// it; if it is null, the button keeps its current visibility.
		if(PrefsHelper.getAppString("isFinish")!=null){
			if(PrefsHelper.getAppString("isFinish").equals("true")){
				submitButton.setVisibility(View.GONE);
			}else{
				submitButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onSuccess(ApiResponse response) {
		LoadingUtil.dismissLoading();
		if (response.action.toString().equals("oneHomeWorkArr")) {
			// Clearing first stops repeated loads, one per resume, from appending duplicate
			// entries.
			if (paperItems.size() > 0) {
				paperItems.clear();
			}
			if (visualItems.size() > 0) {
				visualItems.clear();
			}

			// 解析分析信息
			String json = response.json.toString();
			// The intro text and examStatus come from response.json, while the lists come from
			// response.data. A parse failure here is only logged, leaving the previous intro and
			// examStatus, and list parsing still goes on.
			try {
				JSONObject baseInfoJSONObject = new JSONObject(json);
				introduceText.setText(baseInfoJSONObject.optString("jobintroduction"));
				examStatus=baseInfoJSONObject.optString("examstatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, Object> map = response.data;

			List<Map<String, String>> videoList = (List<Map<String, String>>) map.get("videoarr");
			// A missing or empty "videoarr" leaves visualItems empty, so the list shows nothing.
			if (videoList != null) {
				if (videoList.size() > 0) {
					for (Map m : videoList) {
						visualItems.add(VideoPaperModel.fromMap(m));
					}
				}
			}

			// The adapter is built on the first response only; later responses just notify it of
			// the refilled list.
			if (visualAdapter == null) {
				visualAdapter = new VideoListAdapter(this, visualItems);
			}
			visualAdapter.notifyDataSetChanged();
			visualTestList.setAdapter(visualAdapter);
			// The listener reads visualItems at click time, so positions match the list's current
			// contents.
			visualTestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(SubmitCorrectionsHomeWorkActivity.this, VisualScreenTestActivity.class);
					intent.putExtra("imageurl", visualItems.get(position).imageUrl);
					intent.putExtra("videourl", visualItems.get(position).videoUrl);
					intent.putExtra("videoname", visualItems.get(position).videoName);
					startActivity(intent);
				}
			});

			List<Map<String, String>> paperList = (List<Map<String, String>>) map.get("homeworkarr");
			if (paperList != null) {
				if (paperList.size() > 0) {
					for (Map m : paperList) {
						paperItems.add(VideoPaperModel.fromMap(m));
					}
				}
			}

			if (paperAdapter == null) {
				paperAdapter = new PaperListAdapter(this, paperItems);
			}
			paperAdapter.notifyDataSetChanged();
			paperTestList.setAdapter(paperAdapter);
			paperTestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// For example, with examStatus "0", type "1" opens TestPaperActivity and any
					// other type opens CheckPaperActivity; with examStatus "1", only a toast is
					// shown.
					if(examStatus!=null&&!examStatus.equals("1")){
					Intent intent;
					if (homeworkType.equals("1")) {
						intent = new Intent(SubmitCorrectionsHomeWorkActivity.this, TestPaperActivity.class);
					} else {
						intent = new Intent(SubmitCorrectionsHomeWorkActivity.this, CheckPaperActivity.class);					
					}
					intent.putExtra("paperid", paperItems.get(position).paperId); // 试卷Id
					intent.putExtra("homeworkid", homeworkId); // 作业Id
					intent.putExtra("studentid", studentId); // 学生ID
					intent.putExtra("studentname", studentName); // 学生姓名
					intent.putExtra("studentpic", studentPicUrl); // 学生头像
					intent.putExtra("papername", paperItems.get(position).paperName); // 试卷名称
					startActivity(intent);
					}else{
						ToastUtils.showShort(SubmitCorrectionsHomeWorkActivity.this, "请先布置作业");
					}
				}
			});

		} else if (response.action.toString().equals("submitPaperAnalysis")) {

			// 解析数据
			Map<String, Object> map = response.data;
			// Only a responsestatus of "1" triggers the reload; any other value leaves the screen
			// as it is.
			String status = (String) map.get("responsestatus");
			if (status.equals("1")) {
				handler.sendEmptyMessage(0);
			}
		} else if (response.action.toString().equals("submitHomeWorkAnalysis")) {
			Map<String, Object> map = response.data;
			String status = (String) map.get("responsestatus");
			if (status.equals("1")) {
				//通知首页刷新
				PrefsHelper.putAppString("homepage_is_refresh", "1");
				finish();
			}
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		// The loading dialog is dismissed before the base class handles the failure.
		LoadingUtil.dismissLoading();
		super.onFailure(response);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 加载作业详情
	 */
	public void loadData() {
		// The detail is keyed by homework, type and student; the reply is handled in the
		// "oneHomeWorkArr" branch of onSuccess.
		Map<String, String> data = new HashMap<String, String>();
		data.put("homeworkid", homeworkId);
		data.put("type", homeworkType);
		data.put("studentid", studentId);
		Map<String, String> params = ParamsBuilder.build("oneHomeWorkArr", data);
		requestHelper.post("http://api.example:18099/workcat/tapis/oneHomeWorkArr", params, ActionType.oneHomeWorkArr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// Only homeworkid and studentid are sent; a status "1" reply finishes the screen
			// through the "submitHomeWorkAnalysis" branch.
			Map<String, String> data = new HashMap<String, String>();
			data.put("homeworkid", homeworkId);
			data.put("studentid", studentId);
			Map<String, String> params = ParamsBuilder.build("submitHomeWorkAnalysis", data);
			requestHelper.post("http://api.example:18099/workcat/tapis/submitHomeWorkAnalysis", params, ActionType.submitHomeWorkAnalysis);
			break;

		default:
			break;
		}
	}
}
