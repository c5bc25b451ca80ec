/*
 * Exercises tab 7, reached from the correcting button of homework 401 on tab 1. Its grid uses the
 * same pull_refresh_grid id, so HomeworkFragmentTest.grid finds it once the tab is shown. The
 * status and class filters are popups with their rows in status_list. Choosing a row reloads the
 * list from its first page, which holds ten rows. The tall window qualifier gives room for the
 * rows that are checked by child index.
 */
package com.evveza.homeworkcatt.views.homework;

import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.grid;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.latestPopup;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.startOnHomework;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 7: the students' work of one homework, filtered by status and class. */
@Config(qualifiers = "w360dp-h2600dp")
public class CorrectingWorkFragmentTest extends AppTestBase {

    /** Taps the correcting button of homework 401 (row 0 of tab 1) and waits for tab 7's first list. */
    static GridView openCorrectingList(MainActivity activity, final int count) throws Exception {
        // Row 0 of tab 1's first page is homework 401.
        grid(activity).getChildAt(0).findViewById(R.id.correcting_work).performClick();
        // class_ll1 exists only once tab 7's view is in place; the grid is fetched after that, so
        // it is tab 7's grid and not tab 1's.
        waitFor(() -> activity.findViewById(R.id.class_ll1) != null);
        final GridView grid = grid(activity);
        // The count is what the default filters return: 1 with the seeded data, or 10 when a full
        // first page is expected.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    /** Opens the class or status drop-down and taps one of its rows. */
    static void choose(MainActivity activity, int filter, final int row) throws Exception {
        activity.findViewById(filter).performClick();
        // The popup appears after a request, so the test waits until it is showing before reading
        // its list.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        final ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.status_list);
        // The rows are laid out after the list fills, so the wait ensures the chosen child exists.
        waitFor(() -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void listFiltersByStatusAndClassAndOpensHandedInWork() throws Exception {
        final MainActivity activity = startOnHomework().get();
        final GridView grid = openCorrectingList(activity, 1);
        // The default status shows only the one submission still waiting to be corrected.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("刘小红", text(grid.getChildAt(0), R.id.student_name_tv));

        // Status row 0 means all statuses, which brings all three submissions of homework 401.
        choose(activity, R.id.status_ll, 0);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("全部状态", text(activity, R.id.status_tv));
        grid.performItemClick(grid.getChildAt(0), 0, 0); // 3001 has handed nothing in
        // Work that was never handed in starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Handed-in work opens the per-student detail screen with type 1 and that student's id.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitCorrectionsHomeWorkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("401", open.getStringExtra("homeworkid"));
        assertEquals("3002", open.getStringExtra("studentid"));
        assertEquals("1", open.getStringExtra("type"));

        // Class row 2 is the second class, which has no submissions for this homework.
        choose(activity, R.id.class_ll1, 2);
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals("初一(2)班", text(activity, R.id.class_tv));

        // The back button returns to tab 1 and sets currentTab to match.
        activity.findViewById(R.id.back_btn).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof HomeworkFragment);
        assertEquals(MainActivity.TAB_HOMEWORK, HomeWorkCatApplication.currentTab);
    }

    @Test
    public void pagesByTenAndAFilterChangeStartsFromTheFirstPage() throws Exception {
        // Twelve copies of submission 1 are added, with student ids cycling from 3001 to 3007 (i %
        // 7). The default filter now matches 13 rows: a first page of 10, then 3 more after
        // pulling up.
        List<Map<String, Object>> work = (List<Map<String, Object>>) server.get("submissions");
        for (int i = 0; i < 12; i++) {
            Map<String, Object> handedIn = new LinkedHashMap<String, Object>(work.get(1));
            handedIn.put("studentid", String.valueOf(3001 + i % 7));
            work.add(handedIn);
        }
        MainActivity activity = startOnHomework().get();
        final GridView grid = openCorrectingList(activity, 10);
        HomeworkFragmentTest.pull(activity.findViewById(R.id.pull_refresh_grid), false);
        waitFor(() -> grid.getAdapter().getCount() == 13);
        // A filter change starts again from page one, so the count falls back to 10 even though 13
        // had been loaded.
        choose(activity, R.id.class_ll1, 1); // 初一(1)班, from its first page
        waitFor(() -> grid.getAdapter().getCount() == 10);
        HomeworkFragmentTest.pull(activity.findViewById(R.id.pull_refresh_grid), false);
        waitFor(() -> grid.getAdapter().getCount() == 13);

        // Status row 3 narrows the list to the single corrected submission.
        choose(activity, R.id.status_ll, 3);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("批改完成", text(activity, R.id.status_tv));
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("赵小刚", text(grid.getChildAt(0), R.id.student_name_tv));
    }

    @Test
    public void aFailedClassListIsToldAndEndsTheLoading() throws Exception {
        MainActivity activity = startOnHomework().get();
        ((Map<String, Object>) server.get("classes.0")).put("teachers", null); // the server fails on the class list
        grid(activity).getChildAt(0).findViewById(R.id.correcting_work).performClick();
        // A failed class list must show the failure toast and also dismiss the loading dialog.
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
