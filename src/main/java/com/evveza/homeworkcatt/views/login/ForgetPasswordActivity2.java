/*
 * Second step of the forgot-password flow: binds the phone label, code field and three buttons,
 * and handles taps. Back closes the screen. Next opens ForgetPasswordActivity3 and finishes this
 * one, so pressing back from step three skips this step.
 */
package com.evveza.homeworkcatt.views.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

public class ForgetPasswordActivity2 extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private Button nextButton;
    private Button getCodeButton;
    private TextView phoneTextView;
    private EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password2);
        initViews();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        getCodeButton = (Button) findViewById(R.id.get_verification_code_btn);
        nextButton = (Button) findViewById(R.id.next_btn);
        phoneTextView = (TextView) findViewById(R.id.phone_tv);
        codeEditText = (EditText) findViewById(R.id.verification_code_et);
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        TextView statusBarTv = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarTv, R.color.white);
    }

    /**
     * Only the back and next ids are handled; any other registered view id falls through the
     * switch without action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.next_btn:
            startActivity(new Intent(this, ForgetPasswordActivity3.class));
            finish();
            break;
        }
    }
}
