/*
 * Base activity that registers itself as RequestHelper's listener and as the retry click listener
 * of a LoadingStateHelper. It shows failure toasts and sizes a status-bar spacer view. The four
 * onShow methods forward to the state helper, so a subclass must call bindGridView before any of
 * them, or they hit a null stateHelper.
 */
package com.evveza.homeworkcatt;

import api.ApiResponse;
import api.RequestHelper;
import api.ResponseListener;

import loading.LoadingStateHelper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import application.HomeWorkCatApplication;

public class BaseActivity extends FragmentActivity implements ResponseListener, View.OnClickListener {

    private LoadingStateHelper stateHelper;

    protected RequestHelper requestHelper;
    protected Context context;



    /**
     * Runs before the activity is attached, so context is the Application's static context, which
     * is null unless the application's onCreate has run.
     */
    public BaseActivity() {
        requestHelper = new RequestHelper();
        requestHelper.listener = this;
        this.context = HomeWorkCatApplication.context;
    }

    /**
     * No-op by default; subclasses override to handle results.
     */
    @Override
    public void onSuccess(ApiResponse response) {

    }

    protected void bindGridView(GridView gv) {
        stateHelper = new LoadingStateHelper(this, gv);
        stateHelper.setOnRetryListener(this);
    }

    @Override
    public void onFailure(ApiResponse response) {
        // The null check comes before equals, so a null message shows the generic network-failure
        // toast instead of throwing; an empty message shows it too.
        if(response.message == "" || response.message == null || response.message.equals("") == true) {
            Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passing -1 for colorResId keeps the view's current background. Below KitKat the spacer is
     * hidden, and the status bar is left opaque.
     */
    public void applyStatusBarPadding(View statusBar, int colorResId) {
        if (HomeWorkCatApplication.isKitKatOrLater) {
            statusBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams slp = statusBar.getLayoutParams();
            slp.height = HomeWorkCatApplication.statusBarHeight;
            if (colorResId != -1) statusBar.setBackgroundResource(colorResId);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity's grid is switched back to its list state.
        if (isFinishing() && stateHelper != null) stateHelper.showList();
    }

    public void onShowEmpty(View refreshView) {
        stateHelper.showEmpty();
    }

    public void onShowError(View refreshView) {
        stateHelper.showError();
    }

    public void onShowList(View refreshView) {
        stateHelper.showList();
    }

    public void onShowLoading(View refreshView) {
        stateHelper.showLoading();
    }
}
