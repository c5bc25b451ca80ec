/*
 * Registration screen: binds the phone, code and two password fields plus three buttons, and sends
 * taps through one onClick. Back finishes the activity. The other two buttons call
 * requestVerificationCode and submitRegistration.
 */
package com.evveza.homeworkcatt.views.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText passwordEditText;
    private EditText surePasswordEditText;
    private Button getCodeButton;
    private Button submitButton;
    private Button backButton;
    private String phoneNumber;
    private String verificationCode;
    private String sendType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initViews();
    }

    /**
     * All three buttons use this activity as their listener, so each needs its own case in
     * onClick. The status bar view gets padding in the theme color.
     */
    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.regist_phone_et);
        codeEditText = (EditText) findViewById(R.id.verification_code_et);
        passwordEditText = (EditText) findViewById(R.id.regist_password_et);
        surePasswordEditText = (EditText) findViewById(R.id.sure_password_et);
        getCodeButton = (Button) findViewById(R.id.get_verification_code_btn);
        submitButton = (Button) findViewById(R.id.regist_submit_btn);
        backButton = (Button) findViewById(R.id.back_btn);

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        TextView statusBarTv = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarTv, R.color.theme_color);
    }

    private void requestVerificationCode() {
    }

    private void submitRegistration() {
    }

    /**
     * Dispatches on the view id; ids other than the three listed cases are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.get_verification_code_btn:
            requestVerificationCode();
            break;
        case R.id.regist_submit_btn:
            submitRegistration();
            break;
        }
    }
}
