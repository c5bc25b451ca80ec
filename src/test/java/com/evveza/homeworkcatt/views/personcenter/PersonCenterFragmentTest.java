/*
 * Tests the person-centre tab of MainActivity and supplies helpers that the other person-centre
 * tests reuse. startPersonCentre logs in, switches to the tab and waits for its fragment, and
 * shown() reads which fragment fills the content area. Test pictures are solid-colour PNGs from
 * writePicture, so the centre pixel, compared by shows() and near(), tells which picture an
 * ImageView holds. Each test covers one flow: profile display, taking or picking, cropping and
 * uploading an avatar, the update offer and download, cache clearing, and logout. slowUpdate
 * serves a download in two halves held apart by a latch, so a cancel can land while the transfer
 * is still running.
 */
package com.evveza.homeworkcatt.views.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;
import com.evveza.homeworkcatt.views.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import widget.ProgressBar.NumberProgressBar;

// Legacy graphics: native BitmapFactory.decodeFile fails on JDK 17 without --add-opens java.base/java.io.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PersonCenterFragmentTest extends AppTestBase {

    /**
     * The colour at the centre of the account's starting avatar, as RGB with no alpha; near()
     * compares it with a tolerance, not exactly.
     */
    static final int AVATAR = 0x4682b4; // stubs/files/avatar.png
    /**
     * A second colour that differs from AVATAR, so a change of picture shows up through shows().
     */
    static final int PICTURE = 0x2e8b57;

    /** Logs in, starts the app and taps the third bottom tab. */
    public static ActivityController<MainActivity> startPersonCentre() throws Exception {
        // Clicking the icon's parent view is what switches to the person-centre tab.
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        ((View) activity.findViewById(R.id.my_package_iv).getParent()).performClick();
        // Waits until the fragment is both the current content and resumed, so callers can use its
        // views at once.
        waitFor(() -> shown(activity) instanceof PersonCenterFragment && shown(activity).isResumed());
        return controller;
    }

    public static MainActivity openPersonCentre() throws Exception {
        return startPersonCentre().get();
    }

    /**
     * findFragmentById returns null while no fragment fills the content view.
     */
    static android.support.v4.app.Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each channel may differ by up to 11, and alpha is ignored. For example, 0x4a80b0 against
     * AVATAR differs by 4, 2 and 4 and counts as near.
     */
    static boolean near(int color, int rgb) {
        return Math.abs(Color.red(color) - Color.red(rgb)) < 12 && Math.abs(Color.green(color) - Color.green(rgb)) < 12
                && Math.abs(Color.blue(color) - Color.blue(rgb)) < 12;
    }

    /**
     * Only a BitmapDrawable can be sampled; any other drawable, or none, counts as not showing the
     * colour.
     */
    static boolean shows(ImageView view, int rgb) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return near(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), rgb);
    }

    private static void writePicture(File file, int rgb) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // ORing in 0xff000000 makes the bitmap opaque; the RGB alone would leave alpha at zero.
        b.eraseColor(0xff000000 | rgb);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so decoding returns the exact
            // colour.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Tapping the photo opens the chooser, which is taken to be the most recent dialog.
     */
    private static Dialog chooser(MainActivity activity) {
        activity.findViewById(R.id.photo_choose).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheLoginsNameSexClassAndAvatar() throws Exception {
        MainActivity activity = openPersonCentre();
        assertEquals("张老师", text(activity, R.id.name_tv).trim());
        assertEquals("女", text(activity, R.id.sex_tv).trim());
        assertEquals("初一(1)班", text(activity, R.id.my_class_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_class_tv).getVisibility());
        final ImageView photo = (ImageView) activity.findViewById(R.id.photo_choose);
        // The avatar image loads after the text fields are filled, so it is waited for rather than
        // asserted at once.
        waitFor(() -> shows(photo, AVATAR));
    }

    /**
     * The media scanner, which the framework asks to index a file:// camera output (targetSdk below 30);
     * it answers with the file's own URI, so the camera writes to the file.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * The framework passes the file path as arg and reads back the URI put under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Only call() does any work; the remaining provider methods answer with empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPhotoFromCameraOrGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // Registering under MediaStore.AUTHORITY puts the provider where the framework looks for
        // the media scanner.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera path needs a card
        final MainActivity activity = openPersonCentre();
        // Camera: the picture taken is handed to the crop screen.
        chooser(activity).findViewById(R.id.dialog_choose_btn1).performClick();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera's part: it writes a picture to the EXTRA_OUTPUT path before
        // reporting RESULT_OK.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(shot.getPath()), AVATAR);
        // The result intent is empty, so the screen must find the shot through the output URI it
        // chose itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request must point at the same file the camera wrote.
        assertEquals(shot, crop.intent.getData());

        // Gallery: the picked file is cropped, and the crop shows as the new photo.
        chooser(activity).findViewById(R.id.dialog_choose_btn2).performClick();
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
        writePicture(picked, PICTURE);
        // A gallery result carries the picked file as its data URI.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop screen's output goes to the URI in the "output" extra. Writing PICTURE there
        // and returning OK makes the fragment load the crop.
        Uri output = crop.intent.getParcelableExtra("output");
        writePicture(new File(output.getPath()), PICTURE);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        final ImageView photo = (ImageView) activity.findViewById(R.id.photo_choose);
        // The camera shot was AVATAR, the same as the old photo, so seeing PICTURE proves the crop
        // is what is shown.
        waitFor(() -> shows(photo, PICTURE));

        // An upload that the server refuses (the account is gone from it) shows its message; the photo stays to send.
        ((java.util.List<?>) server.get("users")).remove(0);
        chooser(activity).findViewById(R.id.dialog_upload_photo).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The upload only succeeds after reset, and the chooser still offers the upload button, so
        // the cropped photo is still pending.
        server.reset();
        Dialog dialog = chooser(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_upload_photo).getVisibility());
        dialog.findViewById(R.id.dialog_upload_photo).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The server keeps a file name starting with avatar_ and the user id, and the login's
        // picUrl points at it under /workcat/files/.
        String stored = (String) server.get("users.userid=1001.pic");
        assertTrue(stored.startsWith("avatar_1001"));
        String url = HomeWorkCatApplication.getLoginInfo().picUrl;
        assertTrue(url, url.endsWith("/workcat/files/" + stored));
        // Clearing the in-memory login makes getLoginInfo read the stored copy, which shows the
        // new URL was saved.
        HomeWorkCatApplication.loginInfo = null;
        assertEquals(url, HomeWorkCatApplication.getLoginInfo().picUrl);
        // Fetching the URL checks the uploaded bytes are the cropped picture; (20, 20) is the
        // centre of the 40 by 40 image.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertTrue(near(served.getPixel(20, 20), PICTURE));
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadIsRefusedByThePackageCheck() throws Exception {
        MainActivity activity = openPersonCentre();
        activity.findViewById(R.id.about_upgrade).performClick();
        // The offer dialog only appears once the version check has answered.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本特征：" + server.get("version.introduce"), text(offer, R.id.dialog_introduce_text));
        assertEquals("版本号：1.1", text(offer, R.id.banbenhao_text));

        offer.findViewById(R.id.ok_btn_layout).performClick();
        // OK closes the offer and opens the download dialog, which becomes the latest alert.
        assertFalse(offer.isShowing());
        final Dialog download = ShadowAlertDialog.getLatestAlertDialog();
        NumberProgressBar bar = (NumberProgressBar) download.findViewById(R.id.updateProgressBar);
        // The download must end with the failure toast and the dialog closed.
        waitFor(() -> "文件下载失败！".equals(ShadowToast.getTextOfLatestToast()) && !download.isShowing());
        // The whole file came (the bar reached 100), then the package check refused it.
        Field progress = NumberProgressBar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(100, progress.getInt(bar));
        // The refused file is not left on the card, and no install screen is started.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "homeworkcatt/update/课程猫.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the upgrade button and OK in the version dialog that it brings; returns the download dialog. */
    public static Dialog download(Activity activity) throws Exception {
        activity.findViewById(R.id.about_upgrade).performClick();
        // The isShowing check matters when an earlier, closed dialog is still the latest alert; it
        // waits for the new offer instead.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_btn_layout).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Has the stub offer an update file from a server of its own, which sends half of it and the rest when released. */
    @SuppressWarnings("unchecked")
    public static HttpServer slowUpdate(CountDownLatch rest) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // file URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // The response declares 8192 bytes but sends only 4096 before pausing, so the client
            // sees a transfer still in progress.
            ex.sendResponseHeaders(200, 8192);
            ex.getResponseBody().write(new byte[4096]);
            ex.getResponseBody().flush();
            try {
                // The wait is capped at 10 seconds, so the handler thread ends even if the latch
                // is never released.
                rest.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            ex.getResponseBody().write(new byte[4096]);
            ex.close();
        });
        http.start();
        ((Map<String, Object>) server.get("version")).put("file", "http://127.0.0.1:" + http.getAddress().getPort() + "/u.apk");
        return http;
    }

    @Test
    public void aCancelledDownloadStopsWithoutTheInstallStepAndTheNextRunsToTheEnd() throws Exception {
        MainActivity activity = openPersonCentre();
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer slow = slowUpdate(rest);
        try {
            // finally releases the latch even if the click throws, so the handler can send the
            // rest and close.
            download(activity).findViewById(R.id.cancle_btn_layout).performClick();
        } finally {
            rest.countDown();
        }
        // Lets the cancelled download's thread end before the server stops and the main looper
        // runs whatever that thread posted.
        awaitAppThreads();
        slow.stop(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast is still the login's, so the cancelled download never reached the
        // package check.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast()); // no toast of the package check since the login
        assertFalse(new File(Environment.getExternalStorageDirectory(), "homeworkcatt/update/课程猫.apk").exists());

        // After reset the version entry no longer points at the slow server, and the second
        // download runs through to the package-check refusal.
        server.reset();
        final Dialog again = download(activity);
        waitFor(() -> "文件下载失败！".equals(ShadowToast.getTextOfLatestToast()) && !again.isShowing());
    }

    @Test
    public void theInstalledVersionBeingTheNewestSaysSo() throws Exception {
        MainActivity activity = openPersonCentre();
        // Raising the installed versionCode to 2 means the offered version is not newer, so only
        // the toast should appear.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        activity.findViewById(R.id.about_upgrade).performClick();
        waitFor(() -> "当前版本为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        // No alert dialog was ever opened in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clearingTheCacheEmptiesTheImageFolder() throws Exception {
        MainActivity activity = openPersonCentre();
        final File folder = new File(Environment.getExternalStorageDirectory(), "homeworkcatt/image");
        writePicture(new File(folder, "a.png"), PICTURE);
        // A file in a subfolder checks that clearing reaches nested folders.
        writePicture(new File(folder, "sub/b.png"), PICTURE);
        activity.findViewById(R.id.clear).performClick();
        waitFor(() -> folder.list().length == 0);
        // The folder is emptied, not deleted.
        assertTrue(folder.isDirectory());
    }

    @Test
    public void logOutForgetsTheLoginAndOpensTheLoginScreen() throws Exception {
        final MainActivity activity = openPersonCentre();
        activity.findViewById(R.id.login_out_btn).performClick();
        // Logging out opens the login screen directly.
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The person-centre tab gives way to the homework tab.
        waitFor(() -> shown(activity) instanceof HomeworkFragment);
        // The login screen logs nobody in by itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        awaitAppThreads();
        // Lets the login screen's own background work and posts finish, so any automatic login
        // would already have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertEquals("", text(login, R.id.phone_et));
        assertNull(HomeWorkCatApplication.getLoginInfo());
        // The saved password is gone, so there is nothing left to log in with.
        assertNull(app.util.PrefsHelper.getAppString("password"));
        ((View) activity.findViewById(R.id.my_package_iv).getParent()).performClick();
        // While logged out, tapping the person-centre tab opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
