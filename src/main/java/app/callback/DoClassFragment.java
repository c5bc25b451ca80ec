/*
 * Shows the user's own class in a pull-to-refresh grid. reload calls loadSelfClasses, which posts
 * selfClassList. onSuccess then clears and refills the shared teacher and student lists, builds a
 * ClassDetailModel, reports the class name to MainActivity, binds a new TeacherListAdapter, and
 * chains a classDetailList request for the same class id. That second reply can switch the adapter
 * into check mode. onResume reloads when ClassDetailFragment has set class_is_refresh to "1", and
 * MainTabsFragment reads getClassName for its title and calls reload.
 */
package app.callback;

import adapter.TeacherListAdapter;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import app.util.PrefsHelper;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import widget.FixedWidthDialog;
import widget.LoadingUtil;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

import model.ClassDetailModel;
import model.StudentCheckModel;
import model.TeacherModel;

public class DoClassFragment extends BaseFragment implements
		View.OnClickListener {
	private MainActivity mainActivity;
	private View rootView = null;
	private GridView gridView;
	private PullToRefreshGridView refreshGridView;
	private TeacherListAdapter gridAdapter;
	private List<TeacherModel> teachers;
	private List<StudentCheckModel> students;
	/**
	 * Both start as "" and are overwritten by each selfClassList reply. MainTabsFragment keeps its
	 * title unchanged while the name is still "".
	 */
	private String className = "";
	private String classId = "";
	private FixedWidthDialog dialog;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;
	/**
	 * Rebuilt in onSuccess from the reply map, then given the same teachers and students list
	 * objects, so the adapter sees those lists.
	 */
	private ClassDetailModel classInfo;

	/**
	 * Sends only devicetype, so no class is chosen on this side. The reply supplies classname and
	 * classid.
	 */
	private void loadSelfClasses() {
		LoadingUtil.showLoading(getActivity());
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("devicetype", "0");
		Map<String, String> params = ParamsBuilder.build(
				"selfClassList", postData);
		String url = "http://www.app-server.example:18099/workcat/tapis/selfClassList";
		requestHelper.post(url, params, ActionType.selfClassList);
	}

	/**
	 * Called only from the selfClassList branch of onSuccess. This makes the detail request the
	 * second step of every reload.
	 */
	private void loadClassDetail(String classid) {
		LoadingUtil.showLoading(getActivity());
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("devicetype", "0");
		postData.put("classid", classid);
		Map<String, String> params = ParamsBuilder.build(
				"classDetailList", postData);
		String url = "http://www.app-server.example:18099/workcat/tapis/classDetailList";
		requestHelper.post(url, params, ActionType.classDetailList);
	}

	private void initViews() {
		refreshGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.pull_refresh_grid);
		gridView = refreshGridView.getRefreshableView();
		bindGridView(gridView);
		// Pulling in either direction runs the same full reload. onSuccess and onFailure both call
		// onRefreshComplete to end the pull animation.
		refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadSelfClasses();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadSelfClasses();
			}
		});
		// These lists are created once per cached rootView. onSuccess clears and refills the same
		// instances rather than replacing them.
		teachers = new ArrayList<>();
		students = new ArrayList<>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers the key never having been written. Resetting it to "0" after
		// reloading stops the next resume from reloading again.
		String isRefresh = PrefsHelper.getAppString("class_is_refresh");
		if (isRefresh != null && isRefresh.equals("1")) {
			reload();
			PrefsHelper.putAppString("class_is_refresh", "0");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first creation inflates the view, wires it and starts loading. Later calls
		// reuse the view without fetching again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_do_class, null);
			initViews();
			reload();
		} else {
			// the cached view may still be attached to its previous container
			ViewGroup parent = (ViewGroup) rootView.getParent();
			// An Android view that still has a parent cannot be added to a new container, so it is
			// detached before being returned.
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public String getClassName() {
		return className;
	}

	public String getClassId() {
		return classId;
	}

	@Override
	public void onSuccess(ApiResponse response) {
		LoadingUtil.dismissLoading();
		// Runs for every reply, including the ones started by reload rather than by a pull
		// gesture.
		refreshGridView.onRefreshComplete();
		if (response.action.toString().equals(
				"selfClassList")) {
			// Without clearing, each refresh would append a second copy of every teacher and
			// student to the reused lists.
			classInfo = null;
			if (teachers != null) {
				teachers.clear();
			}
			if (students != null) {
				students.clear();
			}
			Map<String, Object> m = response.data;
			className = (String) m.get("classname");
			classId = (String) m.get("classid");
			mainActivity.forwardToClassFragment(className);
			classInfo = ClassDetailModel.fromMap(m);
			// These casts are unchecked. Each entry's values are read as strings when the model
			// fields are assigned.
			List<Map<String, String>> teacherData = (List<Map<String, String>>) m
					.get("classteacherarr");
			List<Map<String, String>> studentData = (List<Map<String, String>>) m
					.get("joinarr");
			if (teacherData != null) {
				for (Map<String, String> mt : teacherData) {
					TeacherModel teacher = new TeacherModel();
					teacher.id = mt.get("teacherid");
					teacher.name = mt.get("teachername");
					teacher.subject = mt.get("teachsubject");
					teacher.pic = mt.get("teacherpic");
					teachers.add(teacher);
				}
			}
			if (studentData != null) {
				for (Map<String, String> ms : studentData) {
					StudentCheckModel student = new StudentCheckModel();
					student.name = ms.get("studentname");
					student.id = ms.get("studentid");
					student.pic = ms.get("studentpic");
					students.add(student);
				}
			}
			classInfo.students = students;
			classInfo.teachers = teachers;
			// The boolean passed to the adapter is true when at least one student was parsed. For
			// example, 0 entries in joinarr gives false.
			if (classInfo.students.size() > 0) {
				gridAdapter = new TeacherListAdapter(getActivity(), true,
						classInfo);
			} else {
				gridAdapter = new TeacherListAdapter(getActivity(), false,
						classInfo);
			}
			gridView.setAdapter(gridAdapter);
			// The adapter's click listener is this fragment, so adapter buttons reach onClick
			// here.
			gridAdapter.setListener(this);
			// Uses the classId just read from this reply to start the second request.
			loadClassDetail(classId);
		} else if (response.action.toString().equals(
				"classDetailList")) {
			if (response.status == ApiResponse.SUCCESS_STATUS) {
				List<HashMap<String, String>> studentData = (List<HashMap<String, String>>) response.data
						.get("studentarr");
				// Check mode is only ever switched on here. A reply without students leaves the
				// mode the adapter was built with.
				if (studentData != null && studentData.size() > 0) {
					gridAdapter.setCheckMode(true);
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	/**
	 * Starts the selfClassList then classDetailList chain. It is called from onCreateView,
	 * onResume and MainTabsFragment.refreshDoClass.
	 */
	public void reload() {
		classInfo = new ClassDetailModel();
		loadSelfClasses();
	}

	@Override
	public void onFailure(ApiResponse response) {
		super.onFailure(response);
		LoadingUtil.dismissLoading();
		refreshGridView.onRefreshComplete();
	}

	/**
	 * Delegates to MainActivity.switchTab, so the index must be one of its tab constants.
	 */
	public void navigateTo(int index) {
		mainActivity.switchTab(index);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button2:
			// nothing here assigns the dialog, so there may be none to dismiss
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
