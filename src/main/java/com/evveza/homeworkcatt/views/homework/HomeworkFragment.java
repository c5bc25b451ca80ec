/*
 * Shows the teacher's home feed of homework in a pull-to-refresh grid and lets the teacher assign
 * a homework to classes or accept one. Each server request is posted with an ActionType, and
 * onSuccess dispatches on that action name. A getHomeData reply fills the lists shared with
 * HomeworkListAdapter2. Tapping an item calls onHomeworkItemClick, which requests its classes and
 * opens a class popup. Confirming the popup sends fixWork, and a success reloads page 0 and shows
 * a dialog naming the chosen classes. The list fields are replaced by loadData, so every other
 * method assumes loadData has already run once.
 */
package com.evveza.homeworkcatt.views.homework;

import adapter.HomeworkListAdapter2;
import adapter.SchoolAdapter;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import app.util.NetworkTime;
import app.util.PrefsHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ClassModel;
import model.CorrectionModel;
import model.ItemListModel;
import model.WorkReferenceModel;

import widget.DateTimePickerPopupWindow;
import widget.FixedWidthDialog;
import widget.LoadingUtil;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public class HomeworkFragment extends BaseFragment implements android.view.View.OnClickListener {
    private View rootView = null;

    private RelativeLayout classLayout; // 发布作业时，班级的布局
    private View halfView; // 弹出班级列表时显示
    private boolean refreshable = true;

    private DateTimePickerPopupWindow classPopup; // 由发布页点击进入的班级列表的弹出框
    private boolean canLoadClasses = true; // 显示班级弹出框后置为false
    /**
     * Kept as a string because it is put straight into the request map as "pagesize".
     */
    private String pageSize = "5"; // 每页请求的条数
    /**
     * Zero-based page index sent as "pagecount". Pull-down resets it to 0 and pull-up increments
     * it. A failed or empty reply rolls it back one step so the next pull-up asks for the same
     * page again.
     */
    private int pageCount = 0; // 当前的页数

    private List<WorkReferenceModel> homeworkList; // 把返回的workmessagearr放在这里
    private List<CorrectionModel> workList; // 把返回的workarr放在这里
    private List<ClassModel> classList; // 布局发布作业时，班级List

    private PullToRefreshGridView pullRefreshGridView;
    private GridView gridView;
    private HomeworkListAdapter2 workAdapter;
    private MainActivity mainActivity;
    private LinearLayout emptyLayout;
    private List<ItemListModel> pendingList;
    /**
     * Set by onHomeworkItemClick and read by submitWork, so an item must have been tapped before a
     * fixWork is sent.
     */
    private String selectedHomeworkId;
    private FixedWidthDialog submitDialog;
    private Button dialogFinishButton;
    private ListView dialogListView;
    private SchoolAdapter dialogAdapter;
    private List<ClassModel> selectedClasses;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a MainActivity, otherwise this cast throws; switchTab relies
        // on it.
        mainActivity = (MainActivity) context;
    }

    String refreshFlag = "";

    @Override
    public void onResume() {
        super.onResume();
        // LoginActivity writes "1" here after a successful login. The flag is reset to "0" after
        // reloading, so one login causes only one reload.
        refreshFlag = PrefsHelper.getAppString("homepage_is_refresh");
        if (refreshFlag != null && refreshFlag.equals("1")) {
            loadData();
            refreshFlag = "0";
            PrefsHelper.putAppString("homepage_is_refresh", "0");
        }
    }

    /* 构建类名列表用于对话框展示 */
    private List<String> getSelectedClassNames() {
        List<String> names = new ArrayList<>();
        for (ClassModel cm : classList) {
            // Keeps classes whose active and inactive flags are both true and drops the synthetic
            // 全部 row added in onSuccess.
            if (cm.active && cm.inactive && !cm.className.equals("全部")) {
                names.add(cm.className);
            }
        }
        return names;
    }

    /* 把选中的班级拼成 ({classid =...;},...) 的形式 */
    private String buildClassIdString(List<ClassModel> classes) {
        String ids = "";
        for (ClassModel cm : classes) {
            ids = cm.active ? ids + "{classid =" + cm.classId + ";}," : ids;
        }
        // The substring cuts the trailing comma, so at least one active class is expected; two
        // active classes with ids 3 and 7 give ({classid =3;},{classid =7;}).
        return "(" + ids.substring(0, ids.length() - 1) + ")";
    }

    /* 格式化当前时间为 yyyy-MM-dd HH:mm:ss */
    private String formatCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats the time from NetworkTime instead of the device clock.
        return sdf.format(new Date(NetworkTime.getNetworkMillis()));
    }

    /* 请求首页作业数据 */
    private void requestHomeData() {
        LoadingUtil.showLoading(getActivity());
        Map<String, String> base = new HashMap<String, String>();
        // ParamsBuilder builds the request map for the action name; paging fields are then added
        // on top.
        Map<String, String> params = ParamsBuilder.build("getHomeData", base);
        params.put("pagesize", pageSize);
        params.put("pagecount", Integer.toString(pageCount));
        requestHelper.post("http://www.service.example:18099/workcat/tapis/getHomeData", params, ActionType.getHomeData);
    }

    /* 请求可布置作业的班级列表 */
    private void requestClassList(String homeworkId) {
        LoadingUtil.showLoading(getActivity());
        Map<String, String> base = new HashMap<String, String>();
        Map<String, String> params = ParamsBuilder.build("getClassListForFixWork", base);
        params.put("homeworkid", homeworkId);
        requestHelper.post("http://www.service.example:18099/workcat/tapis/getClassListForFixWork", params, ActionType.getClassListForFixWork);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated the old views are
        // reused and the data is not reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragement_home_work_main, null);
            initViews();
            loadData();
        }
        return rootView;
    }

    public void loadData() {
        // Fresh lists and a new adapter replace any earlier ones, which throws away previously
        // loaded pages. gridView must already be set by initViews.
        homeworkList = new ArrayList<WorkReferenceModel>();
        workList = new ArrayList<CorrectionModel>();
        classList = new ArrayList<ClassModel>();
        workAdapter = new HomeworkListAdapter2(this, getActivity(), workList, homeworkList);
        gridView.setAdapter(workAdapter);
        requestHomeData();
    }

    private void initViews() {
        classLayout = (RelativeLayout) rootView.findViewById(R.id.class_ll);
        halfView = rootView.findViewById(R.id.halfview);
        pullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.pull_refresh_grid);
        gridView = pullRefreshGridView.getRefreshableView();
        bindGridView(gridView);

        pullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageCount = 0;
                requestHomeData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageCount++;
                requestHomeData();
            }
        });
    }

    @Override
    public void onSuccess(ApiResponse r) {
        LoadingUtil.dismissLoading();
        // Stops the pull-to-refresh spinner for every action, not only home data.
        pullRefreshGridView.onRefreshComplete();
        if (r.action.toString().equals("getHomeData")) {
            if (r.success) {
                List<Map<String, Object>> workmessagearr = (List<Map<String, Object>>) r.data.get("workmessagearr");
                List<Map<String, Object>> workarr = (List<Map<String, Object>>) r.data.get("workarr");
                // homeworkList is rebuilt on every reply, while workList accumulates across pages.
                // It is cleared only on page 0, so with pageSize 5 pages 0 and 1 leave up to 10
                // items.
                if (homeworkList != null) {
                    homeworkList.clear();
                }
                if (pageCount == 0) {
                    if (workList != null) {
                        workList.clear();
                    }
                    if (classList != null) {
                        classList.clear();
                    }
                }
                // Counts as data when either array is non-empty; otherwise the else branch treats
                // the page as past the end.
                if (workmessagearr != null && (workmessagearr.size() != 0 || workarr.size() != 0)) {
                    for (Map<String, Object> map : workmessagearr) {
                        WorkReferenceModel info = WorkReferenceModel.fromMap(map);
                        homeworkList.add(info);
                    }
                    for (Map<String, Object> map : workarr) {
                        // Each work item carries the classes it is already assigned to; they are
                        // marked active and not inactive before being attached as fixedItems.
                        List<Map<String, Object>> alreadlyFixarr = (List<Map<String, Object>>) map.get("alreadlyfixarr");
                        List<ClassModel> fixedClasses = new ArrayList<ClassModel>();
                        for (Map<String, Object> mapClass : alreadlyFixarr) {
                            ClassModel p = new ClassModel();
                            p.classId = (String) mapClass.get("classid");
                            p.className = (String) mapClass.get("classname");
                            p.active = true;
                            p.inactive = false;
                            fixedClasses.add(p);
                        }
                        CorrectionModel sinfo = CorrectionModel.fromMap(map);
                        sinfo.fixedItems = fixedClasses;
                        workList.add(sinfo);
                    }
                    // The adapter shows its homework section only when this reply brought at least
                    // one workmessagearr entry.
                    if (homeworkList.size() > 0) {
                        workAdapter.setShowWorkList(true);
                    } else {
                        workAdapter.setShowWorkList(false);
                    }
                    workAdapter.notifyDataSetChanged();
                } else {
                    // Undoes the pull-up increment so the page index stays on the last page that
                    // had data; at page 0 nothing changes.
                    if (pageCount > 0) {
                        pageCount = pageCount - 1;
                    }
                    workAdapter.notifyDataSetChanged();
                }
            } else {
                // A reply without success also rolls back the page increment, but leaves the lists
                // untouched.
                if (pageCount > 0) {
                    pageCount = pageCount - 1;
                }
            }
        } else if (r.action.toString().equals("getClassListForFixWork")) {
            List<Map<String, Object>> classes = (List<Map<String, Object>>) r.data.get("classarr");
            if (!r.success || classes == null) {
                // 获取班级失败，提示服务器的消息
                onFailure(r);
                return;
            }
            if (classList != null) {
                classList.clear();
            }
            for (int i = 0; i < classes.size(); i++) {
                // The synthetic 全部 row is inserted once, before the first real class, and only
                // when the server returned at least one class.
                if (i == 0) {
                    ClassModel p = new ClassModel();
                    p.className = "全部";
                    classList.add(p);
                }
                Map<String, Object> map = classes.get(i);
                ClassModel p = ClassModel.fromMap(map);
                classList.add(p);
            }
            // halfView dims the screen behind the popup and is hidden again in the listener.
            halfView.setVisibility(View.VISIBLE);
            classPopup = new DateTimePickerPopupWindow(getActivity(), classList, this);
            classPopup.setHomeworkView(this);
            classPopup.setListener(new DateTimePickerPopupWindow.OnDateTimeSelectListener() {
                @Override
                public void onClick(List<ClassModel> classes, boolean submitWork, String handWorkTime) {
                    halfView.setVisibility(View.GONE);
                    if (submitWork) {
                        // The popup's returned selection replaces classList, so
                        // getSelectedClassNames later reads this selection.
                        classList = classes;
                        submitWork(classList, handWorkTime);
                        workAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPupWindowClick(String handWorkTime) {
                }
            });
            classPopup.showAtLocation((View) getActivity().findViewById(R.id.class_ll), Gravity.CENTER, 0, 0);
            // canLoadClasses is set false once the class popup has been shown.
            canLoadClasses = false;
            workAdapter.notifyDataSetChanged();
        } else if (r.action.toString().equals("receiveWork")) {
            // 接受作业成功，刷新列表
            pageCount = 0;
            requestHomeData();
        } else if (r.action.toString().equals("fixWork")) {
            if (r.success) {
                // 提交作业成功，刷新首页列表
                pageCount = 0;
                requestHomeData();
                // The class names are read from classList right away; a page-0 home data reply
                // later clears classList.
                showSubmitDialog(getSelectedClassNames());
            } else {
                // 提交作业失败，提示服务器的消息
                onFailure(r);
            }
        }
    }

    private void showSubmitDialog(List<String> classNames) {
        // The dialog is built and wired only on the first submit. Later calls reuse it and just
        // swap the adapter's items.
        if (submitDialog == null) {
            submitDialog = new FixedWidthDialog(getActivity(), R.style.MyDialog, R.layout.dialog_submit, true);
            submitDialog.show();

            dialogFinishButton = (Button) submitDialog.findViewById(R.id.finish);
            dialogFinishButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitDialog.dismiss();
                }
            });
            dialogListView = (ListView) submitDialog.findViewById(R.id.listview);
            dialogAdapter = new SchoolAdapter(getActivity(), classNames);
            dialogListView.setAdapter(dialogAdapter);
        } else {
            dialogAdapter.updateItems(classNames);
            workAdapter.notifyDataSetChanged();
            submitDialog.show();
        }
    }

    @Override
    public void onFailure(ApiResponse r) {
        super.onFailure(r);
        LoadingUtil.dismissLoading();
        // Besides the base handling, clears the loading indicator and refresh spinner that success
        // would otherwise clear.
        pullRefreshGridView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void switchTab(int position) {
        mainActivity.switchTab(position);
    }

    public void showClassPopup(String startTime) {
        // Does nothing until a getClassListForFixWork reply has created the popup.
        if (classPopup != null) {
            classPopup.showAtLocation((View) getActivity().findViewById(R.id.class_ll), Gravity.CENTER, 0, 0);
            classPopup.setSelectedDate(startTime);
        }
    }

    public void submitWork(List<ClassModel> classes, String handWorkTime) {
        Map<String, String> base = new HashMap<String, String>();
        // This overload also receives the selected classes; selectedHomeworkId comes from the last
        // tapped item.
        Map<String, String> params = ParamsBuilder.build("fixWork", base, classes);
        params.put("homeworkid", selectedHomeworkId);
        params.put("handworktime", handWorkTime);
        requestHelper.post("http://www.service.example:18099/workcat/tapis/fixWork", params, ActionType.fixWork);
    }

    // 接收作业
    public void receiveWork(String workId) {
        LoadingUtil.showLoading(getActivity());
        Map<String, String> base = new HashMap<String, String>();
        Map<String, String> params = ParamsBuilder.build("receiveWork", base);
        params.put("workid", workId);
        requestHelper.post("http://www.service.example:18099/workcat/tapis/receiveWork", params, ActionType.receiveWork);
    }

    public void onHomeworkItemClick(int position) {
        // position indexes workList, so it must follow the adapter's ordering of work items.
        selectedHomeworkId = workList.get(position).workId;
        requestClassList(selectedHomeworkId);
    }

}
