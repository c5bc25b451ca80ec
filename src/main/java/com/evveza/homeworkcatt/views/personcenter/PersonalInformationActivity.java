/*
 * Shows the logged-in user's profile for editing and submits it as an improvePersonalMessage
 * request. onCreate wires the views, then loadUserInfo fills them from
 * HomeWorkCatApplication.getLoginInfo(). A submit is validated in submitPersonalInfo. A successful
 * reply copies the fields into userInfo, a few preferences and the persisted "logininfo" map
 * before closing the screen. The chosen gender lives in isMale and the submitted name in
 * realNameText, and both are read again when the reply arrives.
 */
package com.evveza.homeworkcatt.views.personcenter;

import app.util.MapPrefsStore;
import util.StringUtil;
import app.util.PrefsHelper;
import app.util.ToastUtils;
import app.util.ValidateUtils;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

import java.util.HashMap;
import java.util.Map;

import widget.LoadingUtil;

import model.UserModel;

/**
 * 完善个人信息界面
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    private EditText realNameEt;
    private EditText phoneEt;
    private EditText emailEt;
    private EditText qqEt;
    private EditText wechatEt;
    private EditText addressEt;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    /**
     * Trimmed name captured at submit time; onSuccess stores this value rather than whatever the
     * name field holds when the reply arrives.
     */
    private String realNameText = "";
    private Button submitBtn;
    /**
     * Kept in step with genderGroup by its listener; true maps to sex "1" and false to "2", both
     * in the request and in the stored copies.
     */
    private boolean isMale = true;
    private UserModel userInfo;

    /**
     * 填充信息
     */
    private void loadUserInfo() {
        // Runs after initViews, so setChecked below fires the group listener and isMale follows
        // the stored sex: "1" selects male, and any other value, such as "2", selects female and
        // sets isMale false.
        userInfo = HomeWorkCatApplication.getLoginInfo();
        realNameEt.setText(userInfo.realName);
        String gender = userInfo.sex;
        if (gender.equals("1")) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }
        emailEt.setText(userInfo.email);
        addressEt.setText(userInfo.address);
        qqEt.setText(userInfo.qqNumber);
        wechatEt.setText(userInfo.wxNumber);
        phoneEt.setText(userInfo.phoneNumber);
    }

    private void initViews() {
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        realNameEt = (EditText) findViewById(R.id.realname_et);
        emailEt = (EditText) findViewById(R.id.email_et);
        addressEt = (EditText) findViewById(R.id.address_et);
        qqEt = (EditText) findViewById(R.id.qqnumber_et);
        wechatEt = (EditText) findViewById(R.id.wxnumber_et);
        phoneEt = (EditText) findViewById(R.id.phonenumber_et);
        applyStatusBarPadding((TextView) this.findViewById(R.id.status_bar_tv),R.color.theme_color);
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int radioID) {
                switch (radioID) {
                    case R.id.radioMale:
                        isMale = true;
                        break;
                    case R.id.radioFemale:
                        isMale = false;
                        break;
                }
            }
        });
    }

    /**
     * 存储信息
     */
    private void saveUserInfoAndFinish() {
        Map<String, Object> map = new HashMap<String, Object>();

        // Rebuilds the whole login map from userInfo, including fields this screen never edits,
        // such as picurl and the school entries, so saving does not drop them; userId is stored as
        // a string.
        map.put("userid", Integer.toString(userInfo.userId));
        map.put("username", userInfo.username);
        map.put("realname", userInfo.realName);
        map.put("phonenumber", userInfo.phoneNumber);
        map.put("picurl", userInfo.picUrl);
        map.put("email", userInfo.email);
        map.put("qqnumber", userInfo.qqNumber);
        map.put("wxnumber", userInfo.wxNumber);
        map.put("sex", userInfo.sex);
        map.put("address", userInfo.address);
        map.put("locationschool", userInfo.locationSchool);
        map.put("locationschoolid", userInfo.locationSchoolId);
        map.put("class", userInfo.className);
        // The cast holds because map was created as a HashMap; "logininfo" is the same key that
        // the change-password logout overwrites with null.
        MapPrefsStore.save(this, "logininfo", (HashMap<String, Object>) map);

        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 校验并提交个人信息
     */
    private void submitPersonalInfo() {
        realNameText = realNameEt.getText().toString().trim();
        //检测name为空
        if (StringUtil.isEmpty(realNameText)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String phoneNumber = phoneEt.getText().toString().trim();
            String email = emailEt.getText().toString().trim();
            //判断手机号
            if (!phoneNumber.equals("") && !ValidateUtils.isValidPhone(phoneNumber)) {
                ToastUtils.showShort(PersonalInformationActivity.this, "请输入正确手机号码");
                //判断邮箱
            } else if (!email.equals("") && !ValidateUtils.isValidEmail(email)) {
                ToastUtils.showShort(PersonalInformationActivity.this, "请输入正确邮箱地址");
            } else {
                // devicetype is always "0"; onSuccess recognises the reply by comparing its action
                // with the same improvePersonalMessage name passed to ParamsBuilder.
                Map<String, String> p = new HashMap<>();
                p.put("devicetype", "0");
                p.put("realname", realNameText);
                p.put("phonenumber", phoneNumber);
                p.put("email", emailEt.getText().toString().trim());
                p.put("qqnumber", qqEt.getText().toString().trim());
                p.put("wxnumber", wechatEt.getText().toString().trim());
                if (isMale) {
                    p.put("sex", "1");
                } else {
                    p.put("sex", "2");
                }
                p.put("address", addressEt.getText().toString().trim());
                Map<String, String> params = ParamsBuilder.build("improvePersonalMessage", p);
                requestHelper.post("http://www.service.example:18099/workcat/tapis/improvePersonalMessage", params,
                        ActionType.improvePersonalMessage);
            }
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Routes a non-success status to onFailure, so refused replies share the error handling
        // and loading dismissal used for failed requests.
        if (response.status != ApiResponse.SUCCESS_STATUS) {
            onFailure(response); // refused by the server: its message
        } else if (response.action.toString().equals("improvePersonalMessage")) {
            // Apart from the name, the values below are read from the inputs when the reply
            // arrives, not taken from what was sent; sex and realname also go to PrefsHelper.
            String gender = isMale ? "1" : "2";
            PrefsHelper.putAppString("sex", gender);
            PrefsHelper.putAppString("realname", realNameText);
            userInfo.realName = realNameText;
            userInfo.phoneNumber = phoneEt.getText().toString().trim();
            userInfo.email = emailEt.getText().toString().trim();
            userInfo.qqNumber = qqEt.getText().toString().trim();
            userInfo.wxNumber = wechatEt.getText().toString().trim();
            userInfo.address = addressEt.getText().toString().trim();
            userInfo.sex = gender;
            saveUserInfoAndFinish();
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        // Dismisses the loading indicator after BaseActivity's own handling; also reached from
        // onSuccess for refused replies.
        super.onFailure(response);
        LoadingUtil.dismissLoading();
    }

    /*
     * 关闭当前界面
     *
     * @param v
     */
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitPersonalInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // initViews must run before loadUserInfo, because the fields it fills and the gender
        // listener it relies on are set up there.
        initViews();
        loadUserInfo();
    }
}
