/*
 * Tests the login screen. Blank fields are refused before anything is sent, a wrong password shows
 * the server's message, and a good login stores the login info and the account. The saved-account
 * list fills the fields and can delete an account. A recent login lets a reopened screen log in by
 * itself, and a stale one only restores the phone. start builds the screen and then types into
 * both fields, so each test begins from a submit click.
 */
package com.evveza.homeworkcatt.views.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import app.util.PrefsHelper;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * The fields are filled after setup, so they overwrite anything the screen put there on
     * creation.
     */
    private LoginActivity start(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        return activity;
    }

    @Test
    public void emptyPhoneIsRefusedAndNothingIsSent() throws Exception {
        LoginActivity activity = start("", "abc123");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        // The static requestQueue is not public and is read by reflection. It is still null, which
        // shows no request was ever queued.
        Field queue = HomeWorkCatApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        assertNull(queue.get(null));
    }

    @Test
    public void emptyPasswordIsRefused() {
        // A password of a single space is refused like an empty one.
        LoginActivity activity = start("13800000000", " ");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity activity = start("13800000000", "wrong");
        activity.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login stores no login info and leaves the screen open.
        assertNull(HomeWorkCatApplication.getLoginInfo());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void rightPasswordStoresTheLoginAndListsTheAccount() throws Exception {
        final LoginActivity activity = start("13800000000", "abc123");
        activity.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("张老师", HomeWorkCatApplication.getLoginInfo().realName);
        assertEquals(1001, HomeWorkCatApplication.getLoginInfo().userId);
        // With the field cleared, getLoginInfo still returns the class name, so it rebuilds the
        // info from what the login stored.
        HomeWorkCatApplication.loginInfo = null;
        assertEquals("初一(1)班", HomeWorkCatApplication.getLoginInfo().className);
        // Accounts are kept under numbered keys, and the first stored account is index 0.
        SharedPreferences accounts = activity.getSharedPreferences("teacheraccount", Context.MODE_PRIVATE);
        assertEquals("13800000000", accounts.getString("teachername0", null));
    }

    @Test
    public void savedAccountFillsTheFieldsAndItsDeleteIconRemovesIt() {
        SharedPreferences accounts = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("teacheraccount", Context.MODE_PRIVATE);
        // Two accounts are written synchronously with commit, indexes 0 and 1, so the screen built
        // next already sees them.
        accounts.edit().putString("teachername0", "13800000000").putString("teacherpwd0", "abc123")
                .putString("teachername1", "13800000001").putString("teacherpwd1", "abc456").commit();
        LoginActivity activity = start("", "");
        activity.findViewById(R.id.more_account).performClick();
        ListView list = activity.accountListView;
        assertEquals(2, list.getAdapter().getCount());
        // The newest account is listed first.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.phone_et)).getText().toString());
        assertEquals("abc456", ((EditText) activity.findViewById(R.id.password_et)).getText().toString());

        // The delete icon on the first row removes account 1 from both the list and the prefs,
        // leaving account 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_iv).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13800000000", list.getAdapter().getItem(0));
        assertNull(accounts.getString("teachername1", null));
    }

    private static String field(LoginActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenLogsInByItselfWithinThreeDaysOfTheLastLoginAndAfterThatOnlyFillsThePhone() throws Exception {
        logIn();
        // Waiting for the app's threads makes sure the login time has been written before
        // loginInfo is cleared.
        awaitAppThreads(); // the login time is stored
        HomeWorkCatApplication.loginInfo = null; // the teacher left the app without logging out
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> again.isFinishing());
        assertEquals("13800000000", field(again, R.id.phone_et));
        assertEquals("abc123", field(again, R.id.password_et));
        assertEquals("张老师", HomeWorkCatApplication.loginInfo.realName);

        // Waiting again lets the automatic login finish its writes, which could otherwise
        // overwrite the backdated time set next.
        awaitAppThreads();
        // 4 × 86400000 ms backdates the last login four days, past the three-day limit. The
        // reopened screen then restores only the phone, clears the stored password and stays open.
        PrefsHelper.putAppString("logintime", "" + (System.currentTimeMillis() - 4 * 86400000L));
        final LoginActivity stale = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> "13800000000".equals(field(stale, R.id.phone_et)));
        assertEquals("", field(stale, R.id.password_et));
        assertEquals("", PrefsHelper.getAppString("password"));
        assertFalse(stale.isFinishing());
    }
}
