/*
 * Base for the app's Robolectric tests. One StubServer on port 18099 serves the data file for a
 * whole test class. Before each test, the server data is reset and the application's static login
 * info, current tab, request queue and loading dialog are cleared. After each test, the work that
 * could post to the main looper later is stopped and its threads are joined; a snapshot of the
 * threads taken at the start keeps older threads out of this. Tests act on the UI and then call
 * waitFor, which idles the main looper until replies from Volley's threads are delivered.
 */
package com.evveza.homeworkcatt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.views.login.LoginActivity;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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

    /**
     * Shared by every test of a class. Subclasses read and edit its data through get.
     */
    protected static StubServer server;

    /**
     * Snapshot taken in freshState. Only threads missing from it are cancelled or joined.
     */
    private Set<Thread> threadsBefore;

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
        // Tab 1 is the tab shown on start, as MainActivityTest's HomeworkFragment check relies on.
        HomeWorkCatApplication.currentTab = 1;
        // A null queue is also what requestsAnswered and endBackgroundWork treat as nothing to
        // wait for.
        accessible(HomeWorkCatApplication.class, "requestQueue").set(null, null);
        accessible(LoadingUtil.class, "dialog").set(null, null);
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /**
     * Ends what the test left running that would post to the main looper during a later test: every
     * request of the app's queue is cancelled (Volley delivers no reply of a cancelled request) and
     * the queue stopped, the image loader takes no more tasks and is stopped (the next start
     * configures it anew), the timers are cancelled, and then the threads that they and the app
     * started are waited for.
     */
    @After
    public void endBackgroundWork() throws Exception {
        RequestQueue queue = (RequestQueue) accessible(HomeWorkCatApplication.class, "requestQueue").get(null);
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        Object engine = accessible(ImageLoader.class, "engine").get(ImageLoader.getInstance());
        // The image loader's engine and its taskDistributor are private, so they are reached by
        // reflection. The loader waits up to 30 seconds for queued tasks to end.
        ExecutorService distributor = (ExecutorService) accessible(engine.getClass(), "taskDistributor").get(engine);
        distributor.shutdown();
        distributor.awaitTermination(30, TimeUnit.SECONDS);
        ImageLoader.getInstance().destroy();
        // Only timers started during this test are cancelled, matched by the Timer-N name that
        // Timer threads get by default.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().matches("Timer-\\d+")) cancelTimer(thread);
        }
        // The pattern covers plain threads, timer threads and the image loader's pool threads.
        // Passing true also waits for Volley's dispatchers, which end after queue.stop.
        joinThreads("Thread-\\d+|Timer-\\d+|uil-pool-(d-)?\\d+-thread-\\d+", true);
    }

    private static Field accessible(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** What Timer.cancel does, for a timer that only its thread still knows: no task runs after it. */
    private static void cancelTimer(Thread timerThread) throws Exception {
        // Relies on the JDK's private names queue and newTasksMayBeScheduled in the timer's thread
        // class.
        Object queue = accessible(timerThread.getClass(), "queue").get(timerThread);
        Field more = accessible(timerThread.getClass(), "newTasksMayBeScheduled");
        Method clear = queue.getClass().getDeclaredMethod("clear");
        clear.setAccessible(true);
        // Holds the queue's lock, as Timer does. With the flag false and the queue cleared, notify
        // wakes a waiting thread so that it exits.
        synchronized (queue) {
            more.setBoolean(timerThread, false);
            clear.invoke(queue);
            queue.notify();
        }
    }

    /** Waits for the threads that the app itself started since the test began (not Volley's) to end. */
    protected void awaitAppThreads() throws Exception {
        joinThreads("Thread-\\d+", false);
    }

    private void joinThreads(String names, boolean withVolley) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadsBefore.contains(thread) || !thread.getName().matches(names)) continue;
            if (!withVolley && (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)) continue;
            // Each new matching thread gets up to 30 seconds. One still alive after that fails the
            // test with its name.
            thread.join(30000);
            if (thread.isAlive()) throw new AssertionError("still running: " + thread);
        }
    }

    /** True when every request of the app's queue has had its reply delivered. */
    protected static boolean requestsAnswered() throws Exception {
        RequestQueue queue = (RequestQueue) accessible(HomeWorkCatApplication.class, "requestQueue").get(null);
        if (queue == null) return true;
        // mCurrentRequests holds requests not yet finished. It is read under its own lock because
        // Volley's threads change it.
        Set<?> current = (Set<?>) accessible(RequestQueue.class, "mCurrentRequests").get(queue);
        synchronized (current) {
            return current.isEmpty();
        }
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of wall time. A condition that already holds after the first
        // idle returns without sleeping. Exceptions thrown by the condition propagate to the test.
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
        // A null intent starts the login screen plainly. MainActivityTest passes the intent that
        // the app used, so the tab it asked for carries through.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.submit_btn).performClick();
        // The login counts as complete once the activity is finishing.
        waitFor(() -> login.isFinishing());
    }
}
