/*
 * Shows one student's profile, with buttons whose meaning depends on the studenttype stored in
 * PrefsHelper. onResume calls initData, which reads studenttype and studentid, labels the buttons
 * and posts studentInformation; onSuccess then fills the profile views. Type 1 accepts or rejects
 * a join request through isAgreeJoinClass. Type 2 removes the student via a confirmation dialog
 * whose OK button posts removeStudent. Type 3 only goes back. Replies and the back button return
 * through MainActivity tabs, and the class id is read from PrefsHelper each time a request is
 * sent.
 */
package app.callback;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import app.util.DisplayOptions;
import app.util.PrefsHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.HomeWorkCatApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.HashMap;
import java.util.Map;

import widget.FixedWidthDialog;
import widget.LoadingUtil;

import model.StudentModel;

public class StudentDialogFragment extends BaseFragment implements
		View.OnClickListener {
	private MainActivity mainActivity;
	private View rootView;
	private ImageView avatarView;
	private TextView schoolNameView;
	private TextView studentNameView;
	private TextView numberView;
	private TextView phoneView;
	private Button acceptButton;
	private Button rejectButton;
	private DisplayImageOptions imageOptions;
	private String studentId;
	private StudentModel studentInfo;
	private String schoolName;
	private String studentType;
	private Button backButton;
	/**
	 * These three are looked up once, when the confirmation dialog is first built, and reused
	 * afterwards.
	 */
	TextView dialogContent;
	LinearLayout okLayout;
	LinearLayout cancelLayout;
	/**
	 * Built on the first removal request and reused. The removeStudent reply dismisses it.
	 */
	private FixedWidthDialog confirmDialog = null;

	/**
	 * On the first call the dialog is shown before its views are looked up. Both buttons route to
	 * this fragment's onClick by their layout ids.
	 */
	private void showConfirmDialog() {
		if (confirmDialog == null) {
			confirmDialog = new FixedWidthDialog(getActivity(),
					R.style.MyDialog, R.layout.layout_dialog);
			confirmDialog.show();
			dialogContent = (TextView) confirmDialog
					.findViewById(R.id.dialog_content_tv);
			dialogContent.setText("您确定要移除吗？");
			okLayout = (LinearLayout) confirmDialog
					.findViewById(R.id.ok_btn_layout);
			cancelLayout = (LinearLayout) confirmDialog
					.findViewById(R.id.cancle_btn_layout);
			okLayout.setOnClickListener(this);
			cancelLayout.setOnClickListener(this);
		} else {
			confirmDialog.show();
		}
	}

	private void initViews() {
		backButton = (Button) rootView.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		acceptButton = (Button) rootView.findViewById(R.id.button1);
		rejectButton = (Button) rootView.findViewById(R.id.button2);
		acceptButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		avatarView = (ImageView) rootView.findViewById(R.id.student_civ);
		schoolNameView = (TextView) rootView.findViewById(R.id.school_name_tv);
		studentNameView = (TextView) rootView.findViewById(R.id.student_tv);
		numberView = (TextView) rootView.findViewById(R.id.number_tv);
		phoneView = (TextView) rootView.findViewById(R.id.student_phone_tv);
		imageOptions = DisplayOptions.withEmptyImage(false);
	}

	/**
	 * Runs on every onResume, so returning to this screen rereads the type and id and fetches the
	 * profile again. It relies on the views that onCreateView sets up before onResume.
	 */
	private void initData() {
		studentType = PrefsHelper.getString(getActivity(), "studenttype");
		studentId = PrefsHelper.getString(getActivity(), "studentid");
		// studenttype 1: join request, 2: own class member, 3: view only
		if (studentType.equals("1")) {
			acceptButton.setVisibility(View.VISIBLE);
			acceptButton.setText("接受");
			rejectButton.setText("拒绝");
		} else if (studentType.equals("2")) {
			acceptButton.setVisibility(View.VISIBLE);
			acceptButton.setText("移出班级");
			rejectButton.setText("返回");
		} else if (studentType.equals("3")) {
			acceptButton.setVisibility(View.GONE);
			rejectButton.setText("返回");
		}
		studentInfo = new StudentModel();
		// The school name comes from the login info, not from the student reply.
		schoolName = HomeWorkCatApplication.getLoginInfo().locationSchool;
		loadStudentInfo();
	}

	/**
	 * onClick passes "1" for accept and "2" for reject. The class id is the one
	 * ClassDetailFragment or the class list stored under "classid".
	 */
	private void sendAgreeResult(String result) {
		LoadingUtil.showLoading(getActivity());
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("studentid", studentId);
		postData.put("isagree", result);
		postData.put("classid", PrefsHelper.getAppString("classid"));
		Map<String, String> params = ParamsBuilder.build(
				"isAgreeJoinClass", postData);
		String url = "http://www.app-server.example:18099/workcat/tapis/isAgreeJoinClass";
		requestHelper.post(url, params, ActionType.isAgreeJoinClass);
	}

	/**
	 * The reply is handled in the studentInformation branch of onSuccess, which fills the avatar,
	 * names, number and phone.
	 */
	private void loadStudentInfo() {
		LoadingUtil.showLoading(getActivity());
		Map<String, String> postData = new HashMap<>();
		postData.put("studentid", studentId);
		Map<String, String> params = ParamsBuilder.build(
				"studentInformation", postData);
		String url = "http://www.app-server.example:18099/workcat/tapis/studentInformation";
		requestHelper.post(url, params, ActionType.studentInformation);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.student_dialog, null);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onSuccess(ApiResponse response) {
		LoadingUtil.dismissLoading();
		// m is the reply data. The join and remove branches read responsestatus from it as a
		// string.
		Map<String, Object> m = response.data;
		if (response.action.toString().equals(
				"studentInformation")) {
			studentInfo = StudentModel.fromMap(response.data);
			ImageLoader.getInstance().displayImage(studentInfo.imageUrl,
					avatarView, imageOptions);
			schoolNameView.setText(schoolName);
			studentNameView.setText(studentInfo.name);
			numberView.setText("学号：" + studentInfo.number);
			phoneView.setText("手机号码：" + studentInfo.phoneNumber);
		} else if (response.action.toString().equals(
				"isAgreeJoinClass")) {
			// A status of "1" returns to the class tab and asks MainActivity to refresh the class
			// screen. Any other status shows the server's message.
			if (((String) m.get("responsestatus")).equals("1")) {
				mainActivity.switchTab(MainActivity.TAB_CLASS);
				mainActivity.refreshClassFragment();
			} else {
				Toast.makeText(context, response.message,
						Toast.LENGTH_SHORT).show();
			}
		} else if (response.action.toString().equals(
				"removeStudent")) {
			String status = (String) m.get("responsestatus");
			// The dialog is dismissed before the status is checked, so it closes on both outcomes.
			// This reply only follows the dialog's OK button, so confirmDialog exists by then.
			confirmDialog.dismiss();
			if (status.equals("1")) {
				Toast.makeText(context, "移出班级成功", Toast.LENGTH_SHORT)
						.show();
				// A successful removal goes back to the class detail tab; a failure stays on this
				// screen.
				mainActivity.switchTab(MainActivity.TAB_CLASS_DETAIL);
			} else {
				Toast.makeText(context, "移出班级失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity, and all navigation here goes through it.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onFailure(ApiResponse response) {
		super.onFailure(response);
		LoadingUtil.dismissLoading();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			// A join request (type 1) returns to the class tab, while types 2 and 3 return to
			// class detail. An unknown type does nothing.
			if (studentType.equals("1")) {
				mainActivity.switchTab(MainActivity.TAB_CLASS);
			} else if (studentType.equals("2")) {
				mainActivity.switchTab(MainActivity.TAB_CLASS_DETAIL);
			} else if (studentType.equals("3")) {
				mainActivity.switchTab(MainActivity.TAB_CLASS_DETAIL);
			}
			break;
		case R.id.button1:
			// Type 1 accepts the join request. Type 2 asks for confirmation before removing. Type
			// 3 hides this button, so it has no branch.
			if (studentType.equals("1")) {
				sendAgreeResult("1");
			} else if (studentType.equals("2")) {
				showConfirmDialog();
			}
			break;
		case R.id.button2:
			// Type 1 rejects the request by sending "2". Types 2 and 3 simply go back to class
			// detail.
			if (studentType.equals("1")) {
				sendAgreeResult("2");
			} else if (studentType.equals("2")) {
				mainActivity.switchTab(MainActivity.TAB_CLASS_DETAIL);
			} else if (studentType.equals("3")) {
				mainActivity.switchTab(MainActivity.TAB_CLASS_DETAIL);
			}
			break;
		case R.id.ok_btn_layout:
			// The dialog stays open until the removeStudent reply arrives and onSuccess dismisses
			// it.
			Map<String, String> removeHashParams = new HashMap<>();
			removeHashParams.put("studentid", studentId);
			removeHashParams.put("classid",
					PrefsHelper.getAppString("classid"));
			Map<String, String> removeParams = ParamsBuilder.build(
					"removeStudent", removeHashParams);
			String removeUrl = "http://www.app-server.example:18099/workcat/tapis/removeStudent";
			requestHelper.post(removeUrl, removeParams, ActionType.removeStudent);
			break;
		case R.id.cancle_btn_layout:
			// Cancel only hides the dialog, so the same instance is shown again on the next
			// removal request.
			confirmDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
