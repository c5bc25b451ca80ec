/*
 * Steps through a student's paper one question at a time, with a side drawer that lists every
 * question by type. onCreate sets the fragment manager, readIntent takes the ids from the intent
 * and posts the question request, and initViews finds the views. onSuccess parses the reply into
 * questionTypes and into answerItems, a flat list that holds one entry for each main question and
 * one for each of its small questions. page is a 1-based index into answerItems. Message 1 to
 * handler builds a new CheckPaperFragment for that entry and marks it in the drawer. previousPage,
 * nextPage and drawer selection change page and send message 1 again, and message 0 closes the
 * screen.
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

public class CheckPaperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the intent and sent as the request parameters.
     */
    private String paperId, homeworkId, studentId;
    private TopicExpandableAdapter adapter;
    /**
     * Rebuilt for each main question; its first entry is the main question itself, followed by its
     * small questions.
     */
    private List<SmallQuestionModel> subQuestions;
    /**
     * Kept in paper order: type by type, each main question followed by its small questions.
     * Question A with small questions a1 and a2, then question B, gives [A, a1, a2, B], so page 3
     * is a2.
     */
    private List<AnswerItem> answerItems;
    private int currentTypeId;
    private String currentQuestionId;
    /**
     * Both point at the panel most recently built by message 1.
     */
    private CheckPaperFragment currentPanel, lastPanel;
    TextView statusBarText, hideText;
    private FragmentManager fragmentManager;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private List<String> groups;
    private SchoolAdapter drawerAdapter;
    private ImageView menuButton;
    /**
     * Set from drawer item clicks as position + 1, so it is 1-based.
     */
    public int pageIndex = 1;
    /**
     * The value saveAnswer writes into the "option" column.
     */
    private String option = "";
    private boolean hasChanged = false;
    private List<QuestionTypeModel> questionTypes = new ArrayList<QuestionTypeModel>();
    private List<QuestionModel> questions = new ArrayList<QuestionModel>();
    /**
     * Stays within 1..answerItems.size(): previousPage and nextPage refuse to move past either
     * end.
     */
    private int page = 1;
    public String paperStatus = "";
    private boolean first = true;
    /**
     * True for type ids "3" and "4", false for all others; reset on every page change.
     */
    public boolean objective = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    if (!isFinishing()) {
                        LoadingUtil.showLoading(CheckPaperActivity.this);
                    }
                    // page is 1-based, so page 1 reads item 0.
                    AnswerItem answerItem = answerItems.get(page - 1);
                    // Integer.parseInt throws NumberFormatException when typeId is not numeric.
                    currentTypeId = Integer.parseInt(answerItem.typeId);
                    currentQuestionId = answerItem.questionId;
                    currentPanel = new CheckPaperFragment();
                    // The flags tell the new panel whether it holds the first or the last entry of
                    // the list.
                    if (answerItem.isLast) {
                        currentPanel.lastQuestion = true;
                    } else {
                        currentPanel.lastQuestion = false;
                    }
                    if (page == 1) {
                        currentPanel.firstQuestion = true;
                    } else {
                        currentPanel.firstQuestion = false;
                    }
                    // The panel is committed first, then given the paper info and the question to
                    // load.
                    showFragment(currentPanel);
                    lastPanel = currentPanel;
                    currentPanel.setPaperInfo(studentName, studentPic, paperName);
                    String selectedId = "";
                    // Both branches choose the id the same way: a main question entry loads by its
                    // question id, a small question entry by its small question id. They differ
                    // only in objective.
                    if (answerItem.typeId.equals("3") || answerItem.typeId.equals("4")) {
                        objective = true;
                        if (answerItem.mainQuestionFlag.equals("1")) {
                            currentPanel.loadOnlyQuestion(currentQuestionId);
                            selectedId = currentQuestionId;
                        } else {
                            currentPanel.loadOnlyQuestion(answerItem.smallQuestionId);
                            selectedId = answerItem.smallQuestionId;
                        }
                    } else {
                        objective = false;
                        if (answerItem.mainQuestionFlag.equals("1")) {
                            currentPanel.loadOnlyQuestion(currentQuestionId);
                            selectedId = currentQuestionId;
                        } else {
                            currentPanel.loadOnlyQuestion(answerItem.smallQuestionId);
                            selectedId = answerItem.smallQuestionId;
                        }
                    }
                    // Marks the current question in the drawer list and redraws it.
                    adapter.setSelection(selectedId, 10);
                    adapter.notifyDataSetChanged();
                    LoadingUtil.dismissLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String studentName = "", studentPic = "", paperName = "", isFinish = "false";
    private int totalCount = 0;

    /**
     * Opens the "province_data" database at version 2 on each call, then inserts a row holding
     * only the option when isExist is false, or updates the row with that id. The database is
     * closed before returning.
     */
    private void saveAnswer(int id, boolean isExist) {
        AnswerDbHelper dbHelper = new AnswerDbHelper(this, "province_data", 2);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("option", option);
        if (!isExist) {
            db.insert("answer", null, values);
        } else {
            db.update("answer", values, "id = ?", new String[]{Integer.toString(id)});
        }
        closeDatabase(dbHelper, db);
    }

    /**
     * Both checks are for null; the helper is closed before the database.
     */
    private void closeDatabase(AnswerDbHelper dbHelper, SQLiteDatabase db) {
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * Closes the drawer on the end side.
     */
    private void closeDrawer(int position) {
        drawerLayout.closeDrawer(Gravity.END);
    }

    private class DrawerItemClickListener implements ExpandableListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pageIndex = position + 1;
            // Close the drawer
            closeDrawer(pageIndex);
        }
    }

    /**
     * True when at least one "answer" row has this id. The cursor and the database are closed on
     * both branches before the result is returned.
     */
    private boolean hasAnswer(int id) {
        AnswerDbHelper dbHelper = new AnswerDbHelper(this, "province_data", 2);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean result;
        Cursor cursor = db.query("answer", new String[]{"option"}, "id=?", new String[]{Integer.toString(id)}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            closeDatabase(dbHelper, db);
            result = true;
        } else {
            cursor.close();
            closeDatabase(dbHelper, db);
            result = false;
        }
        return result;
    }

    private void readIntent() {
        paperId = getIntent().getStringExtra("paperid");
        homeworkId = getIntent().getStringExtra("homeworkid");
        studentId = getIntent().getStringExtra("studentid");
        studentName = getIntent().getStringExtra("studentname");
        studentPic = getIntent().getStringExtra("studentpic");
        paperName = getIntent().getStringExtra("papername");
        paperStatus = getIntent().getStringExtra("paperstatus");
        // isFinish comes from shared preferences, not from the intent.
        isFinish = PrefsHelper.getAppString("isFinish");
        // Made empty before the request goes out, so that onSuccess can append to it.
        answerItems = new ArrayList<AnswerItem>();
        requestQuestions();
    }

    private void initViews() {
        statusBarText = (TextView) findViewById(R.id.status_bar_tv);
        hideText = (TextView) findViewById(R.id.forhide_tv);
        super.applyStatusBarPadding(statusBarText, R.color.theme_color);
        // 占位高度：标题栏 45dp，状态栏可透明时再加上状态栏高度
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) hideText.getLayoutParams();
        // On KitKat or later the status bar height is added to the 45dp title height, so the
        // spacer covers both.
        if (HomeWorkCatApplication.isKitKatOrLater) {
            param.height = HomeWorkCatApplication.statusBarHeight + DensityUtils.dp2px(this, 45);
        } else {
            param.height = DensityUtils.dp2px(this, 45);
        }
        hideText.setLayoutParams(param);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ExpandableListView) findViewById(R.id.drawer);
        // Passing null removes the default expand and collapse arrow from the groups.
        drawerList.setGroupIndicator(null);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
    }

    private void requestQuestions() {
        Map<String, String> params = new HashMap<String, String>();
        // ParamsBuilder starts the map from the action name; the three ids are added after.
        // onSuccess picks this reply out by its action name.
        params = ParamsBuilder.build("getPaperQuestionInfo", params);
        params.put("paperid", paperId);
        params.put("homeworkid", homeworkId);
        params.put("studentid", studentId);
        this.requestHelper.post("http://www.homework-api.example:18099/workcat/tapis/getPaperQuestionInfo", params, ActionType.getPaperQuestionInfo);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        LoadingUtil.dismissLoading();
        // Replies for any other action are ignored here.
        if (response.action.toString().equals("getPaperQuestionInfo")) {
            String json = response.data.toString();
            try {
                //获取全部的题目
                JSONArray dataList = new JSONObject(json).optJSONArray("questiontype");
                if (dataList != null) {
                    int size = dataList.length();
                    // totalCount restarts for each response. questionType.totalCount holds the running
                    // total up to and including the current type: type counts 5, 3, 4 give 5, 8,
                    // 12.
                    totalCount = 0;
                    for (int i = 0; i < size; i++) {
                        QuestionTypeModel questionType = new QuestionTypeModel();
                        JSONObject ob = dataList.optJSONObject(i);
                        questionType.id = ob.optString("typeid");
                        // A non-numeric typeid or typecount throws NumberFormatException, which
                        // the JSONException handler does not catch.
                        int typeid = Integer.parseInt(questionType.id);
                        questionType.count = ob.optString("typecount");
                        questionType.score = ob.optString("typescore");
                        totalCount += Integer.parseInt(questionType.count);
                        // The raw text is compared with "[]": a type whose question array is empty
                        // adds no answer items and keeps no questions list.
                        if (!ob.optString("questionarr").equals("[]")) {
                            JSONArray result = ob.optJSONArray("questionarr");
                            int count = result.length();
                            // A fresh list for each type, so no type shares the questions of
                            // another.
                            questions = new ArrayList<QuestionModel>();
                            for (int j = 0; j < count; j++) {
                                QuestionModel question = new QuestionModel();
                                JSONObject object = result.optJSONObject(j);
                                question.id = object.optString("quesitonid");
                                question.number = object.optString("quesitonnumber");
                                question.score = object.optString("quesitonscore");
                                AnswerItem item = new AnswerItem();
                                // Flag "1" marks a main question entry, and message 1 then loads
                                // it by questionId.
                                item.mainQuestionFlag = "1";
                                item.typeId = questionType.id;
                                item.questionId = question.id;
                                answerItems.add(item);
                                subQuestions = new ArrayList<SmallQuestionModel>();

                                SmallQuestionModel smallItem = new SmallQuestionModel();
                                smallItem.id = question.id;
                                smallItem.score = question.score;
                                smallItem.number = question.number;
                                smallItem.questionNumber = question.number;
                                subQuestions.add(smallItem);
                                // getJSONArray throws JSONException when the value is not an
                                // array, and that reply is then handled as a failure.
                                if (object.has("smallquestionarr")) {
                                    JSONArray array = object.getJSONArray("smallquestionarr");
                                    int leng = array.length();
                                    for (int k = 0; k < leng; k++) {
                                        SmallQuestionModel smallQuestion = new SmallQuestionModel();
                                        JSONObject smallQuestionObject = array.optJSONObject(k);
                                        smallQuestion.id = smallQuestionObject.optString("smallquesitonid");
                                        smallQuestion.score = smallQuestionObject.optString("smallquesitonscore");
                                        smallQuestion.number = smallQuestionObject.optString("smallquesitonnumber");
                                        // questionNumber holds the number of the parent question,
                                        // so each small question can be grouped under it.
                                        smallQuestion.questionNumber = smallQuestionObject.optString("quesitonnumber");
                                        subQuestions.add(smallQuestion);
                                        AnswerItem answerItem = new AnswerItem();
                                        // Flag "0" marks a small question entry, which keeps the
                                        // id of its parent and its own id.
                                        answerItem.mainQuestionFlag = "0";
                                        answerItem.typeId = questionType.id;
                                        answerItem.questionId = question.id;
                                        answerItem.smallQuestionId = smallQuestion.id;
                                        answerItems.add(answerItem);
                                    }
                                }
                                question.subQuestions = subQuestions;
                                questions.add(question);
                            }
                            questionType.questions = questions;
                        }
                        questionType.totalCount = totalCount;
                        questionTypes.add(questionType);
                    }
                    // Built only after every type is parsed, from the same answerItems list that
                    // paging uses.
                    adapter = new TopicExpandableAdapter(this, questionTypes, answerItems);
                    adapter.setListener(new TopicExpandableAdapter.OnQuestionSelectListener() {
                        @Override
                        public void onQuestionSelected(int position) {
                            // The position is used as the 1-based page directly.
                            page = position;
                            first = false;
                            handler.sendEmptyMessage(1);
                            drawerLayout.closeDrawer(Gravity.END);
                        }
                    });
                    drawerList.setAdapter(adapter);
                    if (answerItems.isEmpty()) {
                        // Types that hold no question leave nothing to show, as no types do.
                        handler.sendEmptyMessage(0);
                        ToastUtils.showShort(CheckPaperActivity.this, "没有获取到数据");
                    } else {
                        handler.sendEmptyMessage(1);
                        // Marks the final entry so that its panel gets lastQuestion set.
                        answerItems.get(answerItems.size() - 1).isLast = true;
                    }
                } else {
                    // A reply without a "questiontype" array is treated like an empty paper.
                    handler.sendEmptyMessage(0);
                    ToastUtils.showShort(CheckPaperActivity.this, "没有获取到数据");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The message is replaced with a parse-error text before the reply is passed to
                // onFailure.
                response.message = "json格式错误，无法解析";
                onFailure(response);
            }
        }
    }

    /**
     * Does nothing when the fragment is already added. Each page makes a new fragment, so it is
     * normally replaced. commitAllowingStateLoss lets the change run even after the activity state
     * has been saved.
     */
    public void showFragment(BaseFragment fragment) {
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
     * Unlike showFragment, this uses commit, which throws IllegalStateException after the state
     * has been saved.
     */
    public void replaceFragment(BaseFragment fragment) {
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.content_view, fragment).commit();
    }

    public void back(int position) {
        finish();
    }

    public void back(View view) {
        finish();
    }

    public void previousPage() {
        // page 1 is the lower bound; below it only a toast is shown.
        if (page > 1) {
            page--;
            handler.sendEmptyMessage(1);
            first = false;
        } else {
            ToastUtils.showShort(CheckPaperActivity.this, "当前页为第一页");
        }
    }

    public void nextPage() {
        // answerItems.size() is the upper bound, so with four entries page never goes past 4.
        if (page < answerItems.size()) {
            page++;
            handler.sendEmptyMessage(1);
            first = false;
        } else {
            ToastUtils.showShort(CheckPaperActivity.this, "当前页为最后一页!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                // Opens the drawer from the end side, the same side closeDrawer and the question
                // listener close.
                drawerLayout.openDrawer(Gravity.END);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_paper);
        // Must be set before the first message 1, because showFragment uses it.
        fragmentManager = getSupportFragmentManager();
        readIntent();
        // Runs right after the request is posted; the reply handling uses drawerList and
        // drawerLayout, which are set here.
        initViews();

    }


}
