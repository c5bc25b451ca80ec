/*
 * Drives the paper-grading screen end to end and checks what reaches the test server's grade
 * records. The helpers follow one path. openSubmission logs in, sets the app prefs, opens the
 * submission list, clicks its only paper row and builds the grading activity from the intent that
 * click started. waitForPage then waits until the current page fragment shows both the question
 * HTML the server holds and an answer bitmap. Marks are made through openSketchPad, stroke and
 * mark, and saved grades are read back with grade. Tests edit the server data in place, so each
 * edit must come before the page that reads it is requested.
 */
package com.evveza.homeworkcatt.views.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.PrefsHelper;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import widget.DrawPad.ColorSelector;
import widget.DrawPad.SketchPadView;
import widget.photoview.PhotoView;

/** Native graphics, so that the marks drawn on the sketch pad are real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestPaperActivityTest extends AppTestBase {

    /**
     * Opaque red as an ARGB int. It is the colour strokes come out in before any other colour is
     * picked, and the tests compare single pixels against it.
     */
    private static final int RED = 0xffff0000;

    /**
     * Opens paper 501 of a student's submission to homework 401 from the submission screen's paper
     * row, after what CorrectingWorkFragment sets on opening it (isFinish "true" once corrected).
     */
    private TestPaperActivity openSubmission(String studentId, String name, String isFinish) throws Exception {
        // The prefs are written after logging in and before the list is built, so every screen
        // opened afterwards already sees them.
        logIn();
        PrefsHelper.putAppString("isFinish", isFinish);
        PrefsHelper.putAppString("type", "1");
        Intent submission = new Intent().putExtra("type", "1").putExtra("homeworkid", "401").putExtra("studentid", studentId)
                .putExtra("studentpic", "http://www.service.example:18099/workcat/files/avatar.png")
                .putExtra("classname", "初一(1)班").putExtra("studnetname", name);
        // setup() runs the list through create, start and resume. Its rows arrive from the server
        // later, which is why the next line waits for exactly one paper row.
        SubmitCorrectionsHomeWorkActivity list = Robolectric
                .buildActivity(SubmitCorrectionsHomeWorkActivity.class, submission).setup().get();
        final ListView papers = (ListView) list.findViewById(R.id.paper_test_lv);
        waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 1);
        // The click only records the intent it starts, so the grading activity is built from that
        // same intent and gets exactly the extras the list put on it.
        papers.performItemClick(papers.getAdapter().getView(0, null, papers), 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(TestPaperActivity.class.getName(), started.getComponent().getClassName());
        TestPaperActivity activity = Robolectric.buildActivity(TestPaperActivity.class, started).setup().get();
        waitForPage(activity, "101");
        return activity;
    }

    /**
     * Looks up the page fragment again on every call, so after a page change it returns the new
     * page's view. Before the fragment or its view exists this throws, which waitForPage avoids by
     * checking both first.
     */
    private static View pageView(TestPaperActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_view).getView().findViewById(id);
    }

    /** Waits until the page of this question shows it with the student's answer image. */
    private static void waitForPage(final TestPaperActivity activity, String questionId) throws Exception {
        // The expected HTML is read once, before waiting, so an edit to the server made after this
        // call does not change what is expected.
        final String html = (String) server.get("questions." + questionId + ".question");
        waitFor(() -> {
            CheckHomeworkFragment page = (CheckHomeworkFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
            if (page == null || page.getView() == null) return false;
            WebView web = (WebView) pageView(activity, R.id.webview);
            // Passes only when the data last loaded into the WebView equals the server's HTML
            // character for character, so any escaping of the question text would keep this false.
            return shadowOf(web).getLastLoadDataWithBaseURL() != null && html.equals(shadowOf(web).getLastLoadDataWithBaseURL().data)
                    && answer(activity) != null;
        });
    }

    /**
     * Returns null while the answer view has no drawable. A drawable that is not a BitmapDrawable
     * would make the cast throw.
     */
    private static Bitmap answer(TestPaperActivity activity) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) pageView(activity, R.id.student_answer)).getDrawable();
        return shown == null ? null : shown.getBitmap();
    }

    private static String score(TestPaperActivity activity) {
        return ((EditText) pageView(activity, R.id.score_et)).getText().toString();
    }

    /**
     * Linear scan of the server's grade list that returns the first entry matching both ids, or
     * null when none has been submitted yet.
     */
    private static Map<String, Object> grade(String studentId, String questionId) {
        for (Map<String, Object> g : (List<Map<String, Object>>) server.get("grades")) {
            if (studentId.equals(g.get("studentid")) && questionId.equals(g.get("questionid"))) return g;
        }
        return null;
    }

    /** A finger drawn from (x0, y0) to (x1, y1), through the middle. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // All four events share the same down time, with event times 0, 10, 20 and 30 ms after it.
        // For (20,20) to (120,80) the middle move lands on (70,50), the pixel the tests check.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Opens the sketch pad of the shown page (the 批改 button), once it is laid out. */
    private static View openSketchPad(TestPaperActivity activity) throws Exception {
        // The button shows a popup, which is taken as the latest popup the application has shown.
        // The wait holds until the pad has a laid-out width, since strokes on an unmeasured pad
        // would draw nothing the tests could read.
        pageView(activity, R.id.function).performClick();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        waitFor(() -> popup.getContentView().findViewById(R.id.sketchpad).getWidth() > 0);
        return popup.getContentView();
    }

    /** Marks the shown page's answer with one red stroke and saves it. */
    private static void mark(TestPaperActivity activity) throws Exception {
        View pad = openSketchPad(activity);
        // The stroke is sent to the enclosing group rather than the pad, so it takes the same
        // route a real finger would.
        stroke(pad.findViewById(R.id.sketchpad_view_group), 20, 20, 120, 80);
        pad.findViewById(R.id.save).performClick();
        // Saving puts the marked image into the page's answer view, so the red pixel must now be
        // at the stroke's midpoint.
        assertEquals(RED, answer(activity).getPixel(70, 50));
    }

    @Test
    public void gradingAQuestionSubmitsItsScoreAndMarkedImageWhenMovingOn() throws Exception {
        // isFinish "false" opens the submission as not yet corrected. That is why leaving a graded
        // page here submits its score.
        final TestPaperActivity activity = openSubmission("3002", "刘小红", "false");
        assertEquals("刘小红", ((TextView) pageView(activity, R.id.student_name_tv)).getText().toString());
        assertEquals("有理数单元测试", ((TextView) pageView(activity, R.id.paper_name_tv)).getText().toString());
        assertEquals(View.INVISIBLE, pageView(activity, R.id.prev_btn).getVisibility());
        // A question with a percent and a hash sign shows whole.
        ((Map<String, Object>) server.get("questions.102")).put("question", "<p>2. 50% 的 #1</p>");
        // Question 102's HTML was edited before this click because the page fetches it only when
        // it opens.
        pageView(activity, R.id.next_btn).performClick();
        waitForPage(activity, "102");
        pageView(activity, R.id.next_btn).performClick();
        waitForPage(activity, "103");
        // A page that has never been graded opens with an empty score.
        assertEquals("", score(activity));

        mark(activity);
        ((EditText) pageView(activity, R.id.score_et)).setText("7");
        pageView(activity, R.id.next_btn).performClick();
        // Moving on submits in the background, so the grade shows up on the server only after a
        // wait.
        waitFor(() -> grade("3002", "103") != null);
        Map<String, Object> g = grade("3002", "103");
        assertEquals("7", g.get("score"));
        // markimage holds only a file name under the files base. Downloading and decoding it shows
        // that the red mark survived the upload.
        InputStream in = new URL("http://www.service.example:18099/workcat/files/" + g.get("markimage")).openStream();
        Bitmap stored = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(RED, stored.getPixel(70, 50));
        // Single-choice pages are not graded by hand, so leaving them submits nothing.
        assertNull(grade("3002", "101"));
        assertNull(grade("3002", "102"));
        // The next page loads only after the submission.
        waitForPage(activity, "104");

        // Going back fetches page 103's saved score from the server, which arrives asynchronously.
        pageView(activity, R.id.prev_btn).performClick();
        waitForPage(activity, "103");
        waitFor(() -> "7".equals(score(activity)));
    }

    @Test
    public void theSketchPadToolsUndoRedoColourEraseAndSwitchToZoom() throws Exception {
        TestPaperActivity activity = openSubmission("3002", "刘小红", "false");
        // The bitmap instance is kept so the end of the test can show that cancelling leaves the
        // answer view holding the same object.
        Bitmap original = answer(activity);
        View popup = openSketchPad(activity);
        ViewGroup group = (ViewGroup) popup.findViewById(R.id.sketchpad_view_group);
        SketchPadView pad = (SketchPadView) popup.findViewById(R.id.sketchpad);
        stroke(group, 20, 20, 120, 80);
        // getForeBitmap holds only the strokes, so undo leaves a fully transparent pixel (0) where
        // the stroke was and redo brings the red back.
        assertEquals(RED, pad.getForeBitmap().getPixel(70, 50));
        popup.findViewById(R.id.undo).performClick();
        assertEquals(0, pad.getForeBitmap().getPixel(70, 50));
        popup.findViewById(R.id.redo).performClick();
        assertEquals(RED, pad.getForeBitmap().getPixel(70, 50));

        // Opening the colour selector shows it. The two clicks in it pick the colour checked
        // below, and the second one also hides it.
        popup.findViewById(R.id.penColor).performClick();
        ColorSelector colours = (ColorSelector) popup.findViewById(R.id.color_selector);
        assertEquals(View.VISIBLE, colours.getVisibility());
        colours.getChildAt(1).performClick();
        colours.findViewById(0x10).performClick();
        assertEquals(View.GONE, colours.getVisibility());
        // This stroke runs lower, with its midpoint at (70,230), so it does not overlap the red
        // stroke.
        stroke(group, 20, 200, 120, 260);
        assertEquals(0xff3073aa, pad.getForeBitmap().getPixel(70, 230));

        popup.findViewById(R.id.eraser).performClick();
        // The eraser retraces the first stroke and clears its midpoint back to transparent.
        stroke(group, 20, 20, 120, 80);
        assertEquals(0, pad.getForeBitmap().getPixel(70, 50));

        // Zoom mode: the layout takes the finger to pan and zoom, and nothing is drawn.
        popup.findViewById(R.id.scala_mode_btn).performClick();
        // In zoom mode the colour is picked again, yet a stroke with midpoint (70,320) paints
        // nothing. Back in draw mode the same stroke paints in that colour, which shows the colour
        // choice outlasted the mode switch.
        popup.findViewById(R.id.penColor).performClick();
        colours.findViewById(0x10).performClick();
        stroke(group, 20, 300, 120, 340);
        assertEquals(0, pad.getForeBitmap().getPixel(70, 320));
        popup.findViewById(R.id.draw_mode_btn).performClick();
        stroke(group, 20, 300, 120, 340);
        assertEquals(0xff3073aa, pad.getForeBitmap().getPixel(70, 320));

        // Cancel dismisses the popup without saving, so the answer view keeps its original bitmap.
        popup.findViewById(R.id.cancel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertSame(original, answer(activity));
    }

    @Test
    public void theAnswerOpensFullSizeAndItsDeleteDropsTheMarkingBeforeSubmission() throws Exception {
        TestPaperActivity activity = openSubmission("3002", "刘小红", "false");
        // The drawer's question 3 opens the fill-in page.
        activity.findViewById(R.id.menu).performClick();
        // The loop gives the drawer's opening animation 600 ms of clock (30 steps of 20 ms) and
        // draws a frame at each step, so the drawer ends fully open.
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END));
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.drawer);
        // With only group 1 expanded, list child 2 is that group's content, placed after the two
        // group headers. Its first cell is question 3.
        drawer.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        GridView fillIn = (GridView) ((ViewGroup) drawer.getChildAt(2)).getChildAt(0);
        assertEquals("3", ((TextView) ((ViewGroup) fillIn.getChildAt(0)).getChildAt(0)).getText().toString());
        fillIn.performItemClick(fillIn.getChildAt(0), 0, 0);
        waitForPage(activity, "103");
        Bitmap original = answer(activity);

        // Unmarked, the answer opens full size from the server.
        pageView(activity, R.id.student_answer).performClick();
        // Started for a result, so the test can later feed the viewer's reply back to the grading
        // screen. The filestr extra, once the files base is removed, is the server's answer file
        // name.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BigViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(server.get("submissions.studentid=3002.answerimage"),
                opened.intent.getStringExtra("filestr").replace("http://www.service.example:18099/workcat/files/", ""));
        BigViewActivity big = Robolectric.buildActivity(BigViewActivity.class, opened.intent).setup().get();
        final PhotoView photo = (PhotoView) big.findViewById(R.id.iv_photo);
        waitFor(() -> photo.getDrawable() != null);
        Bitmap full = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The full-size image has the same dimensions as the bitmap shown on the page.
        assertEquals(original.getWidth(), full.getWidth());
        assertEquals(original.getHeight(), full.getHeight());

        float before = scale(photo);
        long t = SystemClock.uptimeMillis();
        // Two taps at one point, 100 ms apart and each lifted after 50 ms, make a double tap,
        // which should double the X scale.
        for (int i = 0; i < 2; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, 100, 100, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        assertEquals(2 * before, scale(photo), 0.001);
        // Rotating swaps width and height, as a quarter turn does.
        big.findViewById(R.id.rotate_btn).performClick();
        Bitmap turned = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(full.getWidth(), turned.getHeight());
        assertEquals(full.getHeight(), turned.getWidth());

        // Delete finishes the viewer with RESULT_OK. Its result intent is handed back by hand, and
        // with no marking on the page the answer keeps its original instance.
        big.findViewById(R.id.delete_btn).performClick();
        assertTrue(big.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());
        Intent deleted = shadowOf(big).getResultIntent();
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, deleted);
        assertSame(original, answer(activity));

        // Marked, it opens from the saved file (BitmapFactory.decodeFile can't run here under JDK 17's
        // closed java.io), and the same delete drops the marking.
        mark(activity);
        // After marking, the viewer is told to open a local file rather than a network image, and
        // that file already holds the red mark.
        pageView(activity, R.id.student_answer).performClick();
        opened = shadowOf(activity).getNextStartedActivityForResult();
        assertFalse(opened.intent.getBooleanExtra("picUrlFromNet", true));
        assertEquals(RED, BitmapFactory.decodeStream(new java.io.FileInputStream(opened.intent.getStringExtra("filestr"))).getPixel(70, 50));
        // Sending the same delete result again drops the marking, so the page shows the original
        // bitmap.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, deleted);
        assertSame(original, answer(activity));

        ((EditText) pageView(activity, R.id.score_et)).setText("6");
        // The score is still submitted, but with an empty markimage, because the marking was
        // dropped before submission.
        pageView(activity, R.id.next_btn).performClick();
        waitFor(() -> grade("3002", "103") != null);
        assertEquals("6", grade("3002", "103").get("score"));
        assertEquals("", grade("3002", "103").get("markimage"));

        // No answer handed in: nothing to load, so no loading shows.
        Robolectric.buildActivity(BigViewActivity.class, new Intent().putExtra("filestr", "").putExtra("picUrlFromNet", true)).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reads the X scale from the nine values of the view's 3×3 image matrix.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void aPaperWhoseTypesHoldNoQuestionClosesWithAMessage() throws Exception {
        logIn();
        // Every question type of paper 501 is emptied in place, so the paper loads with types but
        // no questions.
        for (Map<String, Object> t : (List<Map<String, Object>>) server.get("papers.paperid=501.types")) ((List<?>) t.get("questionarr")).clear();
        // The screen is opened straight from an intent, without going through the list or setting
        // the prefs.
        Intent paper = new Intent().putExtra("paperid", "501").putExtra("homeworkid", "401").putExtra("studentid", "3002");
        final TestPaperActivity activity = Robolectric.buildActivity(TestPaperActivity.class, paper).setup().get();
        waitFor(() -> activity.isFinishing());
        assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGradeWithoutScoreIsRefusedWithTheServersMessage() throws Exception {
        TestPaperActivity activity = openSubmission("3002", "刘小红", "false");
        pageView(activity, R.id.next_btn).performClick();
        waitForPage(activity, "102");
        pageView(activity, R.id.next_btn).performClick();
        waitForPage(activity, "103");
        pageView(activity, R.id.next_btn).performClick();
        waitFor(() -> "请填写分数".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(grade("3002", "103"));
    }

    @Test
    public void aCorrectedSubmissionShowsItsScoresAndLeavingAPageSubmitsNothing() throws Exception {
        // isFinish "true" opens a corrected submission. Its pages show the stored scores, and
        // leaving a page does not submit.
        final TestPaperActivity activity = openSubmission("3003", "赵小刚", "true");
        pageView(activity, R.id.next_btn).performClick();
        waitForPage(activity, "102");
        pageView(activity, R.id.next_btn).performClick();
        waitForPage(activity, "103");
        waitFor(() -> "8".equals(score(activity)));
        ((EditText) pageView(activity, R.id.score_et)).setText("5");
        // 1042 is the paper's last page.
        String[] rest = { "104", "1041", "1042" };
        for (String id : rest) {
            pageView(activity, R.id.next_btn).performClick();
            waitForPage(activity, id);
        }
        assertEquals("8", grade("3003", "103").get("score"));
        // The last page's limit.
        assertEquals("完成", ((TextView) pageView(activity, R.id.next_btn)).getText().toString());
        pageView(activity, R.id.next_btn).performClick();
        assertEquals("当前页为最后一页!", ShadowToast.getTextOfLatestToast());
    }
}
