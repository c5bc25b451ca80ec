/*
 * Covers the paper viewer reached from a homework overview. openPaper logs in, sets the "type"
 * preference, opens SubmitCorrectionsHomeWorkActivity for homework 401, taps its single paper row
 * and builds CheckPaperActivity from the recorded intent. Each page is a CheckPaperFragment in
 * content_view; the helpers read the HTML its question WebView was given and compare it with the
 * server's question text to know which question is shown. The drawer test draws real frames,
 * because the drawer's slide only advances in its draw pass. It then reads the expandable list of
 * question numbers grouped by type.
 */
package com.evveza.homeworkcatt.views.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.PrefsHelper;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CheckPaperActivityTest extends AppTestBase {

    /** Opens paper 501 of homework 401 from the homework overview, as the paper row's tap does. */
    private CheckPaperActivity openPaper() throws Exception {
        logIn();
        // What HomeworkListAdapter2 puts when its row is tapped.
        PrefsHelper.putAppString("type", "0");
        // An empty studentid with type 0 opens the overview for the homework as a whole rather
        // than for one student's work.
        Intent overview = new Intent().putExtra("homeworkid", "401").putExtra("type", "0").putExtra("studentid", "");
        final SubmitCorrectionsHomeWorkActivity list = Robolectric
                .buildActivity(SubmitCorrectionsHomeWorkActivity.class, overview).setup().get();
        final ListView papers = (ListView) list.findViewById(R.id.paper_test_lv);
        // The paper list is filled after a request, so the test waits for both the adapter and its
        // single row.
        waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 1);
        // The row view is taken from the adapter directly, so the click does not depend on the
        // list having laid out its children.
        papers.performItemClick(papers.getAdapter().getView(0, null, papers), 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckPaperActivity.class.getName(), started.getComponent().getClassName());
        final CheckPaperActivity activity = Robolectric.buildActivity(CheckPaperActivity.class, started).setup().get();
        // The activity is returned only once a page shows question HTML, so callers can read page
        // views at once.
        waitFor(() -> question(activity) != null);
        return activity;
    }

    private static CheckPaperFragment page(CheckPaperActivity activity) {
        // The fragment is read afresh on every call, since a page turn may put another fragment in
        // content_view; it is null before the first one is committed.
        return (CheckPaperFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    /** The HTML the shown page's question view holds, null until it is loaded. */
    private static String question(CheckPaperActivity activity) {
        CheckPaperFragment page = page(activity);
        // A missing fragment or fragment view while loading counts as not loaded, so waitFor
        // simply keeps polling.
        if (page == null || page.getView() == null) return null;
        WebView web = (WebView) page.getView().findViewById(R.id.webview);
        // Only loadDataWithBaseURL is looked at; a page loaded any other way would read as null
        // here.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String html(String questionId) {
        return (String) server.get("questions." + questionId + ".question");
    }

    private static void waitForPage(final CheckPaperActivity activity, String questionId) throws Exception {
        // The expected HTML is read when the wait starts, so an edit made to the server data
        // beforehand, like the one to question 102, is what must appear.
        final String expected = html(questionId);
        waitFor(() -> expected.equals(question(activity)));
    }

    private static View pageView(CheckPaperActivity activity, int id) {
        return page(activity).getView().findViewById(id);
    }

    /**
     * Depth-first walk in layout order, adding a view before its children, so the texts come out
     * as each group header followed by its numbers.
     */
    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    /** Draws frames for half a second, as the screen would: the drawer slides in its draw pass. */
    private static void frames(CheckPaperActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Drawing needs a bitmap the size of the laid-out window; the 30 steps of 20 ms advance
        // the clock by 600 ms in all, with one draw after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    @Test
    public void browsingAPaperPagesThroughItsQuestionsWithTheAnswerToggle() throws Exception {
        CheckPaperActivity activity = openPaper();
        waitForPage(activity, "101");
        assertEquals("有理数单元测试", ((TextView) pageView(activity, R.id.paper_name_tv)).getText().toString());
        // The first question has no previous page, so prev is hidden but still keeps its space.
        assertEquals(View.INVISIBLE, pageView(activity, R.id.prev_btn).getVisibility());

        TextView toggle = (TextView) pageView(activity, R.id.check_answer_tv);
        assertEquals("显示答案", toggle.getText().toString());
        assertEquals(View.GONE, pageView(activity, R.id.answer_ll).getVisibility());
        // One tap switches the label and the answer area together; the answer view gets the answer
        // and the analysis joined with nothing between them.
        pageView(activity, R.id.check_answer_ll).performClick();
        assertEquals("收起答案", toggle.getText().toString());
        assertEquals(View.VISIBLE, pageView(activity, R.id.answer_ll).getVisibility());
        WebView answer = (WebView) pageView(activity, R.id.answer_webview);
        assertEquals(server.get("questions.101.answer") + "" + server.get("questions.101.analysis"),
                shadowOf(answer).getLastLoadDataWithBaseURL().data);
        pageView(activity, R.id.check_answer_ll).performClick();
        assertEquals("显示答案", toggle.getText().toString());
        assertEquals(View.GONE, pageView(activity, R.id.answer_ll).getVisibility());

        // A question with a percent and a hash sign shows whole.
        ((Map<String, Object>) server.get("questions.102")).put("question", "<p>2. 50% 的 #1</p>");
        // Each main question, then its small questions: 101, 102, 103, 104, 1041, 1042.
        String[] order = { "102", "103", "104", "1041", "1042" };
        // Each tap waits for the new page's HTML before the next one, so no tap lands on a page
        // still loading; the order runs through the main questions, then 104's small questions.
        for (String id : order) {
            pageView(activity, R.id.next_btn).performClick();
            waitForPage(activity, id);
        }
        // On the last page next is hidden and prev is shown.
        assertEquals(View.INVISIBLE, pageView(activity, R.id.next_btn).getVisibility());
        assertEquals(View.VISIBLE, pageView(activity, R.id.prev_btn).getVisibility());
        // nextPage called past the end only shows the toast; the page stays on 1042, which is why
        // prev then leads to 1041.
        activity.nextPage();
        assertEquals("当前页为最后一页!", ShadowToast.getTextOfLatestToast());
        pageView(activity, R.id.prev_btn).performClick();
        waitForPage(activity, "1041");
        // A page loaded with the student's question info shows that question too.
        page(activity).loadQuestionInfo("103", "501", "401", "3002");
        waitForPage(activity, "103");
    }

    @Test
    public void aPaperWhoseTypesHoldNoQuestionClosesWithAMessage() throws Exception {
        logIn();
        // Every type's questionarr is emptied, so the paper still has types but no question to
        // show.
        for (Map<String, Object> t : (List<Map<String, Object>>) server.get("papers.paperid=501.types")) ((List<?>) t.get("questionarr")).clear();
        // The activity is started directly with the paper and homework ids, without going through
        // the overview.
        Intent paper = new Intent().putExtra("paperid", "501").putExtra("homeworkid", "401").putExtra("studentid", "");
        final CheckPaperActivity activity = Robolectric.buildActivity(CheckPaperActivity.class, paper).setup().get();
        // With nothing to show, the activity finishes itself after the toast.
        waitFor(() -> activity.isFinishing());
        assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDrawerListsTheNumbersByTypeAndATapOpensThatPage() throws Exception {
        final CheckPaperActivity activity = openPaper();
        waitForPage(activity, "101");
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer at the END edge; the check follows only after frames
        // let it slide fully in.
        activity.findViewById(R.id.menu).performClick();
        frames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        ExpandableListView types = (ExpandableListView) activity.findViewById(R.id.drawer);
        List<String> titles = new ArrayList<String>();
        for (int g = 0; g < types.getExpandableListAdapter().getGroupCount(); g++) {
            // Groups must be expanded so that their grid children exist to be collected.
            types.expandGroup(g);
        }
        // Idling lets the expanded groups lay out before their views are walked.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> texts = new ArrayList<View>();
        collect(types, TextView.class, texts);
        for (View t : texts) titles.add(((TextView) t).getText().toString());
        // Each type header gives its number of main questions and its points, followed by its
        // numbers; the reading type's 4 is followed by its small questions 1 and 2.
        assertEquals("[单选题（2大题,10分）, 1, 2, 填空题（1大题,10分）, 3, 阅读理解（1大题,30分）, 4, 1, 2]", titles.toString());

        List<View> grids = new ArrayList<View>();
        collect(types, GridView.class, grids);
        // The third grid belongs to the reading type; its item at position 1 is small question 1
        // of question 4, which is page 1041.
        GridView reading = (GridView) grids.get(2);
        reading.performItemClick(reading.getChildAt(1), 1, 1);
        waitForPage(activity, "1041");
        frames(activity);
        // A tap on a number closes the drawer; the frames let the close animation finish before
        // the check.
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        // A page reached from the drawer keeps its prev and next navigation, so next continues to
        // 1042.
        assertEquals(View.VISIBLE, pageView(activity, R.id.prev_btn).getVisibility());
        pageView(activity, R.id.next_btn).performClick();
        waitForPage(activity, "1042");
    }
}
