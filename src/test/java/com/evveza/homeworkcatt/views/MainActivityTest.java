/*
 * Tests MainActivity's bottom tabs and back key, and the login screen's links to registration and
 * to the three password-reset steps. start builds the activity and idles the looper once. tab
 * resolves a tab through its icon's parent, and shownFragment reads content_view. Intents that the
 * activities start are taken from Robolectric's shadow. In the reset flow, each one is used to
 * build the next activity, so each step starts with what the previous step sent.
 */
package com.evveza.homeworkcatt.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import app.callback.MainTabsFragment;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;
import com.evveza.homeworkcatt.views.login.ForgetPasswordActivity1;
import com.evveza.homeworkcatt.views.login.ForgetPasswordActivity2;
import com.evveza.homeworkcatt.views.login.ForgetPasswordActivity3;
import com.evveza.homeworkcatt.views.login.LoginActivity;
import com.evveza.homeworkcatt.views.login.RegistActivity;
import com.evveza.homeworkcatt.views.personcenter.PersonCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A condition that is always true idles the main looper once and then returns.
        waitFor(() -> true);
        return controller;
    }

    /** A bottom tab, found by its icon: HomeworkFragment's layout has a class_ll of its own. */
    private View tab(MainActivity activity, int icon) {
        return (View) activity.findViewById(icon).getParent();
    }

    private Object shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    @Test
    public void tabsTappedWhileLoggedOutOpenTheLoginScreenForThatTab() throws Exception {
        MainActivity activity = start().get();
        // The "screen" extra numbers these tabs 1 to 3 in this order.
        int[] tabs = { R.id.main_page_iv, R.id.category_iv, R.id.my_package_iv };
        for (int i = 0; i < tabs.length; i++) {
            tab(activity, tabs[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent of its own tab.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(i + 1, started.getIntExtra("screen", 0));
        }
    }

    @Test
    public void afterLoginTheTabAskedForIsShown() throws Exception {
        ActivityController<MainActivity> controller = start();
        tab(controller.get(), R.id.category_iv).performClick();
        Intent toLogin = shadowOf(controller.get()).getNextStartedActivity();
        // The login screen gets the intent that asked for tab 2, so the class tab is the one shown
        // after returning.
        logIn(toLogin);
        // Takes the activity through stop and restart, as coming back from the login screen does,
        // so its start and resume steps pick the remembered tab.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> true);
        assertTrue(shownFragment(controller.get()) instanceof MainTabsFragment);
        tab(controller.get(), R.id.my_package_iv).performClick();
        waitFor(() -> true);
        assertTrue(shownFragment(controller.get()) instanceof PersonCenterFragment);
    }

    @Test
    public void backKeyOnAMainTabAsksBeforeLeaving() throws Exception {
        logIn();
        MainActivity activity = start().get();
        // A logged-in start shows the homework tab first.
        assertTrue(shownFragment(activity) instanceof HomeworkFragment);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancle_btn_layout).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling the dialog keeps the user logged in.
        assertTrue(HomeWorkCatApplication.getLoginInfo() != null);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.findViewById(R.id.ok_btn_layout).performClick();
        // Confirming finishes the activity and clears the login info.
        assertTrue(activity.isFinishing());
        assertNull(HomeWorkCatApplication.getLoginInfo());
    }

    @Test
    public void registerAndForgottenPasswordScreensOpenAndStepThrough() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.regist_btn).performClick();
        assertEquals(RegistActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.forget_password_btn).performClick();
        Intent step1 = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity1.class.getName(), step1.getComponent().getClassName());

        // Each step is built from the intent the previous step started, so any extras pass along
        // the chain.
        ForgetPasswordActivity1 first = Robolectric.buildActivity(ForgetPasswordActivity1.class, step1).setup().get();
        first.findViewById(R.id.next_btn).performClick();
        Intent step2 = shadowOf(first).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity2.class.getName(), step2.getComponent().getClassName());
        ForgetPasswordActivity2 second = Robolectric.buildActivity(ForgetPasswordActivity2.class, step2).setup().get();
        second.findViewById(R.id.next_btn).performClick();
        Intent step3 = shadowOf(second).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity3.class.getName(), step3.getComponent().getClassName());
        ForgetPasswordActivity3 third = Robolectric.buildActivity(ForgetPasswordActivity3.class, step3).setup().get();
        third.findViewById(R.id.next_btn).performClick();
        // The third step finishes instead of starting another screen.
        assertTrue(third.isFinishing());
    }
}
