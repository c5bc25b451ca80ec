/*
 * Drives the about tab inside MainActivity after a login and checks where its buttons lead; each
 * tap is read back as the next intent Robolectric recorded as started. The person-centre intent is
 * then used to build that screen, which must show the logged-in teacher and log out to
 * LoginActivity. The upgrade test runs the download dialog twice through the
 * PersonCenterFragmentTest helpers. On the first run it is held against a slow update server so
 * the cancel button wins; on the second run it goes to the end, so an install intent for the saved
 * file appears.
 */
package com.evveza.homeworkcatt.views.aboutus;

import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.download;
import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.slowUpdate;
import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.login.LoginActivity;
import com.evveza.homeworkcatt.views.personcenter.PersonCenterActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutFragmentTest extends AppTestBase {

    /**
     * getNextStartedActivity consumes the recorded intent, so each call moves on to the next
     * start; with none recorded, getComponent would be called on null.
     */
    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void itsButtonsOpenAboutUsFeedbackAndThePersonCentreScreen() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(new AboutFragment());
        // showFragment adds the fragment through a transaction, so its buttons exist only after
        // the main looper has run; taps before this would hit null views.
        waitFor(() -> main.findViewById(R.id.about_findteacher) != null);
        main.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(main));
        main.findViewById(R.id.about_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(main));
        main.findViewById(R.id.about_findteacher).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), intent.getComponent().getClassName());

        // recreate rebuilds the screen from saved state, and the size check proves that rebuilding
        // leaves exactly one fragment rather than a second copy.
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().recreate().get();
        assertEquals(1, centre.getSupportFragmentManager().getFragments().size());
        waitFor(() -> true);
        assertEquals("张老师", text(centre, R.id.name_tv).trim());
        assertEquals("初一(1)班", text(centre, R.id.my_class_tv));
        // Logging out must clear the stored login info and start LoginActivity, checked in that
        // order.
        centre.findViewById(R.id.login_out_btn).performClick();
        assertNull(HomeWorkCatApplication.getLoginInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itsUpgradeButtonOffersTheNewVersionWhoseDownloadCanBeCancelledOrInstalled() throws Exception {
        logIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(new AboutFragment());
        waitFor(() -> main.findViewById(R.id.about_findteacher) != null);
        // The latch passed to slowUpdate is counted down in the finally block, so the server is
        // released whether or not the cancel click throws.
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer slow = slowUpdate(rest);
        try {
            download(main).findViewById(R.id.cancle_btn_layout).performClick();
        } finally {
            rest.countDown();
        }
        // App threads are drained and the server stopped before the looper idles, so the checks
        // below see the final state of the cancelled download.
        awaitAppThreads();
        slow.stop(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // A cancelled download must leave neither an install intent nor a file at the path the
        // update is saved to.
        File apk = new File(Environment.getExternalStorageDirectory(), "homeworkcatt/update/homeworkcat.apk");
        assertFalse(apk.exists());

        server.reset();
        download(main);
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The install intent is an ACTION_VIEW whose data path is the downloaded file, the same
        // path checked as missing after the cancel.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals(22, apk.length()); // stubs/files/update.apk
    }
}
