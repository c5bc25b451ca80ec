/*
 * Hosts the main screen: a bottom bar of three tabs (homework, class, person centre) above one
 * content container that shows one fragment at a time. switchTab is the single entry point. It
 * highlights a bottom tab, lazily creates and caches the fragment, swaps it into the container and
 * records the tab id in the shared HomeWorkCatApplication.currentTab. onStart, the back key and
 * bottom-bar clicks all read or write that shared value. Without a login, bottom-bar clicks open
 * LoginActivity instead. Confirming the exit dialog clears the saved login and kills the process.
 */
package com.evveza.homeworkcatt.views;

import app.util.MapPrefsStore;
import app.util.PrefsHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import app.callback.ClassDetailFragment;
import app.callback.MainTabsFragment;
import app.callback.StudentDialogFragment;
import app.callback.TeacherInfoFragment;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.CorrectingWorkFragment;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;
import com.evveza.homeworkcatt.views.login.LoginActivity;
import com.evveza.homeworkcatt.views.personcenter.PersonCenterFragment;

import widget.FixedWidthDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	//“我的作业” “我的班级” “关于我们”布局
	LinearLayout homeWorkLayout, classLayout, aboutUsLayout;
	//状态栏和Dialog提示文字
	TextView statusBarText, exitDialogContentText;
	/**
	 * Built on the first back press from a top-level tab, then reused for every later press.
	 */
	private FixedWidthDialog exitDialog = null;
	private int selectedColor;
	private int unselectedColor;
	LinearLayout exitOkLayout, exitCancelLayout;
	/**
	 * Set in onCreate; showFragment depends on it, so switchTab must not run before onCreate.
	 */
	private FragmentManager fragmentManager;
	//底部三个图片
	private ImageView homePageIcon, categoryIcon, myPackageIcon;
	//底部三个文字
	private TextView homeTextView, categoryTextView, myPackageTextView;
	//fragment布局初始化
	private HomeworkFragment homeworkFragment;
	/**
	 * Each screen fragment is created once on first use and kept, so returning to a tab reuses the
	 * same instance.
	 */
	private MainTabsFragment classFragment;
	private PersonCenterFragment personCenterFragment;
	private StudentDialogFragment studentFragment;
	private TeacherInfoFragment teacherInfoFragment;
	private ClassDetailFragment classDetailFragment;
	private CorrectingWorkFragment correctingWorkFragment;
	//当前显示页面的标识
	public static final int TAB_HOMEWORK = 1;
	public static final int TAB_CLASS = 2;
	public static final int TAB_PERSON_CENTER = 3;
	public static final int TAB_STUDENT = 4;
	public static final int TAB_TEACHER_INFO = 5;
	public static final int TAB_CLASS_DETAIL = 6;
	public static final int TAB_CORRECTING = 7;

	/**
	 * Views, colors and the fragment manager are all prepared here because onStart, which runs
	 * next, calls switchTab and that uses all three.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager();
		initColors();
		initViews();
	}
	
	
	/**
	 * 手机返回键的监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back handling depends on the screen recorded in the application-wide currentTab, not on
		// any local state.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBackKey(HomeWorkCatApplication.currentTab);
			break;
		}
		return false;
	}
	
	/**
	 * 刷新底部连接条
	 * @param tab
	 */
	private void updateTabs(int tab) {
		// Only ids 1 to 3 change the bar; any other id leaves it as it was, which is why switchTab
		// passes a parent id for sub-screens.
		switch (tab) {
		case TAB_HOMEWORK:
			homePageIcon.setBackgroundResource(R.mipmap.tab12);
			categoryIcon.setBackgroundResource(R.mipmap.tab21);
			myPackageIcon.setBackgroundResource(R.mipmap.tab31);
			homeTextView.setTextColor(selectedColor);
			categoryTextView.setTextColor(unselectedColor);
			myPackageTextView.setTextColor(unselectedColor);
			break;
		case TAB_CLASS:
			homePageIcon.setBackgroundResource(R.mipmap.tab11);
			categoryIcon.setBackgroundResource(R.mipmap.tab22);
			myPackageIcon.setBackgroundResource(R.mipmap.tab31);
			homeTextView.setTextColor(unselectedColor);
			categoryTextView.setTextColor(selectedColor);
			myPackageTextView.setTextColor(unselectedColor);
			break;
		case TAB_PERSON_CENTER:
			homePageIcon.setBackgroundResource(R.mipmap.tab11);
			categoryIcon.setBackgroundResource(R.mipmap.tab21);
			myPackageIcon.setBackgroundResource(R.mipmap.tab32);
			homeTextView.setTextColor(unselectedColor);
			categoryTextView.setTextColor(unselectedColor);
			myPackageTextView.setTextColor(selectedColor);
			break;
		}
	}
	
	private void handleBackKey(int tab) {
		// Top-level tabs ask whether to exit; each sub-screen goes back to its parent screen
		// instead of leaving the activity.
		switch (tab) {
		case TAB_HOMEWORK:
			showExitDialog();
			break;
		case TAB_CLASS:
			showExitDialog();
			break;
		case TAB_PERSON_CENTER:
			showExitDialog();
			break;
		case TAB_STUDENT:
			// The stored "studenttype" decides the parent: "1" returns to the class tab, "2" or
			// "3" to class detail; null or any other value leaves the student screen showing.
			String type = PrefsHelper.getAppString("studenttype");
			if(type!=null){
				if(type.equals("1")){
					switchTab(TAB_CLASS);
				}else if(type.equals("2")){
					switchTab(TAB_CLASS_DETAIL);
				}else if(type.equals("3")){
					switchTab(TAB_CLASS_DETAIL);
				}
			}
			break;
		case TAB_TEACHER_INFO:
			String isFrom = PrefsHelper.getAppString("isFrom");
			// Only an "isFrom" of exactly "0" returns to class detail; null or any other value
			// goes to the class tab.
			if(isFrom!=null&&isFrom.equals("0")){
				switchTab(TAB_CLASS_DETAIL);
			}else{
				switchTab(TAB_CLASS);
			}
			break;
		case TAB_CLASS_DETAIL:
			switchTab(TAB_CLASS);
			break;
		case TAB_CORRECTING:
			switchTab(TAB_HOMEWORK);
			break;
		}
	}
	
	private void logout() {
		// Clears both the in-memory login and the persisted "logininfo" entry, so getLoginInfo no
		// longer finds a user.
		HomeWorkCatApplication.loginInfo = null;
		MapPrefsStore.save(context, "logininfo", null);
	}


	private void initViews() {
		homeWorkLayout = (LinearLayout)findViewById(R.id.home_work_ll);
		classLayout = (LinearLayout)findViewById(R.id.class_ll);
		aboutUsLayout = (LinearLayout)findViewById(R.id.about_us_ll);
		// All three bottom-bar layouts route clicks to this activity's onClick.
		homeWorkLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		homePageIcon = (ImageView) findViewById(R.id.main_page_iv);
		categoryIcon = (ImageView) findViewById(R.id.category_iv);
		myPackageIcon =(ImageView) findViewById(R.id.my_package_iv);
		homeTextView =(TextView) findViewById(R.id.textView1);
		categoryTextView = (TextView) findViewById(R.id.textView2);
		myPackageTextView =(TextView) findViewById(R.id.textView3);
		statusBarText = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarText, R.color.theme_color);
	}
	
	
	
	/**
	 * 退出dialog
	 */
	private void showExitDialog() {
		// On first use the dialog must be shown before findViewById, so that its content views
		// exist; both buttons then report to onClick.
		if(exitDialog == null){
            exitDialog=new FixedWidthDialog(this, R.style.MyDialog, R.layout.layout_dialog);
            exitDialog.show();
            exitDialogContentText = (TextView) exitDialog.findViewById(R.id.dialog_content_tv);
            exitDialogContentText.setText("您确定要退出吗？");
            exitOkLayout = (LinearLayout) exitDialog.findViewById(R.id.ok_btn_layout);
            exitCancelLayout = (LinearLayout) exitDialog.findViewById(R.id.cancle_btn_layout);
            exitOkLayout.setOnClickListener(this);
            exitCancelLayout.setOnClickListener(this);
        }else {
        	exitDialog.show();
        }
	}
	
	private void initColors() {
		selectedColor = Color.parseColor("#186ec5");
		unselectedColor = Color.parseColor("#8A8C98");
	}

	public void showFragment(BaseFragment fragment) {
		// Skips a fragment that is already attached, so tapping the current tab again does
		// nothing; replace removes whatever fragment held the container before.
		if (!fragment.isAdded()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_view, fragment);
			transaction.commit();
		}
	}

	public void forwardToClassFragment(String title) {
		// Has no effect until the class tab has been shown once, because classFragment stays null
		// until then.
		if (null != classFragment) {
			classFragment.setTitle(title);
		}
	}

	public void switchTab(int tab) {
		// Unknown ids fall through every case, so nothing is shown and currentTab is left
		// unchanged.
		switch (tab) {
		case TAB_HOMEWORK:
			updateTabs(TAB_HOMEWORK);
			if (null == homeworkFragment) {
				homeworkFragment = new HomeworkFragment();
			}
			showFragment(homeworkFragment);
			HomeWorkCatApplication.currentTab = TAB_HOMEWORK;
			break;
		case TAB_CLASS:
			updateTabs(TAB_CLASS);
			if (null == classFragment) {
				classFragment = new MainTabsFragment();
			}
			showFragment(classFragment);
			HomeWorkCatApplication.currentTab = TAB_CLASS;
			break;
		case TAB_PERSON_CENTER:
			updateTabs(TAB_PERSON_CENTER);
			if (null == personCenterFragment) {
				personCenterFragment = new PersonCenterFragment();
			}
			showFragment(personCenterFragment);
			HomeWorkCatApplication.currentTab=TAB_PERSON_CENTER;
			break;
		case TAB_STUDENT:
			// The student screen keeps the class button highlighted because it is reached from the
			// class area.
			updateTabs(TAB_CLASS);
			if (null == studentFragment) {
				studentFragment = new StudentDialogFragment();
			}
			showFragment(studentFragment);
			HomeWorkCatApplication.currentTab=TAB_STUDENT;
			break;
		case TAB_TEACHER_INFO:
			updateTabs(TAB_CLASS);
			if(null==teacherInfoFragment){
				teacherInfoFragment = new TeacherInfoFragment();
			}
			showFragment(teacherInfoFragment);
			HomeWorkCatApplication.currentTab=TAB_TEACHER_INFO;
			break;
		case TAB_CLASS_DETAIL:
			updateTabs(TAB_CLASS);
			if(null==classDetailFragment){
				classDetailFragment = new ClassDetailFragment();
			}
			showFragment(classDetailFragment);
			HomeWorkCatApplication.currentTab=TAB_CLASS_DETAIL;
			break;
		case TAB_CORRECTING:
			// Correcting keeps the homework button highlighted; back from it returns to the
			// homework tab.
			updateTabs(TAB_HOMEWORK);
			if(null==correctingWorkFragment){
				correctingWorkFragment = new CorrectingWorkFragment();
			}
			showFragment(correctingWorkFragment);
			HomeWorkCatApplication.currentTab=TAB_CORRECTING;
			break;
		}
	}

	public void refreshClassFragment(){
		// A no-op if the class tab has never been opened.
		if(classFragment!=null){
			classFragment.refreshDoClass();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// For each bottom tab, a logged-in user switches directly; otherwise LoginActivity starts
		// with the wanted tab id in the "screen" extra.
		switch (v.getId()) {
		case R.id.home_work_ll:
			if (HomeWorkCatApplication.getLoginInfo() != null) {
				switchTab(TAB_HOMEWORK);
			}else {
				intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("screen", TAB_HOMEWORK);
				startActivity(intent);
			}
			break;
		case R.id.class_ll:
			if (HomeWorkCatApplication.getLoginInfo() != null) {
				switchTab(TAB_CLASS);
			}else {
				intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("screen", TAB_CLASS);
				startActivity(intent);
			}
			break;
		case R.id.about_us_ll:
			if (HomeWorkCatApplication.getLoginInfo() != null) {
				switchTab(TAB_PERSON_CENTER);
			}else {
				intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("screen", TAB_PERSON_CENTER);
				startActivity(intent);
			}
			break;
		case R.id.ok_btn_layout:
			// The exit sequence finishes this activity, wipes the login, brings the home screen
			// forward and then ends the whole process.
			finish();
			logout();
			// 相当于Home键
			Intent intentHome = new Intent(Intent.ACTION_MAIN);
			intentHome.addCategory(Intent.CATEGORY_HOME);
			intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentHome);
			Process.killProcess(Process.myPid());
			break;
		case R.id.cancle_btn_layout:
			// exitDialog is never null here, because these buttons only exist after showExitDialog
			// has built it.
			exitDialog.dismiss();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Re-shows the screen recorded in currentTab for ids 1 to 5; for any other id, including
		// class detail and correcting, nothing is switched here.
		if (HomeWorkCatApplication.currentTab == TAB_HOMEWORK) {
			switchTab(TAB_HOMEWORK);
		}else if (HomeWorkCatApplication.currentTab == TAB_CLASS) {
			switchTab(TAB_CLASS);
		}else if (HomeWorkCatApplication.currentTab ==TAB_PERSON_CENTER) {
			switchTab(TAB_PERSON_CENTER);
		}else if (HomeWorkCatApplication.currentTab ==TAB_STUDENT) {
			switchTab(TAB_STUDENT);
		}else if (HomeWorkCatApplication.currentTab ==TAB_TEACHER_INFO){
			switchTab(TAB_TEACHER_INFO);
		}
	}
	
}
