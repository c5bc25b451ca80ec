/*
 * Lists students' work for one homework in a pull-to-refresh grid, filterable by class and check
 * status. onShow resets the filters, reads the homework id from preferences and requests the class
 * list. That reply builds the class names and both filter popups, and only then requests the first
 * page of work. Pull-down reloads page 0 and pull-up asks for the next page. Replies replace the
 * list on page 0 and append otherwise, stepping pageIndex back when a page is empty or fails.
 * Tapping a student whose work was submitted opens SubmitCorrectionsHomeWorkActivity with that
 * student's details.
 */
package com.evveza.homeworkcatt.views.homework;

import adapter.WorkListAdapter;

import app.util.PrefsHelper;

import app.util.ToastUtils;

import api.ActionType;

import api.ApiResponse;

import api.ParamsBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import widget.ClassPopupWindow;
import widget.DeadlinePopupWindow;
import widget.StatusFilterPopup;
import widget.LoadingUtil;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

import model.ClassModel;

import model.StudentCheckModel;

public class CorrectingWorkFragment extends BaseFragment implements View.OnClickListener{
	private View rootView = null;
	private TextView statusText;
	private TextView classText;//班级
	private ImageView statusArrow;
	private ImageView classArrow;
	private LinearLayout classLayout;
	private LinearLayout statusLayout;
	private PullToRefreshGridView pullRefreshGrid;
	private GridView gridView;
	private WorkListAdapter gridAdapter;
	private StatusFilterPopup statusPopup;
	private ClassPopupWindow classPopup;
	private ViewTreeObserver viewTreeObserver;
    /**
     * Sent as "pagesize" with every work-list request.
     */
    private String pageSize = "10";
    /**
     * Zero-based page number sent as "pagecount". A reply while it is 0 replaces the grid contents
     * instead of appending.
     */
    private int pageIndex = 0;//第一次加载页面
    private boolean loadListFlag= true;
    /**
     * Shared with the grid adapter, which is built over this same list, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<StudentCheckModel> workItems =  new ArrayList<StudentCheckModel>();    
    private List<ClassModel> classList;
    /**
     * "0" matches the synthetic all-classes entry that onSuccess puts at index 0 of classList.
     */
    private String classId = "0";
    private String homeworkId;
    private String homeworkType;//作业类型
    private Button backButton;
    private View halfView;
    private static int[] STATUS_FILTER_VALUES = {-1,1,0,3};
    private ArrayAdapter<String> classAdapter;
    private ArrayAdapter<String> statusAdapter;
    private String[] classNames;
    private String[] statusItems = {"待批改","学生未提交","批改完成"};
    /**
     * Sent as "checktype". The status popup stores the raw code here: "1" pending, "0" not
     * submitted, "3" finished, "-1" all.
     */
    private String statusFilter = "1";
    private boolean filterType = true;//
    private MainActivity mainActivity;
    private DeadlinePopupWindow deadlinePopup;
    private ListView classListView;
    private int selectPos;
    private ResultCallback callback;
    /**
     * Measured width of the class header, captured once before the first draw and passed to both
     * popups. Popups built before that draw get 0.
     */
    private int width = 0;
    /**
     * Stays true until the class popup exists; onClick opens the popup only after this turns
     * false.
     */
    private boolean classPopReload = true;
    private boolean statusPopReload = true;
    
    private void bindViews(){
    	halfView = rootView.findViewById(R.id.halfview);
    	statusText = (TextView) rootView.findViewById(R.id.status_tv);
    	classText = (TextView) rootView.findViewById(R.id.class_tv);
    	statusArrow = (ImageView) rootView.findViewById(R.id.status_iv);
    	classArrow = (ImageView) rootView.findViewById(R.id.class_iv);
    	backButton = (Button)rootView.findViewById(R.id.back_btn);
    	backButton.setOnClickListener(this);
		classLayout = (LinearLayout) rootView.findViewById(R.id.class_ll1);
		statusLayout = (LinearLayout) rootView.findViewById(R.id.status_ll);
		classLayout.setOnClickListener(this);
		statusLayout.setOnClickListener(this);
		statusAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item,statusItems);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pullRefreshGrid = (PullToRefreshGridView)rootView.findViewById(R.id.pull_refresh_grid);
		gridView = pullRefreshGrid.getRefreshableView();
		bindGridView(gridView);
		pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {// 下拉刷新方法

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {// 下拉刷新
				// Pull-down restarts from page 0, so the reply clears the grid first.
				pageIndex = 0;
				loadCheckWorkList();		
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {// 上拉加载
				// Pull-up advances before requesting. An empty or failed reply undoes the
				// increment.
				pageIndex += 1;
				loadCheckWorkList();
			}
		});
		viewTreeObserver = classLayout.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                width = classLayout.getMeasuredWidth();  
                // The listener removes itself, so the width is read only on the first pre-draw.
                classLayout.getViewTreeObserver().removeOnPreDrawListener(this);//移除监听
                return true;
            }
        });
    }

    private void resetFilters() {
        classId = "0";
        statusFilter = "1";
        classText.setText("班级");
        statusText.setText(statusItems[0]);
        statusArrow.setImageResource(R.drawable.xiangxia);
        classArrow.setImageResource(R.drawable.xiangxia);
        classList = new ArrayList<ClassModel>();
        // Read before loadClassList because that request sends homeworkId.
        homeworkId = PrefsHelper.getAppString("homeworkid");
        homeworkType = PrefsHelper.getAppString("type");
        // The work list is not requested here; it is requested only after the class-list reply
        // arrives.
        loadClassList();
        // Makes the work-list request issued from the class-list reply start at the first page.
        pageIndex = 0;
    }

    private void loadClassList() {
	    LoadingUtil.showLoading(getActivity());
	    Map<String, String> params= new HashMap<String, String>();
	    params = ParamsBuilder.build("getClassListForFixWork", params);
		params.put("homeworkid", homeworkId);
		requestHelper.post("http://api.example:18099/workcat/tapis/getClassListForFixWork", params, ActionType.getClassListForFixWork);
    }
    
    @Override
    public void onShow() {
        super.onShow();
        // Every time the page is shown, the filters, class list and work list are rebuilt from
        // scratch.
        this.resetFilters();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_correcting_work, null);
			bindViews();
		}
		return rootView;
	}
	

	
	/**
	 * Combines the current page, status filter, class id and homework id; no loading view is shown
	 * for this request.
	 */
	public void loadCheckWorkList(){
		Map<String, String> params = new HashMap<String, String>();
		params = ParamsBuilder.build("checkWorkList", params);
		params.put("pagesize", pageSize);
		params.put("pagecount", Integer.toString(pageIndex));
		params.put("checktype", statusFilter);
		params.put("classid", classId);
		params.put("homeworkid", homeworkId);
		requestHelper.post("http://api.example:18099/workcat/tapis/checkWorkList", params, ActionType.checkWorkList);
		
	}
	
	
	@Override
	public void onSuccess(ApiResponse apiResponse){
		// Ends any pull gesture in progress whatever the action or outcome.
		pullRefreshGrid.onRefreshComplete();
        if (apiResponse.action.toString().equals("getClassListForFixWork")) {
        	
        	List<Object> tmpList = (List<Object>) apiResponse.data.get("classarr");
			// A failed reply or one without classarr returns early, so neither popup is rebuilt
			// and no work list is requested.
			if (!apiResponse.success || tmpList == null) {
				LoadingUtil.dismissLoading();
				ToastUtils.showShort(getActivity(), "获取数据失败");
				return;
			}
			if (classList != null) {
				classList.clear();
			}
			// The "all classes" entry is added before the first real class, so it appears only
			// when the reply has at least one class. Two classes in the reply give a three-entry
			// list with id "0" first.
			boolean firstClass = true;
			for (Object obj : tmpList) {
				if (firstClass) {
					ClassModel newClass = new ClassModel();
					newClass.className="全部班级";
					newClass.classId = "0";
					classList.add(newClass);
					firstClass = false;
				}
				Map<String, Object> tmpMap = (Map<String, Object>) obj;
				ClassModel classModel = ClassModel.fromMap(tmpMap);
				classList.add(classModel);
			}
			classNames = new String[classList.size()];
			for (int i = 0;i < classList.size();i++) {
				ClassModel classModel = classList.get(i);
				classNames[i] = classModel.className;
			}
			// classNames is always set above; the getActivity check skips building popups once the
			// fragment is detached.
			if (classNames != null && getActivity() != null) {
				statusPopup = new StatusFilterPopup(getActivity(), null,width);
				statusPopup.setListener(new StatusFilterPopup.StatusFilterListener() {
					
					@Override
					public void onPupWindowClick(String txt) {
						statusArrow.setImageResource(R.drawable.xiangxia);
						// The raw code is stored before txt is replaced by its label, for example
						// "3" gives filter "3" and the label "批改完成".
						statusFilter = txt;
						if(txt.equals("1")){
							txt = "待批改";
						}else if(txt.equals("0")){
							txt = "学生未提交";
						}else if(txt.equals("3")){
							txt = "批改完成";
						}else if(txt.equals("-1")){
							txt = "全部状态";
						}else{
							txt = "批改状态";
						}
						statusText.setText(txt);
						pageIndex = 0;
						loadCheckWorkList();
					}
				});
				
				statusPopReload=false;
				classPopup = new ClassPopupWindow(getActivity(), null, classNames,width);
				classPopup.setDismissListener(new ClassPopupWindow.PopupDismissListener() {

					@Override
					public void onPupWindowClick(String txt, int pos) {
						classArrow.setImageResource(R.drawable.xiangxia);
						// An out-of-range position keeps the previous classId but still changes
						// the label and reloads.
						if(pos<classList.size()){
							classId = classList.get(pos).classId;
						}
						classText.setText(txt);
						pageIndex = 0;
						loadCheckWorkList();
						
					}
				});
				classPopReload=false;
				// The first work-list request, which also dismisses the loading view shown by
				// loadClassList.
				loadCheckWorkList();
			}
		}else if (apiResponse.action.toString().equals("checkWorkList")) {
			LoadingUtil.dismissLoading();
			List<Object> tmpList = (List<Object>) apiResponse.data.get("resultarr");
			if (apiResponse.success) {
				// Page 0 clears old entries, so a filter change or pull-down never mixes the old
				// results with the new ones.
				if (pageIndex == 0) {
					if (workItems != null) {
						workItems.clear();
					}
				}
				if (tmpList != null && tmpList.size() > 0) {
						for (Object obj : tmpList) {
							Map<String, Object> tmpMap = (Map<String, Object>) obj;
							StudentCheckModel studentModel = StudentCheckModel.fromMap(tmpMap);
							workItems.add(studentModel);
						}
						// The adapter is created once over workItems; later pages only call
						// notifyDataSetChanged.
						if(gridAdapter == null){
							gridAdapter = new WorkListAdapter(context,workItems);
							gridView.setAdapter(gridAdapter);
						}
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								StudentCheckModel studentModel=null;
								// Equivalent to position < size; guards against a tap on a cell
								// whose entry has just been cleared.
								if(workItems!=null&&position+1<=workItems.size()){
									studentModel = workItems.get(position);
								}
								if(studentModel!=null){
									// The "isFinish" preference records whether this student's
									// work is already marked as finished ("3") before the
									// correction screen opens.
									if(studentModel.checkType.equals("3")){
										PrefsHelper.putAppString("isFinish", "true");
									}else {
										PrefsHelper.putAppString("isFinish", "false");
									}
									// Students whose work has not been submitted ("0") do not open
									// anything.
									if (!studentModel.checkType.equals("0") ) {
										Intent  intent = new Intent(getActivity(),SubmitCorrectionsHomeWorkActivity.class);
										intent.putExtra("type", "1");
										intent.putExtra("homeworkid", homeworkId);
										intent.putExtra("studentid", studentModel.id);
										intent.putExtra("studentpic", studentModel.pic);
										intent.putExtra("classname", studentModel.className);
										intent.putExtra("studnetname", studentModel.realName);
										// resetFilters reads this same "type" key back as
										// homeworkType on the next onShow.
										PrefsHelper.putAppString("type", "1");
										startActivity(intent);
									}
								}								
							}						
						});
						gridAdapter.notifyDataSetChanged();
				}else {
					// Steps back so the next pull-up asks for the same page again; if page 2 comes
					// back empty, pageIndex returns to 1 and the next pull-up requests 2 again.
					if (pageIndex > 0) {
						pageIndex -= 1;
					}
					if (gridAdapter != null) {
						gridAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// A failed page is undone in the same way, so the page count never runs ahead of
				// the data actually loaded.
				if (pageIndex > 0) {
					pageIndex -= 1;
				}
				ToastUtils.showShort(getActivity(), "获取数据失败");
			}
		
			
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host is MainActivity; the back button relies on it
		// to switch tabs.
		mainActivity = (MainActivity)activity;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	 @Override
     public void onFailure(ApiResponse response) {
             super.onFailure(response);
             LoadingUtil.dismissLoading();
             // Also stops the refresh indicator so a failed pull does not leave it spinning.
             pullRefreshGrid.onRefreshComplete();//停止下拉刷新
     }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			mainActivity.switchTab(MainActivity.TAB_HOMEWORK);
			break;
		case R.id.class_ll1:
			classArrow.setImageResource(R.drawable.xiangshang);
			// Both popups open only after a successful class-list reply has built them.
			if(!classPopReload){
				if(classPopup!=null){
					classPopup.showAsDropDown(classLayout);
					classPopup.showAtLocation((View) rootView.findViewById(R.id.class_ll1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
				}
			}
			break;
		case R.id.status_ll:
			statusArrow.setImageResource(R.drawable.xiangshang);
			if(!statusPopReload){
				if(statusPopup!=null){
					statusPopup.showAsDropDown(statusLayout);
					statusPopup.showAtLocation((View) rootView.findViewById(R.id.status_ll),
							Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

}
