/*
 * Gives every fragment a RequestHelper that reports back to the fragment itself, a default failure
 * toast, and an onShow hook run from onResume. Subclasses override onSuccess and onClick to handle
 * their own responses and retry taps. They call bindGridView to attach loading-state views to a
 * grid.
 */
package com.evveza.homeworkcatt;

import api.ApiResponse;
import api.RequestHelper;
import api.ResponseListener;

import loading.LoadingStateHelper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import application.HomeWorkCatApplication;

/**
 * The fragments' counterpart of BaseActivity: it receives request results from requestHelper and
 * retry clicks from the loading-state views, since it is their listener.
 */
public class BaseFragment extends Fragment implements ResponseListener, View.OnClickListener {

    /**
     * Null until bindGridView runs.
     */
    private LoadingStateHelper stateHelper;

    protected RequestHelper requestHelper;
    protected Context context;

    /**
     * Ready before the fragment is attached, since hosts load a page right after creating it.
     */
    public BaseFragment() {
        requestHelper = new RequestHelper();
        requestHelper.listener = this;
        // The application context keeps toasts working while the fragment is detached from its
        // activity.
        this.context = HomeWorkCatApplication.context;
    }

    /**
     * Does nothing here, so a subclass that sends requests must override it to see its results.
     */
    @Override
    public void onSuccess(ApiResponse response) {

    }

    protected void bindGridView(GridView gv) {
        // getActivity is null before attach, so this must run once the fragment is attached.
        stateHelper = new LoadingStateHelper(getActivity(), gv);
        stateHelper.setOnRetryListener(this);
    }

    @Override
    public void onFailure(ApiResponse response) {
        // A missing or empty message falls back to a generic network-failure toast.
        if (response.message == null || response.message.equals("")) {
            // Uses the same text RequestHelper gives network errors.
            Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Retry taps do nothing unless a subclass overrides this.
     */
    public void onClick(View v) {
    }

    /**
     * Called each time the fragment is shown, once its views exist.
     */
    public void onShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, not just the first
        // display.
        onShow();
    }
}
