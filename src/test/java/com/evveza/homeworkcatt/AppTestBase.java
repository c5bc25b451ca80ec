package com.evveza.homeworkcatt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.views.login.LoginActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import widget.LoadingUtil;

/**
 * Runs each test against the stub web service (its data reloaded before each test), with the
 * app's process-wide state cleared as a fresh start would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18099, "stubs/data.json");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void freshState() throws Exception {
        server.reset();
        HomeWorkCatApplication.loginInfo = null;
        HomeWorkCatApplication.defaultFlag = 1;
        Field queue = HomeWorkCatApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        Field loading = LoadingUtil.class.getDeclaredField("dialog");
        loading.setAccessible(true);
        loading.set(null, null);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    protected static void logIn() throws Exception {
        logIn(null);
    }

    /** Logs the first teacher in through the login screen (started by the given intent), as a user would. */
    protected static void logIn(Intent intent) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> login.isFinishing());
    }
}
