/*
 * Shows one class's teachers and students and lets the user open either one's detail tab.
 * onCreateView inflates and wires the views only once. It then calls initData on every pass, which
 * reads the class id, class name and viewer role from PrefsHelper, builds fresh lists and
 * adapters, and posts a classDetailList request. The reply arrives in onSuccess, which fills the
 * lists and binds the adapters, or sends the user back to the class tab. Row taps store ids and
 * flags in PrefsHelper before switching the MainActivity tab, and the target screens read those
 * keys.
 */
package app.callback;

import adapter.StudentListAdapter;
import adapter.TeacherInfoAdapter;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.PrefsHelper;
import app.util.ToastUtils;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import widget.LoadingUtil;

import model.StudentCheckModel;
import model.TeacherModel;

public class ClassDetailFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private MainActivity mainActivity;
	private TextView titleView;
	private ListView teacherListView;
	private TeacherInfoAdapter teacherAdapter;
	private LinearLayout teacherLayout;
	private StudentListAdapter studentAdapter;
	private ListView studentListView;
	private String classId;
	private List<TeacherModel> teachers;
	private List<StudentCheckModel> students;
	private Button backButton;
	/**
	 * Set only from the role string in initData. isTeacher decides which studenttype a student tap
	 * stores; a role matching neither branch leaves both flags unchanged.
	 */
	private boolean isDoClass = false;
	private boolean isTeacher = false;
	private String emptyText = "";
	private Button firstButton;
	private Button secondButton;
	private String role;

	/**
	 * Must run after initViews because it writes to titleView and teacherLayout. onCreateView
	 * calls it every time, so the lists and adapters are replaced and the request is posted again
	 * on each view creation.
	 */
	private void initData() {
		teachers = new ArrayList<>();
		students = new ArrayList<>();
		// Only the values "DoClassFM" and "TeachesClassFM" change the layout. "DoClassFM" hides
		// the teacher section and "TeachesClassFM" shows it.
		role = PrefsHelper.getAppString("checkStudent");
		classId = PrefsHelper.getAppString("classid");
		titleView.setText(PrefsHelper.getAppString("className"));
		if (role.equals("DoClassFM")) {
			teacherLayout.setVisibility(View.GONE);
			isTeacher = false;
			isDoClass = true;
		} else if (role.equals("TeachesClassFM")) {
			isTeacher = true;
			teacherLayout.setVisibility(View.VISIBLE);
			isDoClass = false;
		}
		// The adapters wrap the same list objects that onSuccess appends to, so rows appear once
		// the lists are filled and setAdapter is called.
		teacherAdapter = new TeacherInfoAdapter(getActivity(), teachers);
		studentAdapter = new StudentListAdapter(getActivity(), students);
		loadClassDetail();
	}

	/**
	 * The reply comes back through onSuccess, or through onFailure, matched by
	 * ActionType.classDetailList. Both of those callbacks dismiss the loading indicator shown
	 * here.
	 */
	private void loadClassDetail() {
		LoadingUtil.showLoading(getActivity());
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("devicetype", "0");
		postData.put("classid", this.classId);
		Map<String, String> params = ParamsBuilder.build(
				"classDetailList", postData);
		String url = "http://www.app-server.example:18099/workcat/tapis/classDetailList";
		requestHelper.post(url, params, ActionType.classDetailList);
	}

	private void initViews() {
		titleView = (TextView) rootView.findViewById(R.id.title_tv);
		backButton = (Button) rootView.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		teacherLayout = (LinearLayout) rootView.findViewById(R.id.teacher_ll);
		studentListView = (ListView) rootView.findViewById(R.id.listview);
		teacherListView = (ListView) rootView
				.findViewById(R.id.listview_teacher_lv);
		// Writing class_is_refresh as "1" makes DoClassFragment.onResume reload its class once and
		// reset the flag to "0".
		teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PrefsHelper.putAppString("isFrom", "0");
				PrefsHelper.putAppString("class_is_refresh", "1");
				// The position indexes teachers directly, which holds because the adapter wraps
				// that same list in the same order.
				PrefsHelper.putAppString("teacherid", teachers.get(position).id);
				mainActivity.switchTab(MainActivity.TAB_TEACHER_INFO);
			}
		});
		studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// studenttype 2: own class member, 3: view only
				if (!isTeacher) {
					// StudentDialogFragment reads this key in initData. "2" shows the
					// remove-from-class button there, and "3" hides it.
					PrefsHelper.putAppString("studenttype", "2");
				} else {
					PrefsHelper.putAppString("studenttype", "3");
				}
				// If the lookup throws, the exception is swallowed and the tab still switches, so
				// the student screen reads whatever studentid was stored earlier.
				try {
					PrefsHelper.putAppString("studentid",
							students.get(position).id);
				} catch (Exception e) {
				}
				mainActivity.switchTab(MainActivity.TAB_STUDENT);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached across onCreateView calls, so findViewById and listener setup happen
		// once while initData still runs every time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_check_class_details,
					null);
			initViews();
		}
		initData();
		return rootView;
	}

	@Override
	public void onSuccess(ApiResponse response) {
		LoadingUtil.dismissLoading();
		// Replies are routed by comparing the action's string form; other actions are ignored
		// here.
		if (response.action.toString()
				.equals("classDetailList")) {
			if (response.status == ApiResponse.SUCCESS_STATUS) {
				List<Map<String, Object>> teacherData = (List<Map<String, Object>>) response.data
						.get("teacherarr");
				List<Map<String, Object>> studentData = (List<Map<String, Object>>) response.data
						.get("studentarr");
				// Students without a teacher array are read like a class with no teachers.
				if (teacherData == null && studentData != null) {
					teacherData = new ArrayList<Map<String, Object>>();
				}
				// After the check above, teacherData can be null only when studentData is null
				// too. In that case only the empty teacher adapter is bound and no navigation
				// happens.
				if (teacherData == null) {
					teacherListView.setAdapter(teacherAdapter);
				} else {
					for (Map<String, Object> m : teacherData) {
						TeacherModel teacher = TeacherModel.fromMap(m);
						teachers.add(teacher);
					}
					if (studentData != null) {
						for (Map<String, Object> m : studentData) {
							StudentCheckModel student = StudentCheckModel
									.fromMap(m);
							students.add(student);
						}
					}
					// For the DoClassFM role, zero students returns to the class tab even when
					// teachers exist. For example, 2 teachers and 0 students still navigates away.
					if (role.equals("DoClassFM") && students.size() == 0) {
						ToastUtils.showShort(getActivity(), "暂无学生");
						mainActivity.switchTab(MainActivity.TAB_CLASS);
					}
					// This check applies to any role. For DoClassFM with no teachers and no
					// students, both checks match, so the toast and switchTab run twice.
					if (teachers.size() == 0 && students.size() == 0) {
						ToastUtils.showShort(getActivity(), "暂无学生");
						mainActivity.switchTab(MainActivity.TAB_CLASS);
					}
					// The adapters are bound even when a tab switch was just requested above.
					studentListView.setAdapter(studentAdapter);
					teacherListView.setAdapter(teacherAdapter);
				}
			} else {
				// Any status other than SUCCESS_STATUS also returns the user to the class tab.
				ToastUtils.showShort(getActivity(), "暂无学生");
				mainActivity.switchTab(MainActivity.TAB_CLASS);
			}
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity. Every navigation call in this fragment
		// goes through this field.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onFailure(ApiResponse response) {
		LoadingUtil.dismissLoading();
		super.onFailure(response);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			mainActivity.switchTab(MainActivity.TAB_CLASS);
			break;
		default:
			break;
		}
	}
}
