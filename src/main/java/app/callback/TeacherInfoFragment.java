/*
 * Shows one teacher's name, subject and avatar, with the school name taken from the app's login
 * info, and two back buttons that return to a tab of the host MainActivity. onCreateView inflates
 * and wires the views once and keeps rootView. The fetch does not start there: onResume starts it
 * only when the app-wide flag "class_is_refresh" is "1", then resets the flag to "0", so each time
 * the flag is set gives one load. onSuccess fills the views from the reply.
 */
package app.callback;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import app.util.DisplayOptions;
import app.util.PrefsHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.HashMap;
import java.util.Map;

import model.TeacherInfoModel;

import widget.LoadingUtil;

public class TeacherInfoFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;
	private ImageView avatarView;
	private TextView schoolNameView;
	private TextView subjectView;
	private TextView teacherNameView;
	
	private Button backButton;
	private Button backButton1;
	
	private MainActivity activity;
	private String teacherId;
	/**
	 * Read from "isFrom" on each load; onClick uses it to choose which tab the back buttons return
	 * to.
	 */
	private String fromFlag;
	private String schoolName;
	private DisplayImageOptions displayOptions;
	private TeacherInfoModel teacher;
	
	private void initData() { 
		// Both values are read again on each load, so the latest stored teacher id and origin are
		// used.
		teacherId=PrefsHelper.getString(getActivity(), "teacherid");
		fromFlag=PrefsHelper.getString(getActivity(), "isFrom");
		displayOptions=DisplayOptions.withEmptyImage(true);
		// The school name comes from the login info captured here, not from the teacher reply.
		schoolName=HomeWorkCatApplication.getLoginInfo().locationSchool;
		
		requestTeacherInfo();
	}
	
	/**
	 * The response arrives in onSuccess under ActionType.teacherInformation; the loading dialog
	 * stays up until onSuccess or onFailure dismisses it.
	 */
	private void requestTeacherInfo(){
		LoadingUtil.showLoading(getActivity());
		Map<String, String> params=new HashMap<String, String>();
		params.put("teacherid", teacherId);
		// "devicetype" is always sent as "0" alongside the teacher id.
		params.put("devicetype", "0");
		requestHelper.post("http://www.api.example:18099/workcat/tapis/teacherInformation", ParamsBuilder.build("teacherInformation",params),ActionType.teacherInformation);
	}
	
	private void initViews() {
		avatarView = (ImageView) rootView.findViewById(R.id.img);
		schoolNameView = (TextView) rootView.findViewById(R.id.school_name_tv);
		teacherNameView = (TextView) rootView.findViewById(R.id.teacher_name_tv);
		subjectView = (TextView) rootView.findViewById(R.id.subject_tv);
		
		backButton = (Button) rootView.findViewById(R.id.back_btn);
		backButton1 = (Button) rootView.findViewById(R.id.back_btn1);
		
		backButton.setOnClickListener(this);
		backButton1.setOnClickListener(this);
	}
 
	@Override
	public void onResume() {
		super.onResume();
		String isRefresh=PrefsHelper.getAppString("class_is_refresh");
		// A missing flag counts as no refresh, so nothing is fetched until some code stores "1".
		if (isRefresh!=null&&isRefresh.equals("1")) {
			initData();
			PrefsHelper.putAppString("class_is_refresh", "0");
		}
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once; later calls return the same view with its listeners
		// still bound.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.teacher_dialog, null);
			initViews();
		}
		return rootView;
	}
	
	@Override
	public void onSuccess(ApiResponse response) {
		LoadingUtil.dismissLoading();
		// Only replies for the teacherInformation action update the views; any other reply just
		// closes the loading dialog.
		if (response.action.toString().equals("teacherInformation")) {
			teacher=TeacherInfoModel.fromMap(response.data);
			teacherNameView.setText(teacher.name);
			// The subject is shown after a fixed label prefix.
			subjectView.setText("任教科目："+teacher.subject);
			schoolNameView.setText(schoolName);
			ImageLoader.getInstance().displayImage(teacher.imageUrl, avatarView, displayOptions);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		activity = (MainActivity) context;
	}
	
	@Override
	public void onFailure(ApiResponse response) {
		super.onFailure(response);
		LoadingUtil.dismissLoading();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.back_btn1:
			// Origin "0" goes back to the class-detail tab; any other value, or null, goes back to
			// the class tab.
			if (fromFlag!=null&&fromFlag.equals("0")) {
				activity.switchTab(MainActivity.TAB_CLASS_DETAIL);
			}
			else
			{
				activity.switchTab(MainActivity.TAB_CLASS);
			}
			break;

		default:
			break;
		}
	}
}
