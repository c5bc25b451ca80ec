/*
 * Teacher login screen that also remembers a list of saved accounts. Saved accounts live in the
 * teacheraccount preferences as teachername{i}/teacherpwd{i} pairs with indices 0 to count-1, so
 * count is half the map size. The popup lists them newest first. A successful login stores the
 * credentials and the time, sets refresh flags read by other screens, and finishes. On start,
 * saved credentials can trigger automatic login: network time is fetched on a worker thread, then
 * checked against the last login in messageHandler.
 */
package com.evveza.homeworkcatt.views.login;

import adapter.SavedNameAdapter;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import app.util.MapPrefsStore;
import app.util.NetworkTime;
import app.util.PasswordEncoder;
import app.util.PrefsHelper;
import util.StringUtil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.UserModel;

import widget.LoadingUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Button submitButton;
    Button forgetPasswordButton;
    Button backButton;
    Button registerButton;

    ImageView moreAccountButton;

    LinearLayout accountSelectView;
    ListView accountListView;
    private PopupWindow accountPopup;

    private SharedPreferences accountPrefs;
    private Map<String, String> accountMap;
    private SavedNameAdapter accountAdapter;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private String phoneInput;
    private String passwordInput;
    /**
     * Stays -1 until fetchNetworkTime has run; messageHandler reads it after the worker thread has
     * set it.
     */
    private long networkMillis = -1;
    /**
     * Tab index handed to HomeWorkCatApplication.currentTab after login; it comes from the
     * "screen" extra and defaults to the homework tab.
     */
    private int screenType = MainActivity.TAB_HOMEWORK;

    /**
     * 将 start 之后的帐号依次前移一位，并删除最后一个帐号。
     */
    private void shiftAccounts(int start, int end, SharedPreferences.Editor editor) {
        // Moves each pair one index down, then removes the old last index. With start 1 and end 3,
        // pair 2 moves to 1 and index 2 is removed, keeping indices contiguous.
        for (int i = start; i < end; i++) {
            editor.putString("teachername" + i, accountPrefs.getString("teachername" + Integer.toString(i + 1), ""));
            editor.putString("teacherpwd" + i, accountPrefs.getString("teacherpwd" + Integer.toString(i + 1), ""));
        }
        int pos = end - 1;
        // The first commit also writes the puts made in the loop, because they share this editor.
        editor.remove("teachername" + pos).commit();
        editor.remove("teacherpwd" + pos).commit();
    }

    private String savedPhone;
    private String savedPassword;
    private String lastLoginTime;

    /**
     * Runs on the main thread and receives the codes sent by fetchNetworkTime: 0 checks for
     * automatic login and 1 stores the login time.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final long ONE_DAY = 86400000;
            switch (msg.what) {
            case 0:
                // The three-day window is 3 × 86400000 = 259200000 ms. A last login 2 days before
                // network time fills both fields and logs in; 4 days before keeps the phone but
                // clears the stored password.
                if (networkMillis - Long.parseLong(lastLoginTime) <= (3 * ONE_DAY)) {
                    phoneEditText.setText(savedPhone);
                    passwordEditText.setText(savedPassword);
                    doLogin();
                } else {
                    phoneEditText.setText(savedPhone);
                    passwordEditText.setText("");
                    PrefsHelper.putAppString("password", "");
                }
                break;
            case 1:
                // Stores network time, not device time, as the reference for the next
                // automatic-login check.
                PrefsHelper.putAppString("logintime", "" + networkMillis);
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        readScreenExtra();
        initAccountPopup();
        loadSavedLogin();
    }

    private void fetchNetworkTime(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network lookup runs off the main thread, and the handler brings the result
                // back to the UI thread.
                networkMillis = NetworkTime.getNetworkMillis();
                messageHandler.sendEmptyMessage(what);
            }
        }).start();
    }

    private void readScreenExtra() {
        screenType = getIntent().getIntExtra("screen", MainActivity.TAB_HOMEWORK);
    }

    @SuppressWarnings("deprecation")
    private void initAccountPopup() {
        accountPrefs = this.getSharedPreferences("teacheraccount", Context.MODE_PRIVATE);
        // Every key in this file is assumed to be part of a name/password pair, so size/2 is the
        // account count. Iterating from the highest index down puts the newest account first.
        accountMap = (Map<String, String>) accountPrefs.getAll();
        List<String> accountList = new ArrayList<>();
        for (int i = accountMap.size() / 2 - 1; i >= 0; i--) {
            accountList.add(accountPrefs.getString("teachername" + i, ""));
        }
        accountAdapter = new SavedNameAdapter(accountList);
        accountAdapter.setLoginActivity(this);
        accountSelectView = (LinearLayout) getLayoutInflater().inflate(R.layout.select_account, null);
        accountListView = (ListView) accountSelectView.findViewById(R.id.select_account_list);
        accountListView.setAdapter(accountAdapter);
        // The popup is three quarters of the screen width, for example 810 px on a 1080 px
        // display.
        popupWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 6 / 8;
        accountPopup = new PopupWindow(accountSelectView, popupWidth, LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        accountPopup.setOutsideTouchable(true);

        // listview点击事件
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String teachername = parent.getItemAtPosition(position).toString();
                // The list is reversed, so the storage index is count - position - 1; with 3
                // accounts, row 0 reads teacherpwd2.
                String teacherpwd = accountPrefs.getString("teacherpwd" + Integer.toString(accountAdapter.getCount() - position - 1), "");
                phoneEditText.setText(teachername);
                passwordEditText.setText(teacherpwd);
                accountPopup.dismiss();
            }
        });
    }

    int popupWidth;

    private void loadSavedLogin() {
        savedPhone = PrefsHelper.getAppString("phonenumber");
        savedPassword = PrefsHelper.getAppString("password");
        // Automatic login is tried only when phone, password and last login time are all saved;
        // otherwise the form stays empty.
        if (!StringUtil.isEmpty(savedPhone) && !StringUtil.isEmpty(savedPassword)) {
            lastLoginTime = PrefsHelper.getAppString("logintime");
            if (!StringUtil.isEmpty(lastLoginTime)) {
                fetchNetworkTime(0);
            }
        }
    }

    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.phone_et);
        passwordEditText = (EditText) findViewById(R.id.password_et);
        submitButton = (Button) findViewById(R.id.submit_btn);
        backButton = (Button) findViewById(R.id.back_btn);
        moreAccountButton = (ImageView) findViewById(R.id.more_account);
        registerButton = (Button) findViewById(R.id.regist_btn);
        forgetPasswordButton = (Button) findViewById(R.id.forget_password_btn);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        moreAccountButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        TextView statusBarTv = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarTv, R.color.theme_color);
    }

    private void gotoForgetPassword() {
        startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity1.class));
    }

    private void doLogin() {
        LoadingUtil.showLoading(this);
        // check input values
        phoneInput = phoneEditText.getText().toString().trim();
        passwordInput = passwordEditText.getText().toString().trim();
        // Empty input is rejected locally, and the loading indicator shown above is dismissed here
        // because no request will answer.
        if (StringUtil.isEmpty(phoneInput)) {
            Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
            LoadingUtil.dismissLoading();
        } else if (StringUtil.isEmpty(passwordInput)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            LoadingUtil.dismissLoading();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("devicetype", "0");
            params.put("phonenumber", phoneInput);
            // Only the encoded password is sent; the trimmed plain input is what gets saved on
            // success.
            params.put("password", PasswordEncoder.encode(passwordInput));
            Map<String, String> map = ParamsBuilder.build("userLogin", params);
            requestHelper.post("http://www.service.example:18099/workcat/tapis/userLogin", map, ActionType.userLogin);
        }
    }

    int accountCount;

    private void gotoRegister() {
        startActivity(new Intent(LoginActivity.this, RegistActivity.class));
    }

    /*---处理返回数据---*/
    @Override
    public void onSuccess(ApiResponse r) {
        LoadingUtil.dismissLoading();
        if (r.action.toString().equals("userLogin")) {
            // Success depends on the status code; any other status shows the server message and
            // stays on the screen.
            if (r.status == ApiResponse.SUCCESS_STATUS) {
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                // These two values feed loadSavedLogin's automatic login on the next start.
                PrefsHelper.putAppString("phonenumber", phoneInput);
                PrefsHelper.putAppString("password", passwordInput);
                // store all map values
                Map<String, Object> map = (Map<String, Object>) r.data;
                MapPrefsStore.save(this, "logininfo", (HashMap<String, ?>) map);
                HomeWorkCatApplication.loginInfo = UserModel.fromMap(map);
                PrefsHelper.putAppString("sex", HomeWorkCatApplication.loginInfo.sex);
                PrefsHelper.putAppString("realname", HomeWorkCatApplication.loginInfo.realName);
                fetchNetworkTime(1);

                // Checks whether the phone is already saved; a match only updates that slot's
                // password.
                accountCount = accountMap.size() / 2;
                boolean newAccount = true;
                for (int i = 0; i < accountCount; i++) {
                    if (accountMap.get("teachername" + i).equals(phoneInput)) { // 有重复老师时替换密码
                        newAccount = false;
                        accountPrefs.edit().putString("teacherpwd" + i, passwordInput).commit();
                        break;
                    }
                }
                if (newAccount) {
                    // A new account takes the next free index, which is count, so it appears first
                    // in the reversed list.
                    accountPrefs.edit().putString("teachername" + accountCount, phoneInput)
                            .putString("teacherpwd" + accountCount, passwordInput).commit();
                }
                refreshAccountList();

                // 设置刷新标志
                PrefsHelper.putAppString("homepage_is_refresh", "1");
                PrefsHelper.putAppString("class_is_refresh", "1");
                PrefsHelper.putAppString("photo_is_refresh", "1");
                PrefsHelper.putAppString("teaches_is_refresh", "1");

                finish();
                // currentTab is set after finish() is called; MainActivity is expected to read it
                // when it resumes.
                HomeWorkCatApplication.currentTab = screenType;
            } else {
                Toast.makeText(this, r.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void removeAccount(int position) {
        accountMap = (Map<String, String>) accountPrefs.getAll();
        SharedPreferences.Editor editor = accountPrefs.edit();
        int count = accountMap.size() / 2;
        // Removing the last index needs no shift; any other position moves the later pairs down a
        // slot. position is used directly as the storage index.
        if (count - 1 == position) {
            editor.remove("teachername" + position).commit();
            editor.remove("teacherpwd" + position).commit();
        } else {
            shiftAccounts(position, count, editor); // 后面切换到前面(从索引为position开始,将position+1赋值给position)
        }

        refreshAccountList();
    }

    @Override
    public void onFailure(ApiResponse r) {
        super.onFailure(r);
        LoadingUtil.dismissLoading();
    }

    @SuppressWarnings("deprecation")
    public void refreshAccountList() {
        // Reloads from preferences so the list matches storage after a save or a removal. When the
        // last account is gone, the popup closes.
        accountMap = (Map<String, String>) accountPrefs.getAll();
        List<String> accountList = new ArrayList<>();
        int count = accountMap.size() / 2;
        for (int i = count - 1; i >= 0; i--) {
            accountList.add(accountPrefs.getString("teachername" + i, ""));
        }
        if (count <= 0) {
            accountPopup.dismiss();
        }
        accountAdapter.setItems(accountList);
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.more_account:
            // The popup opens only when at least one preference entry exists.
            if (accountMap.size() > 0) {
                accountPopup.showAsDropDown(phoneEditText);
            }
            break;
        case R.id.submit_btn:
            doLogin();
            break;
        case R.id.regist_btn:
            gotoRegister();
            break;
        case R.id.forget_password_btn:
            gotoForgetPassword();
            break;
        }
    }
}
