/*
 * Tests the edit-profile screen that the person centre's edit button opens. open() builds the
 * screen from the intent the button started, and set() fills one text field. The first test checks
 * the fields come prefilled from the login, then submits changes and follows them to the server,
 * the stored login and the resumed person centre. The second test checks the local validation
 * refusals and then a server refusal, each leaving the data unchanged.
 */
package com.evveza.homeworkcatt.views.personcenter;

import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.startPersonCentre;
import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PersonalInformationActivityTest extends AppTestBase {

    /**
     * Kept so MainActivity can be paused and resumed after the edit screen closes.
     */
    private ActivityController<MainActivity> main;

    /** The edit screen, opened from the person centre's edit button. */
    private PersonalInformationActivity open() throws Exception {
        main = startPersonCentre();
        main.get().findViewById(R.id.edit_account_Btn).performClick();
        return Robolectric.buildActivity(PersonalInformationActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private static void set(PersonalInformationActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void changesGoToTheServerTheStoredLoginAndThePersonCentre() throws Exception {
        final PersonalInformationActivity a = open();
        assertEquals("张老师", text(a, R.id.realname_et));
        assertEquals("13800000000", text(a, R.id.phonenumber_et));
        assertTrue(((RadioButton) a.findViewById(R.id.radioFemale)).isChecked());

        set(a, R.id.realname_et, " 张明 ");
        set(a, R.id.phonenumber_et, "13900000009");
        set(a, R.id.email_et, "ming@school.example");
        // Choosing male is stored as sex "1".
        a.findViewById(R.id.radioMale).performClick();
        a.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> a.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals("张明", server.get("users.userid=1001.realname"));
        assertEquals("1", server.get("users.userid=1001.sex"));
        assertEquals("13900000009", server.get("users.userid=1001.phonenumber"));
        assertEquals("ming@school.example", server.get("users.userid=1001.email"));
        // A field the form did not touch keeps its server value.
        assertEquals("10001", server.get("users.userid=1001.qqnumber"));

        HomeWorkCatApplication.loginInfo = null; // as after a restart: read back from storage
        UserModel stored = HomeWorkCatApplication.getLoginInfo();
        assertEquals("张明", stored.realName);
        assertEquals("1", stored.sex);
        assertEquals("13900000009", stored.phoneNumber);
        // The class name is not on the form, and it survives in the stored login.
        assertEquals("初一(1)班", stored.className);

        // After MainActivity resumes, the person centre shows the edited name and sex.
        main.pause().resume();
        assertEquals("张明", text(main.get(), R.id.name_tv).trim());
        assertEquals("男", text(main.get(), R.id.sex_tv).trim());
        assertEquals("初一(1)班", text(main.get(), R.id.my_class_tv));
    }

    @Test
    public void emptyNameBadPhoneAndBadEmailAreRefused() throws Exception {
        PersonalInformationActivity a = open();
        set(a, R.id.realname_et, "  ");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        set(a, R.id.realname_et, "张明");
        set(a, R.id.phonenumber_et, "2380000000");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());

        set(a, R.id.phonenumber_et, "");
        set(a, R.id.email_et, "ming@school");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入正确邮箱地址", ShadowToast.getTextOfLatestToast());

        // Lets any queued work run once before the checks that nothing reached the server.
        waitFor(() -> true);
        assertFalse(a.isFinishing());
        assertEquals("张老师", server.get("users.userid=1001.realname"));
        assertEquals("zhang@school.example", server.get("users.userid=1001.email"));

        // A change that the server refuses (the account is gone from it) shows its message and is not stored.
        ((java.util.List<?>) server.get("users")).remove(0);
        set(a, R.id.email_et, "ming@school.example");
        a.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Read back from storage, the login still holds the old name, so the refused change was
        // not saved.
        HomeWorkCatApplication.loginInfo = null;
        assertEquals("张老师", HomeWorkCatApplication.getLoginInfo().realName);
    }
}
