/*
 * Shows the classes returned by the teachingClassList call in a pull-to-refresh grid. The whole
 * list is reloaded on first view, on a pull in either direction, and in onResume when the app-wide
 * flag "teaches_is_refresh" is "1". onCreateView builds the views and starts the first load only
 * while rootView is null. Each reply replaces the contents of classList and puts a new
 * TeachingClassAdapter on the grid, with this fragment as its listener.
 */
package app.callback;

import adapter.TeachingClassAdapter;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import app.util.PrefsHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ClassModel;

import widget.LoadingUtil;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public class TeachingClassFragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView = null;
	private MainActivity activity;
	private TeachingClassAdapter adapter;
	
	private PullToRefreshGridView pullRefreshGridView;
	private GridView gridView;
	private List<ClassModel> classList;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		activity = (MainActivity) context;
	}

	private void initData() {
		requestClassList();
	}
	
	private void requestClassList(){
		LoadingUtil.showLoading(getActivity());
		Map<String, String> params=new HashMap<String, String>();
		params.put("devicetype", "0");
		requestHelper.post("http://www.api.example:18099/workcat/tapis/teachingClassList", ParamsBuilder.build("teachingClassList",params), ActionType.teachingClassList);
	}

	private void initViews() {
		pullRefreshGridView =(PullToRefreshGridView) rootView.findViewById(R.id.pull_refresh_grid);
		// The adapter is set on this inner grid in onSuccess, not on the refresh wrapper.
		gridView=pullRefreshGridView.getRefreshableView();
		bindGridView(gridView);
		pullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				requestClassList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull up reloads the full list, the same as a pull down; no paging is done.
				requestClassList();
			}
		});
		// The list is created here, before onCreateView calls initData, so the first reply has a
		// list to fill.
		classList=new ArrayList<ClassModel>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String isRefresh = PrefsHelper.getAppString("teaches_is_refresh");
		// The flag is reset to "0" after the load starts, so each time "1" is stored gives one
		// reload.
		if (isRefresh != null && isRefresh.equals("1")) {
			initData();
			PrefsHelper.putAppString("teaches_is_refresh", "0");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_teaches_class, null);
			initViews();
			initData();
		} else {
			// A View can have only one parent, so the cached root is removed from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onSuccess(ApiResponse response) {
		LoadingUtil.dismissLoading();
		// The refresh indicator is stopped on every reply, whatever its action; onFailure stops it
		// too.
		pullRefreshGridView.onRefreshComplete();
		if (response.action.toString().equals("teachingClassList")) {
			// When "classListArr" is missing, the grid keeps its previous adapter and contents.
			List<Map<String, Object>> classData=(List<Map<String, Object>>) response.data.get("classListArr");
			if (classData!=null) {
				if (classList!=null) {
					classList.clear();
				}
				for (Map<String, Object> map : classData) {
					ClassModel model=ClassModel.fromMap(map);
					classList.add(model);
				}
				// Each reply gets a new adapter rather than a notice to the old one.
				adapter=new TeachingClassAdapter(getActivity(), classList);
				adapter.setListener(this);
				gridView.setAdapter(adapter);
			}
		}
	}
	
	@Override
	public void onFailure(ApiResponse response) {
		super.onFailure(response);
		LoadingUtil.dismissLoading();
		pullRefreshGridView.onRefreshComplete();
	}

	/**
	 * Passes the index unchanged to the host's switchTab.
	 */
	public void switchPage(int index) {
		activity.switchTab(index);
	}
}
