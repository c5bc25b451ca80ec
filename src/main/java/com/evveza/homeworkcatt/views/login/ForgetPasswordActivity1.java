/*
 * Shows the first password-reset screen. Next opens ForgetPasswordActivity2 and finishes this
 * screen, and back simply finishes it. The status bar view and a white colour are handed to
 * applyStatusBarPadding from BaseActivity.
 */
package com.evveza.homeworkcatt.views.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

/**
 * Step 1 of a password reset: leads to step 2.
 */
public class ForgetPasswordActivity1 extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password1);
        backButton = (Button) findViewById(R.id.back_btn);
        nextButton = (Button) findViewById(R.id.next_btn);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        TextView statusBarTv = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarTv, R.color.white);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_btn:
            finish();
            break;
        // Finishing after the start removes this step from the back stack, so pressing back in
        // step 2 does not return here.
        case R.id.next_btn:
            startActivity(new Intent(this, ForgetPasswordActivity2.class));
            finish();
            break;
        }
    }
}
