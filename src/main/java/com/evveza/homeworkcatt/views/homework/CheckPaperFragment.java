/*
 * Shows one question of a student's paper for checking. The layout is inflated and wired once,
 * then the header is filled from the paper name and the first/last flags. One of three load
 * methods posts a request, and onSuccess renders the returned question, answer and analysis HTML
 * into WebViews. Clicks toggle the question and answer panels locally, and hand navigation and
 * leaving to the attached CheckPaperActivity. Because the header is built only on the first
 * onCreateView, setPaperInfo and the two public flags must be set before the view is first
 * created.
 */
package com.evveza.homeworkcatt.views.homework;

import app.util.BitmapLoader;

import app.util.DisplayOptions;

import api.ActionType;

import api.ApiResponse;

import api.ParamsBuilder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import widget.LoadingUtil;

public class CheckPaperFragment extends BaseFragment implements View.OnClickListener{
	
	private LinearLayout subjectLayout;//题干
	private ImageView openImage;
	private ImageView open1Image;
	private LinearLayout answerLayout;//解析和答案
	private LinearLayout checkAnswerLayout;
	private TextView checkAnswerText;
	private ImageView checkAnswerImage;
	private LinearLayout showSubjectLayout;
	private WebView questionWebView;
	private WebView answerWebView;
	private WebView selectAnswerWebView;
	private ScrollView answerScroll;//解析和答案scrollView
	private ImageView studentLeftImage;
	private ImageView studentCenterImage;
	private ImageView studentRightImage;
	private Button prevButton;
	private Button nextButton;
	private Button backButton;
	private Button extraButton;
	private Button spareButton;
	private TextView paperNameText;
	private DisplayImageOptions displayOptions;
	private View rootView = null;
	private FragmentActivity hostActivity;
	
	/**
	 * Read by initHeader only when the view is first built, so the caller must set it beforehand;
	 * changing it later does not update the buttons.
	 */
	public boolean lastQuestion = false;
	/**
	 * Controls the previous button inside updateNavButtons, which reads this field rather than
	 * taking it as a parameter.
	 */
	public boolean firstQuestion = false;
	
	/**
	 * Copy kept by updateNavButtons; onClick uses it to choose between moving to the next page and
	 * calling back(1).
	 */
	private boolean isLastQuestion;
	private String studentName;
	private String studentPicUrl;
	private String paperName;
	private String paperId;
	private String homeworkId;
	private String studentId;
   
	private String smallQuestionId;
    private String unusedText;
	private InputMethodManager inputMethodManager;
	private CheckPaperActivity checkPaperActivity;
	
	private boolean answerVisible = false;//默认收起答案
	private boolean subjectVisible = true;//默认展开题干
    private boolean needQuestionType = false;
    private boolean isScoreConfirmed = false;
    private boolean isHeaderLoaded = false;
    private boolean isScoreAssigned = false;
	
	private List<Map<String, String>> answerMaps;
	private boolean showAnswerOnLoad = true;
	private boolean showSubjectOnLoad = true;
	
	private String statusFilter = "2";
	private String defaultStatus = "2";
	private String pendingText = "";
	
	private String extraText = "";
    
	private String itemType = "word";
	/**
	 * Must run after bindViews, because it uses hostActivity, paperNameText and the buttons that
	 * bindViews assigns; onCreateView keeps that order.
	 */
	private void initHeader() {
		inputMethodManager = (InputMethodManager) hostActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		paperNameText.setText(paperName);
		updateNavButtons(lastQuestion);
	}
    /**
     * Recycles only a non-null bitmap that is not already recycled, so a second call for the same
     * bitmap skips straight to the collection request.
     */
    private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}
	/**
	 * Renders an HTML string with a null base URL as UTF-8 text, with JavaScript enabled.
	 */
	private void setupWebView(WebView webView,String text,boolean isFlagK){
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				// Returning false leaves the touch unconsumed, so the WebView still scrolls and
				// handles taps itself.
				return false;
			}
		});
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL here and returning true keeps followed links inside this
					// WebView instead of handing them to another app.
					view.loadUrl(url);
					return true;
				}
		});
	}
	/**
	 * INVISIBLE, unlike GONE, keeps the button's space, so the bar layout does not shift on the
	 * last question.
	 */
	private void updateNavButtons(boolean last) {
		this.isLastQuestion = last;
		if (last) {
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			nextButton.setText("下一题");
		}
		if (firstQuestion) 
			prevButton.setVisibility(View.INVISIBLE);
		 else 
			prevButton.setVisibility(View.VISIBLE);
	  }
	private void bindViews(){
		displayOptions = DisplayOptions.withEmptyImage(false);
		openImage = (ImageView)rootView.findViewById(R.id.open_iv);
		open1Image = (ImageView)rootView.findViewById(R.id.open1_iv);
		showSubjectLayout = (LinearLayout)rootView.findViewById(R.id.show_subject_ll);
	    showSubjectLayout.setOnClickListener(this);
		subjectLayout = (LinearLayout)rootView.findViewById(R.id.subject_ll);//题干部分
		answerLayout = (LinearLayout)rootView.findViewById(R.id.answer_ll);//答案部分
	    // Assigned here because initHeader, which runs right after bindViews, needs it to get the
	    // input method service.
	    hostActivity= getActivity();
	    questionWebView = (WebView)rootView.findViewById(R.id.webview);//题干
	    answerWebView = (WebView)rootView.findViewById(R.id.answer_webview);//答案
	    selectAnswerWebView = (WebView)rootView.findViewById(R.id.select_answer_webview);
	    answerScroll = (ScrollView)rootView.findViewById(R.id.answer_sv);//答案scrollView
	    checkAnswerText = (TextView) rootView.findViewById(R.id.check_answer_tv);
	    checkAnswerImage = (ImageView) rootView.findViewById(R.id.check_answer_iv);
	    // Label, arrow and the flag start in the collapsed state so the first tap on
	    // check_answer_ll expands the answer.
	    checkAnswerText.setText("显示答案");
		checkAnswerImage.setImageResource(R.drawable.shangjiantou1);
		answerVisible = false;//默认收起答案
		studentLeftImage = (ImageView)rootView.findViewById(R.id.student_iv_left);
		studentCenterImage = (ImageView)rootView.findViewById(R.id.student_iv_center);
		studentRightImage = (ImageView)rootView.findViewById(R.id.student_iv_right);
		paperNameText = (TextView)rootView.findViewById(R.id.paper_name_tv);
		checkAnswerLayout = (LinearLayout)rootView.findViewById(R.id.check_answer_ll);
		prevButton = (Button)rootView.findViewById(R.id.prev_btn);
		nextButton = (Button)rootView.findViewById(R.id.next_btn);
	    backButton = (Button)rootView.findViewById(R.id.back_btn);
	    checkAnswerLayout.setOnClickListener(this);
	    backButton.setOnClickListener(this);
	    nextButton.setOnClickListener(this);
	    prevButton.setOnClickListener(this);
	}
	
	// 计时：每秒累加一次已用时间
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			    if (timerRunning) {
					handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
					timeUsed += 1;
				}
				break;
			default:
				break;		
			}
			return false;
		}
	});
	 /**
	  * Seconds counted by the handler ticks.
	  */
	 private int timeUsed = 0;
	 private boolean timerRunning = true;
	    
	    /**
	     * Decodes a downsampled bitmap from the URL and stores it in the application-wide cache
	     * under that same URL before returning it.
	     */
	    private Bitmap loadImage(String url){
	    	Bitmap bitmap = BitmapLoader.decodeSampledBitmap(url, 80, 100, 1);
	    	HomeWorkCatApplication.cacheBitmap(url, bitmap);
	    	return bitmap;
	    }
	    
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// The inflated tree is kept in rootView and returned on later calls, so views are
			// bound and the header is filled only once per fragment instance.
			if(rootView == null){
				rootView = inflater.inflate(R.layout.activity_check_work, null);
				bindViews();
				initHeader();
			}
			return rootView;
		}
		@Override
		public void  onSuccess(ApiResponse apiResponse){
			// Dismissed for every reply, including actions this method does not render.
			LoadingUtil.dismissLoading();
			// The replies of loadOnlyQuestion, loadQuestionInfo and loadObjectiveQuestion are shown alike.
			if(apiResponse.action == ActionType.onlygetQuestionInfo || apiResponse.action == ActionType.getQuestionInfo
					|| apiResponse.action == ActionType.getMobileObjectiveQuestionInfo){
				// All three question actions share one rendering path, so the selected-answer view
				// is always hidden for them.
				selectAnswerWebView.setVisibility(View.GONE);
				String value = apiResponse.json;
				try {
					JSONObject json = new JSONObject(value);
				    String question = json.optString("question");
				    String status = json.optString("status");
				    String tips = json.optString("result");
				    String answer = json.optString("answer");
				    String analysis = json.optString("analysis");
				    // optString yields the text "null" for a JSON null value and "" for a missing
				    // key; only the former hides the answer toggle bar.
				    if(answer.equals("null")){
				    	checkAnswerLayout.setVisibility(View.GONE);
				    }
				    if(!answer.equals("")){
				     // Answer and analysis are joined into one HTML page, so the analysis is shown
				     // only when the answer text is non-empty.
				     setupWebView(answerWebView,answer+analysis, false);
				    }
				    setupWebView(questionWebView,question, false);
				} catch (Exception e) {
					apiResponse.message = "json格式错误，无法解析";
					onFailure(apiResponse);
				}
				
			}
		}
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Throws ClassCastException if the fragment is attached to any other activity; every
			// navigation click depends on this reference.
			checkPaperActivity = (CheckPaperActivity)activity;
		}
		public void setPaperInfo(String studentName,String studentPicUrl,String paperName){
			this.studentName = studentName;
			this.studentPicUrl = studentPicUrl;
			this.paperName = paperName;
		}
		/**
		 * Stores the four ids for later use, then posts the request. The reply comes back to
		 * onSuccess under ActionType.getQuestionInfo.
		 */
		public void loadQuestionInfo(String questionid,String paperid,String homeworkid,String studentid){
			LoadingUtil.showLoading(getActivity());
			this.smallQuestionId = questionid;
			this.paperId = paperid;
			this.homeworkId = homeworkid;
			this.studentId = studentid;
			Map<String, String> params= new HashMap<String, String>();
			params = ParamsBuilder.build("getQuestionInfo", params);
			params.put("paperid", paperid);
			params.put("homeworkid", homeworkid);
			params.put("studentid", studentid);
			params.put("smallquestionid", questionid);
			requestHelper.post("http://api.example:18099/workcat/tapis/getQuestionInfo", params, ActionType.getQuestionInfo);
			LoadingUtil.showLoading(getActivity());
		}
		@Override
		public void  onFailure(ApiResponse apiResponse){
			super.onFailure(apiResponse);
			LoadingUtil.dismissLoading();
		}
		
		/**
		 * Unlike loadQuestionInfo, the ids passed in are not stored on the fragment; only the
		 * request carries them.
		 */
		public void loadObjectiveQuestion(String paperid,String homeworkid,String studentid,String questiontype){
			LoadingUtil.showLoading(getActivity());
			Map<String, String> params= new HashMap<String, String>();
			params = ParamsBuilder.build("getMobileObjectiveQuestionInfo", params);
			params.put("questiontype", questiontype);
			params.put("paperid", paperid);
			params.put("studentid", studentid);
			params.put("homeworkid", homeworkid);
			requestHelper.post("http://api.example:18099/workcat/tapis/getMobileObjectiveQuestionInfo", params, ActionType.getMobileObjectiveQuestionInfo);
		}
		/**
		 * @param smallquestionid 小题Id
		 */
		public void loadOnlyQuestion(String smallquestionid){
			// Only the small question id is sent, so the reply carries the question without any
			// student-specific data.
			LoadingUtil.showLoading(getActivity());
			this.smallQuestionId = smallquestionid;
			Map<String, String> params= new HashMap<String, String>();
			params = ParamsBuilder.build("onlygetQuestionInfo", params);
			params.put("smallquestionid", smallquestionid);
			requestHelper.post("http://api.example:18099/workcat/tapis/onlygetQuestionInfo", params, ActionType.onlygetQuestionInfo);
		}
		
		@Override
		public void onClick(View v) {
		     super.onClick(v);
		     switch (v.getId()) {
			case R.id.back_btn:
				checkPaperActivity.back(0);
				break;
			case R.id.show_subject_ll:
				// Collapsing hides the question body and shows the up arrow; expanding restores it
				// with the down arrow.
				if (subjectVisible) {
					subjectLayout.setVisibility(View.GONE);
					openImage.setImageResource(R.drawable.shangjiantou1);
					subjectVisible = false;
				} else {
					subjectLayout.setVisibility(View.VISIBLE);
					openImage.setImageResource(R.drawable.xiajiantou1);
					subjectVisible = true;
				}
				break;
			case R.id.check_answer_ll:
				// Label, arrow, visibility and flag change together, so they always describe the
				// same state.
				if (answerVisible) {
					checkAnswerText.setText("显示答案");
					checkAnswerImage.setImageResource(R.drawable.shangjiantou1);
					answerLayout.setVisibility(View.GONE);
					answerVisible = false;
				} else {
					checkAnswerText.setText("收起答案");
					checkAnswerImage.setImageResource(R.drawable.xiajiantou1);
					answerLayout.setVisibility(View.VISIBLE);
					answerVisible = true;
				}

				break;
			case R.id.prev_btn:					
			    checkPaperActivity.previousPage();	
				break;
			case R.id.next_btn:					
				// On the last question this button leaves with code 1, while the back button uses
				// code 0.
				if (!isLastQuestion) 
					checkPaperActivity.nextPage();
				 else 
					checkPaperActivity.back(1);
				break;
			}
		}
	}
