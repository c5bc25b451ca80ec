/*
 * Drives the change-password screen end to end and checks what each outcome leaves behind. open()
 * logs in through the person centre, taps its change-password entry and builds the screen from the
 * intent that MainActivity started. submit() fills the three fields and taps OK, and logInWith()
 * feeds a phone number and password into a login screen built from a given intent. The success
 * test checks the server's stored hash, the cleared login, that only the new password logs in, and
 * where MainActivity lands afterwards. The refusal test checks that each rejected attempt leaves
 * the hash and the login as they were.
 */
package com.evveza.homeworkcatt.views.personcenter;

import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.startPersonCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.util.PasswordEncoder;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;
import com.evveza.homeworkcatt.views.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppTestBase {

    /**
     * The hash the account must still hold after a refused change; it matches only while the
     * server's account starts with "abc123".
     */
    private static final String OLD = PasswordEncoder.encode("abc123");

    /**
     * Kept in a field so the success test can cycle MainActivity's lifecycle after the login
     * screen has finished.
     */
    private ActivityController<MainActivity> main;

    /** The change-password screen, opened from the person centre. */
    private ChangePasswordActivity open() throws Exception {
        main = startPersonCentre();
        main.get().findViewById(R.id.changepassword).performClick();
        // getNextStartedActivity returns the intent the click produced, so the screen is built
        // with whatever the person centre put on it.
        return Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private static void submit(ChangePasswordActivity a, String old, String fresh, String again) {
        ((EditText) a.findViewById(R.id.oldpassword_et)).setText(old);
        ((EditText) a.findViewById(R.id.newpassword_et)).setText(fresh);
        ((EditText) a.findViewById(R.id.sure_newpassword_et)).setText(again);
        a.findViewById(R.id.ok_btn).performClick();
    }

    /**
     * The success test calls this twice with the same intent, so each attempt gets a fresh
     * LoginActivity; the caller checks whether that one finished.
     */
    private static LoginActivity logInWith(Intent intent, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.submit_btn).performClick();
        return login;
    }

    @Test
    public void theRightOldPasswordChangesItThenOnlyTheNewOneLogsIn() throws Exception {
        final ChangePasswordActivity a = open();
        submit(a, "abc123", "abc456", "abc456");
        // The screen finishing marks the change as done, and only then are the server and the
        // login read.
        waitFor(() -> a.isFinishing());
        assertEquals(PasswordEncoder.encode("abc456"), server.get("users.userid=1001.password"));
        // A successful change also drops the current login, so the user must sign in again.
        assertNull(HomeWorkCatApplication.getLoginInfo());
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // The old password is now refused: the error toast appears and this login screen stays
        // open.
        final LoginActivity refused = logInWith(toLogin, "abc123");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        final LoginActivity accepted = logInWith(toLogin, "abc456");
        waitFor(() -> accepted.isFinishing());
        assertEquals("张老师", HomeWorkCatApplication.getLoginInfo().realName);

        // After signing in again, a full stop and restart of MainActivity must bring it back on
        // the homework tab, not the person centre.
        main.pause().stop().restart().start().resume();
        waitFor(() -> PersonCenterFragmentTest.shown(main.get()) instanceof HomeworkFragment);
    }

    @Test
    public void aMismatchAWeakPasswordAndAWrongOldOneAreRefused() throws Exception {
        final ChangePasswordActivity a = open();
        submit(a, "abc123", "abc456", "abc457");
        // The mismatch and weak-password checks answer at once and are asserted directly; only the
        // wrong old password needs the server, so that toast is waited for.
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
        submit(a, "abc123", "123456", "123456");
        assertEquals("密码不符合标准", ShadowToast.getTextOfLatestToast());
        submit(a, "wrong1", "abc456", "abc456");
        waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));

        // None of the three attempts closes the screen, changes the stored hash or logs the user
        // out.
        assertFalse(a.isFinishing());
        assertEquals(OLD, server.get("users.userid=1001.password"));
        assertEquals("张老师", HomeWorkCatApplication.getLoginInfo().realName);
    }
}
