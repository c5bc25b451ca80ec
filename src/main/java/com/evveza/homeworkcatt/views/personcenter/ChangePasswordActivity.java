/*
 * Lets a logged-in user change their password. The confirm button first checks that the new
 * password and its confirmation match, then checks that the new one passes ValidateUtils. Only
 * then does it post the old and new values, each passed through PasswordEncoder, as a
 * getChangePassword request. The reply arrives through the BaseActivity callbacks onSuccess or
 * onFailure, and both dismiss the loading indicator shown before the post. A successful change
 * clears the stored login and saved credentials and opens LoginActivity, so the user must sign in
 * again.
 */
package com.evveza.homeworkcatt.views.personcenter;

import app.util.MapPrefsStore;
import app.util.PasswordEncoder;
import app.util.PrefsHelper;
import app.util.ToastUtils;
import app.util.ValidateUtils;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import widget.LoadingUtil;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Old, new and confirmation inputs; every read of them is trimmed, so leading or trailing
     * spaces are never part of what is compared or sent.
     */
    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private EditText confirmPasswordEt;
    private Button okButton, backButton;

    private void initViews() {
        applyStatusBarPadding((TextView) findViewById(R.id.status_bar_tv), R.color.theme_color);
        backButton = (Button) findViewById(R.id.back_btn);
        okButton = (Button) findViewById(R.id.ok_btn);
        oldPasswordEt = (EditText) findViewById(R.id.oldpassword_et);
        newPasswordEt = (EditText) findViewById(R.id.newpassword_et);
        confirmPasswordEt = (EditText) findViewById(R.id.sure_newpassword_et);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 退出登录并跳转到登录界面
     */
    private void logoutAndGoToLogin() {
        // Resets the in-memory session and overwrites the persisted "logininfo" map with null, so
        // nothing in the app still treats the user as logged in.
        HomeWorkCatApplication.currentTab = 1;
        HomeWorkCatApplication.loginInfo = null;
        MapPrefsStore.save(context, "logininfo", null);

        // 清除保存的手机号与密码
        PrefsHelper.putAppString("phonenumber", null);
        PrefsHelper.putAppString("password", null);
        // 1 表示首页需要刷新
        PrefsHelper.putAppString("homepage_is_refresh", "1");
        finish();
        startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
    }

    private boolean checkPasswordsMatch() {
        // Compares the trimmed texts, so "abc " and "abc" count as matching; two empty fields also
        // match and then fall through to the strength check.
        return newPasswordEt.getText().toString().trim().equals(confirmPasswordEt.getText().toString().trim());
    }

    private void submitChangePassword() {
        /* 修改密码 */
        LoadingUtil.showLoading(this);
        Map<String, String> p = new HashMap<>();
        p.put("password", PasswordEncoder.encode(newPasswordEt.getText().toString().trim()));
        p.put("oldpassword", PasswordEncoder.encode(oldPasswordEt.getText().toString().trim()));
        Map<String, String> params = ParamsBuilder.build("getChangePassword", p);
        requestHelper.post("http://www.service.example:18099/workcat/tapis/getChangePassword", params,
                ActionType.getChangePassword);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        LoadingUtil.dismissLoading();
        // Replies for other actions are ignored here, but the loading indicator has already been
        // dismissed above for every reply.
        if (response.action.toString().equals("getChangePassword")) {
            if (response.status == ApiResponse.SUCCESS_STATUS) {
                logoutAndGoToLogin();
                finish();
            } else {
                ToastUtils.showShort(this, "密码修改失败");
            }
        }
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
                finish();
                break;
            //确认提交
            case R.id.ok_btn:
                //确认密码是否一致
                if (!checkPasswordsMatch()) {
                    ToastUtils.showShort(this, "输入密码不一致");
                    // 是否符合密码标准
                } else if (!ValidateUtils.isValidPassword(newPasswordEt.getText().toString().trim())) {
                    ToastUtils.showShort(this, "密码不符合标准");
                } else {
                    submitChangePassword();
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initViews();
    }
}
