/*
 * Steps through one paper's questions for a student, showing one CheckHomeworkFragment per
 * question. onCreate reads the extras and requests the paper's question tree. onSuccess flattens
 * that tree into questionList, with one AnswerItem per main question followed by one per small
 * question. It then builds the drawer adapter and posts message 1. The handler shows the entry at
 * the 1-based currentPosition, and the previous/next methods and drawer selections change
 * currentPosition and post message 1 again. Before each new fragment, the handler may submit the
 * shown fragment's analysis, depending on isFirstLoad, hasPendingAnswer and the stored "isFinish"
 * value. Message 0 closes the screen when no questions arrive.
 */
package com.evveza.homeworkcatt.views.homework;

import adapter.SchoolAdapter;
import adapter.TopicExpandableAdapter;

import app.util.AnswerDbHelper;
import app.util.PrefsHelper;
import app.util.ToastUtils;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AnswerItem;
import model.QuestionModel;
import model.QuestionTypeModel;
import model.SmallQuestionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.LoadingUtil;
import widget.video.DensityUtils;

public class TestPaperActivity extends BaseActivity implements View.OnClickListener {

	private TopicExpandableAdapter adapter;
	private CheckHomeworkFragment currentFragment; // 当前页的Fragment
	private CheckHomeworkFragment previousFragment; // 上一页fragment
	private FragmentManager fragmentManager;
	private String homeworkId;
	private ExpandableListView drawerList;
	private ImageView menuButton;
	/**
	 * Only the drawer's item click listener sets this, to the clicked position plus one.
	 */
	public int currentPage = 1;
	private SchoolAdapter drawerAdapter;
	private List<String> groupTitles;
	private String answerOption = "";
	private int currentTypeId;
	private String currentQuestionId;
	private boolean isLoading = false;
	private String paperId;
	private String studentId;
	private List<QuestionTypeModel> typeList = new ArrayList<QuestionTypeModel>();
	private List<QuestionModel> typeQuestions = new ArrayList<QuestionModel>();
	private List<SmallQuestionModel> questionItems;
	/**
	 * A 1-based page index into questionList; the handler reads entry currentPosition - 1, so
	 * position 3 shows index 2.
	 */
	private int currentPosition = 1;
	public String paperStatus = "";
	TextView statusBarText;
	TextView hiddenText;
	private DrawerLayout drawerLayout;
	/**
	 * Stays true until the user first navigates, which keeps the handler from submitting analysis
	 * when the first question is shown.
	 */
	private boolean isFirstLoad = true;
	/**
	 * The handler sets this for each shown question: true for type ids "3" and "4", false
	 * otherwise. When the next page is built, it still holds the previous page's value, which
	 * decides whether that page's analysis is submitted.
	 */
	public boolean hasPendingAnswer = true; // 是否有未提交的答案

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				break;
			case 1:
				if (!isFinishing()) {
					LoadingUtil.showLoading(TestPaperActivity.this);
				}
				// A submission needs four things: a fragment already shown, a navigation after the
				// first load, a previous question of type 3 or 4, and a stored "isFinish" equal to
				// "false". A null preference fails the equals check, so nothing is submitted.
				if (previousFragment != null && !isFirstLoad && hasPendingAnswer) {
					if("false".equals(isFinished)){
						previousFragment.submitAnalysis(); // 上一页分析提交
					}
				}
				// parseInt succeeds here because every typeId was already checked as numeric while
				// the list was built.
				AnswerItem answerItem = questionList.get(currentPosition-1);
				currentTypeId = Integer.parseInt(answerItem.typeId);
				currentQuestionId = answerItem.questionId;
				// A new fragment is made for each page, with first/last flags taken from the
				// position and the entry's isLast mark.
				currentFragment = new CheckHomeworkFragment();
				if (answerItem.isLast) {
					currentFragment.lastQuestion = true;
				} else {
					currentFragment.lastQuestion = false;
				}
				if (currentPosition == 1) {
					currentFragment.firstQuestion = true;
				} else {
					currentFragment.firstQuestion = false;
				}
				showFragment(currentFragment);
				previousFragment = currentFragment;
				currentFragment.setPaperInfo(studentName, studentPicUrl, paperName);
				String questionNum = "";
				// Both branches pick the id the same way: main-question entries (flag "1") load by
				// questionId and small-question entries by smallQuestionId. The type only decides
				// hasPendingAnswer, and the chosen id also picks the drawer's selection.
				if (answerItem.typeId.equals("3") || answerItem.typeId.equals("4")) {
					hasPendingAnswer=true;
					if (answerItem.mainQuestionFlag.equals("1")) {
						currentFragment.loadQuestion(currentQuestionId, TestPaperActivity.this.paperId, homeworkId, studentId);
						questionNum = currentQuestionId;
					} else {
						currentFragment.loadQuestion(answerItem.smallQuestionId, TestPaperActivity.this.paperId, homeworkId, studentId);
						questionNum = answerItem.smallQuestionId;
					}
				} else {
					hasPendingAnswer=false;
					if (answerItem.mainQuestionFlag.equals("1")) {
						currentFragment.loadQuestion(currentQuestionId, TestPaperActivity.this.paperId, homeworkId, studentId);
						questionNum = currentQuestionId;
					} else {
						currentFragment.loadQuestion(answerItem.smallQuestionId, TestPaperActivity.this.paperId, homeworkId, studentId);
						questionNum = answerItem.smallQuestionId;
					}
				}
				adapter.setSelection(questionNum, 10);
				adapter.notifyDataSetChanged();
				LoadingUtil.dismissLoading();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private String studentName = "";
	private String studentPicUrl = "";
	private String paperName = "";
	private List<AnswerItem> questionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_paper);
		fragmentManager = getSupportFragmentManager();
		readIntentExtras();
		initViews();
	}

	/**
	 * Read from the "isFinish" preference and may be null when that preference was never stored.
	 */
	private String isFinished = "false";

	/**
	 * 读取意图中传递的数据
	 */
	private void readIntentExtras() {
		paperId = getIntent().getStringExtra("paperid");
		homeworkId = getIntent().getStringExtra("homeworkid");
		studentId = getIntent().getStringExtra("studentid");
		studentName = getIntent().getStringExtra("studentname");
		studentPicUrl = getIntent().getStringExtra("studentpic");
		paperName = getIntent().getStringExtra("papername");
		paperStatus = getIntent().getStringExtra("paperstatus");
		 isFinished = PrefsHelper.getAppString("isFinish");
		// 存储题目列表（一次性加载,包括题目号和小题号）
		// 每题和每小题最终都会定位到一个Fragment
		questionList = new ArrayList<AnswerItem>();
		loadPaperQuestions(); // 加载题目数据
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		statusBarText = (TextView) findViewById(R.id.status_bar_tv);
		hiddenText = (TextView) findViewById(R.id.forhide_tv);
		this.applyStatusBarPadding(statusBarText, R.color.theme_color);
		// 动态控制高度
		LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) hiddenText.getLayoutParams();
		if (HomeWorkCatApplication.isKitKatOrLater) {
			pl.height = HomeWorkCatApplication.statusBarHeight + DensityUtils.dp2px(this, 45);
		} else {
			pl.height = DensityUtils.dp2px(this, 45);
		}
		hiddenText.setLayoutParams(pl);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ExpandableListView) findViewById(R.id.drawer);
		drawerList.setGroupIndicator(null);
		drawerList.setOnItemClickListener(new DrawerItemClickListener()); // 单独设置这个接口
		menuButton = (ImageView) findViewById(R.id.menu);
		menuButton.setOnClickListener(this);
	}

	/**
	 * 获取试卷题目内容
	 */
	private void loadPaperQuestions() {
		// paperid, homeworkid and studentid are put into the map ParamsBuilder returns, not into
		// the data it builds from.
		Map<String, String> data = new HashMap<String, String>();
		Map<String, String> params = ParamsBuilder.build("getPaperQuestionInfo", data);
		params.put("paperid", paperId);
		params.put("homeworkid", homeworkId);
		params.put("studentid", studentId);
		requestHelper.post("http://api.example:18099/workcat/tapis/getPaperQuestionInfo", params, ActionType.getPaperQuestionInfo);
	}

	@Override
	public void onSuccess(ApiResponse response) {
		LoadingUtil.dismissLoading();
		if (response.action.toString().equals("getPaperQuestionInfo")) {
			// 解析数据
			String json = response.data.toString();
			try {
				JSONObject baseInfoJSONObject = new JSONObject(json);
				JSONArray typeArray = baseInfoJSONObject.optJSONArray("questiontype");
				if (typeArray != null) {
					int typeLength = typeArray.length();
					// totalCount accumulates across types, and each type stores the running sum.
					// For example, counts "5" and "3" give totals of 5 and 8.
					totalCount = 0;
					for (int i = 0; i < typeLength; i++) { // 有多少type就有多少层
						QuestionTypeModel typeModel = new QuestionTypeModel();
						JSONObject typeObject = typeArray.optJSONObject(i);
						typeModel.id = typeObject.optString("typeid");
						// 题型Id必须为数字
						Integer.parseInt(typeModel.id);
						typeModel.count = typeObject.optString("typecount");
						typeModel.score = typeObject.optString("typescore");
						totalCount += Integer.parseInt(typeModel.count);
						// A type whose questionarr reads "[]" gets no questions assigned but is
						// still added to typeList.
						if (!typeObject.optString("questionarr").equals("[]")) {
							JSONArray questionArray = typeObject.optJSONArray("questionarr"); // 取得题目数组
							int qLength = questionArray.length();
							typeQuestions = new ArrayList<QuestionModel>();
							for (int j = 0; j < qLength; j++) {
								JSONObject qObject = questionArray.optJSONObject(j);
								QuestionModel qModel = new QuestionModel();
								qModel.id = qObject.optString("quesitonid");
								qModel.number = qObject.optString("quesitonnumber");
								qModel.score = qObject.optString("quesitonscore");
								// 数据存储
								AnswerItem item = new AnswerItem();
								// Entries are appended in page order. A main question A with small
								// questions a1 and a2 gives pages A, a1, a2.
								item.mainQuestionFlag = "1"; // 大题
								item.typeId = typeModel.id; // 题型
								item.questionId = qModel.id; // 题目
								questionList.add(item);
								questionItems = new ArrayList<SmallQuestionModel>();
								SmallQuestionModel smallQuestionModel = new SmallQuestionModel();
								smallQuestionModel.id = qModel.id;
								smallQuestionModel.score = qModel.score;
								smallQuestionModel.number = qModel.number;
								smallQuestionModel.questionNumber = qModel.number;
								// The main question leads its own subQuestions list, so the drawer
								// lists it together with its small questions.
								questionItems.add(smallQuestionModel); // 将大题自己作为第一个小题
								if (qObject.has("smallquestionarr")) { // 如果是大题
									JSONArray smallQuestionArray = qObject.getJSONArray("smallquestionarr");
									int qSmallLength = smallQuestionArray.length();
									for (int k = 0; k < qSmallLength; k++) {
										SmallQuestionModel smallQuestion = new SmallQuestionModel();
										JSONObject smallQuestionObject = smallQuestionArray.optJSONObject(k);
										smallQuestion.id = smallQuestionObject.optString("smallquesitonid");
										smallQuestion.score = smallQuestionObject.optString("smallquesitonscore");
										smallQuestion.number = smallQuestionObject.optString("smallquesitonnumber");
										smallQuestion.questionNumber = smallQuestionObject.optString("quesitonnumber");
										questionItems.add(smallQuestion);

										// 数据存储
										AnswerItem item1 = new AnswerItem();
										item1.mainQuestionFlag = "0"; // 小题
										item1.typeId = typeModel.id; // 题型
										item1.questionId = qModel.id; // 题目
										item1.smallQuestionId = smallQuestion.id; // 小题
										questionList.add(item1);
									}
								}
								qModel.subQuestions = questionItems;
								typeQuestions.add(qModel);
							}
							typeModel.questions = typeQuestions;
						}
						typeModel.totalCount = totalCount;
						typeList.add(typeModel);
					}
					// The drawer adapter receives both the type tree and the flat page list, and
					// reports selections as positions for currentPosition.
					adapter = new TopicExpandableAdapter(this, typeList, questionList);
					adapter.setListener(new TopicExpandableAdapter.OnQuestionSelectListener() {
						@Override
						public void onQuestionSelected(int position) {
							currentPosition = position;
							// Clearing isFirstLoad lets the handler submit the shown question's
							// analysis before it moves to the selected one.
							isFirstLoad = false;
							handler.sendEmptyMessage(1);
							drawerLayout.closeDrawer(Gravity.END);
						}
					});
					drawerList.setAdapter(adapter);
					if (questionList.isEmpty()) {
						// Types that hold no question leave nothing to show, as no types do.
						handler.sendEmptyMessage(0);
						ToastUtils.showShort(this, "没有获取到数据");
					} else {
						// sendEmptyMessage only queues message 1, and the handler reads isLast
						// when it runs.
						handler.sendEmptyMessage(1);
						questionList.get(questionList.size() - 1).isLast = true;
					}
				} else {
					handler.sendEmptyMessage(0);
					ToastUtils.showShort(this, "没有获取到数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed tree reaches the same failure path as a failed request, carrying
				// this message.
				response.message = "json格式错误，无法解析";
				onFailure(response);
			}
		}
	}

	/**
	 * 显示必要的fragment
	 */
	public void showFragment(BaseFragment fragment) {
		// Each page uses a new fragment, so the replace normally runs; an already added fragment
		// is skipped.
		if (!fragment.isAdded()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_view, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		LoadingUtil.dismissLoading();
		super.onFailure(response);
	}

	/**
	 * Unlike showFragment, this uses commit(), which throws if called after the activity's state
	 * has been saved.
	 */
	public void replaceFragment(BaseFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_view, fragment);
		transaction.commit();
	}

	/**
	 * 关闭题目抽屉
	 */
	private void closeDrawer(int page) {
		drawerLayout.closeDrawer(Gravity.END);
	}

	/**
	 * 需要时提交当前题分析，然后退出
	 */
	public void back(int index) {
		if (previousFragment != null && hasPendingAnswer) {
			if (index == 1) {
				previousFragment.submitAnalysis(); // 上一页分析提交
			}
		}
		finish();
	}

	/**
	 * 退出activity
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 显示上一题
	 */
	public void showPreviousQuestion() {
		// Pages are bounded below by 1; on the first page, only a toast is shown.
		if (currentPosition > 1) {
			currentPosition--;
			handler.sendEmptyMessage(1);
			// handleMessage runs later from the queue, so when this runs on the handler's thread,
			// message 1 already sees isFirstLoad as false.
			isFirstLoad = false;
		} else {
			ToastUtils.showShort(this, "当前页为第一页");
		}
	}

	/**
	 * 显示下一题
	 */
	public void showNextQuestion() {
		// On the last page, the shown question's analysis is submitted if pending, and no page
		// change happens.
		if (currentPosition < questionList.size()) {
			currentPosition++;
			handler.sendEmptyMessage(1);
			isFirstLoad = false;
		} else {
			if (previousFragment != null && hasPendingAnswer) {
				previousFragment.submitAnalysis(); // 上一页分析提交
			}
			ToastUtils.showShort(this, "当前页为最后一页!");
		}
	}

	private int totalCount = 0;

	/**
	 * A drawer item click records the page and closes the drawer; currentPosition does not change
	 * here.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			currentPage = position + 1;
			closeDrawer(currentPage);
		}
	}

	/**
	 * 数据存储进数据库
	 */
	private void saveAnswer(int id, boolean isExist) {
		// Each call opens and closes its own helper. With isExist false, a row is inserted without
		// an id value; otherwise the row with the given id gets answerOption.
		AnswerDbHelper dbHelper = new AnswerDbHelper(this, "province_data", 2);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("option", answerOption);
		if (!isExist) {
			db.insert("answer", null, values);
		} else {
			db.update("answer", values, "id = ?", new String[] { Integer.toString(id) });
		}
		closeDatabase(dbHelper, db);
	}

	/**
	 * 关闭数据库
	 */
	private void closeDatabase(AnswerDbHelper dbHelper, SQLiteDatabase db) {
		// The helper is closed before the database handle; both are null-checked.
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 查询数据库是否有某值
	 */
	private boolean hasAnswer(int id) {
		boolean existStatus = false;
		AnswerDbHelper dbHelper = new AnswerDbHelper(this, "province_data", 2);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A single "option" column is queried for the id, and any matching row counts as present.
		Cursor cursor = db.query("answer", new String[] { "option" }, "id=?", new String[] { Integer.toString(id) }, null, null, null);
		if (cursor.getCount() > 0) {
			existStatus = true;
			cursor.close();
			closeDatabase(dbHelper, db);
		} else {
			existStatus = false;
			cursor.close();
			closeDatabase(dbHelper, db);
		}
		return existStatus;
	}

	/** 将返回结果交给当前Fragment处理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// currentFragment is null until the first question is shown, so earlier results are
		// dropped.
		if (currentFragment != null) {
			currentFragment.onImageResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			// The drawer opens from the end side, the same side that a question selection closes.
			drawerLayout.openDrawer(Gravity.END);
			break;
		default:
			break;
		}
	}

}
