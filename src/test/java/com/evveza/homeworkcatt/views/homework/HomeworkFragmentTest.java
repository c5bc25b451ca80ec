/*
 * Checks tab 1 of MainActivity, and holds the helpers that the tab 7 and detail-screen tests
 * share: startOnHomework, grid, text, latestPopup and pull. The list shows homework in pages of
 * five, with shared homework in a nested list under the first row. Assigning goes through a popup
 * listing classes, with a wheel date picker for the deadline, and ends in a success dialog. Tests
 * change the server's data in place to steer its replies, and read expected values back from it.
 */
package com.evveza.homeworkcatt.views.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import widget.pulltorefresh.library.PullToRefreshGridView;
import widget.wheelwidget.WheelView;

/** Tab 1: the homework list, accepting shared homework, assigning homework to classes. */
@Config(qualifiers = "w360dp-h2600dp")
public class HomeworkFragmentTest extends AppTestBase {

    /** Logs in and starts the app; it opens on tab 1, whose first page (401-405) is then shown. */
    static ActivityController<MainActivity> startOnHomework() throws Exception {
        logIn();
        // setup runs the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final GridView grid = grid(main.get());
        // The first start after a login loads the list twice (at create and at resume): both are let in.
        waitFor(() -> grid.getChildCount() == 5 && requestsAnswered());
        return main;
    }

    /** The grid of the tab shown (tabs 1 and 7 each have one). */
    static GridView grid(MainActivity activity) {
        // PullToRefreshGridView wraps a GridView; getRefreshableView returns that inner grid,
        // whose children are the rows.
        return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // The search starts at the window's decor view, so views anywhere in the activity are
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static PopupWindow latestPopup() {
        // The shadow returns the last PopupWindow shown, even after it is dismissed, so callers
        // must also check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger drag on a pull-to-refresh view, down (refresh) or up (next page), past its threshold. */
    static void pull(View ptr, boolean down) {
        // All events share one timestamp. A pull down runs from y 100 to 500, and a pull up from
        // 700 to 300, in four steps of 100 px.
        long t = SystemClock.uptimeMillis();
        float y = down ? 100 : 700;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 0; i < 4; i++) {
            y += down ? 100 : -100;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
    }

    private static View openedPopup() throws Exception {
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    /** Opens the popup's wheels, turns the year wheel by the given years from now, confirms. */
    private static String pickDeadline(View popup, int years) {
        popup.findViewById(R.id.submit_data).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.timechoose_linear).getVisibility());
        WheelView year = (WheelView) popup.findViewById(R.id.time_year);
        // Moving the wheel index by years changes only the year; -1 gives a past deadline for the
        // refusal check.
        year.setCurrentItem(year.getCurrentItem() + years);
        popup.findViewById(R.id.sure).performClick();
        // The returned text is what the popup will send, so callers can match it against the
        // deadline stored on the server.
        return ((EditText) popup.findViewById(R.id.submit_data)).getText().toString();
    }

    @Test
    public void listShowsSharedWorkAboveOwnWorkInPagesOfFive() throws Exception {
        MainActivity activity = startOnHomework().get();
        final GridView grid = grid(activity);
        for (int i = 0; i < 5; i++) {
            // Rows follow workid order from 401, so row i shows homework 401 + i.
            assertEquals(server.get("homework.workid=" + (401 + i) + ".workname"), text(grid.getChildAt(i), R.id.home_work_name));
        }
        View first = grid.getChildAt(0);
        assertEquals("初一(1)班;", text(first, R.id.decorate_class));
        assertEquals("1", text(first, R.id.number_tv));
        // Correcting is enabled only for homework already given to a class: 401 has one, 402 has
        // none.
        assertTrue(first.findViewById(R.id.correcting_work).isEnabled());
        assertFalse(grid.getChildAt(1).findViewById(R.id.correcting_work).isEnabled());
        ListView shared = (ListView) first.findViewById(R.id.listview);
        // The two shared items hang under the first row only; the second row hides that area.
        assertEquals(2, shared.getChildCount());
        assertEquals("来自 李老师的一条作业消息:", text(shared.getChildAt(0), R.id.name_tv));
        assertEquals("数轴专项训练", text(shared.getChildAt(1), R.id.work_name_tv));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.new_homework_ll).getVisibility());

        View ptr = activity.findViewById(R.id.pull_refresh_grid);
        // Pulling up loads the next page, adding 3 rows to make 8; pulling down reloads page one,
        // so 5 rows are left.
        pull(ptr, false);
        waitFor(() -> grid.getChildCount() == 8);
        assertEquals("寒假作业检查", text(grid.getChildAt(7), R.id.home_work_name));
        pull(ptr, true);
        waitFor(() -> grid.getChildCount() == 5);
        assertEquals("期中复习一", text(grid.getChildAt(4), R.id.home_work_name));
    }

    @Test
    public void acceptTakesTheSharedWorkTapped() throws Exception {
        final GridView grid = grid(startOnHomework().get());
        ListView shared = (ListView) grid.getChildAt(0).findViewById(R.id.listview);
        assertEquals("有理数拓展练习", text(shared.getChildAt(0), R.id.work_name_tv));
        shared.getChildAt(0).findViewById(R.id.accept_work_lb).performClick();

        // Accepting makes homework 451 the teacher's own and puts it first, while the shared list
        // under it shrinks to one item.
        waitFor(() -> "有理数拓展练习".equals(text(grid.getChildAt(0), R.id.home_work_name)));
        final ListView left = (ListView) grid.getChildAt(0).findViewById(R.id.listview);
        waitFor(() -> left.getChildCount() == 1);
        assertEquals("数轴专项训练", text(left.getChildAt(0), R.id.work_name_tv));
        // On the server the shared entry is gone, a homework owned by user 1001 exists under the
        // same workid, and 452 is still shared.
        assertNull(server.get("shared.workid=451"));
        assertEquals("1001", server.get("homework.workid=451.owner"));
        assertNotNull(server.get("shared.workid=452"));
    }

    @Test
    public void assignSendsTheChosenClassesWithTheDeadline() throws Exception {
        final GridView grid = grid(startOnHomework().get());
        grid.getChildAt(0).findViewById(R.id.decorate_work).performClick(); // 401, given to 初一(1)班
        View popup = openedPopup();
        final ListView classes = (ListView) popup.findViewById(R.id.list);
        // Three rows: the all-classes row, then the two classes.
        waitFor(() -> classes.getChildCount() == 3);
        assertEquals("初一(1)班", text(classes.getChildAt(1), R.id.class_name));
        CheckBox given = (CheckBox) classes.getChildAt(1).findViewById(R.id.check);
        // A class the homework is already given to is checked and locked, so it cannot be taken
        // off.
        assertTrue(given.isChecked());
        assertFalse(given.isEnabled());
        assertEquals("初一(2)班", text(classes.getChildAt(2), R.id.class_name));
        // Clicking the row, not the box, toggles the class.
        classes.getChildAt(2).performClick();
        String deadline = pickDeadline(popup, 1);
        popup.findViewById(R.id.submit).performClick();

        // The success dialog is recognised by its finish button; other dialogs lack it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.finish) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        final ListView names = (ListView) done.findViewById(R.id.listview);
        // The dialog lists only the newly assigned class.
        waitFor(() -> names.getChildCount() == 1);
        assertEquals("初一(2)班", text(names.getChildAt(0), R.id.school_name));
        // The deadline is stored per class, and student 3005 of that class gets a submission for
        // homework 401.
        assertEquals(deadline, server.get("homework.workid=401.assigned.classid=202.handworktime"));
        assertEquals("401", server.get("submissions.studentid=3005.homeworkid"));
        // The row's class text grows by the new class, each name followed by a separator.
        waitFor(() -> "初一(1)班;初一(2)班;".equals(text(grid.getChildAt(0), R.id.decorate_class)));
    }

    @Test
    public void popupRefusesNoClassAPastDeadlineAndServerFailures() throws Exception {
        MainActivity activity = startOnHomework().get();
        View row = grid(activity).getChildAt(1); // 402, given to no class
        Map<String, Object> firstClass = (Map<String, Object>) server.get("classes.0");
        // put returns the previous value, which is kept so it can be restored after the failure.
        Object teachers = firstClass.put("teachers", null); // the server fails on the class list
        row.findViewById(R.id.decorate_work).performClick();
        // String.valueOf turns a missing toast into text, so startsWith cannot throw while
        // polling.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器错误"));
        firstClass.put("teachers", teachers);

        row.findViewById(R.id.decorate_work).performClick();
        // Submitting with no class chosen just closes the popup and hides halfview.
        openedPopup().findViewById(R.id.submit).performClick();
        assertFalse(latestPopup().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.halfview).getVisibility());

        row.findViewById(R.id.decorate_work).performClick();
        View popup = openedPopup();
        final ListView classes = (ListView) popup.findViewById(R.id.list);
        waitFor(() -> classes.getChildCount() == 3);
        classes.getChildAt(0).performClick(); // 全部
        // The all-classes row checks every class, so a check on the last row shows the change has
        // been applied.
        waitFor(() -> ((CheckBox) classes.getChildAt(2).findViewById(R.id.check)).isChecked());
        popup.findViewById(R.id.submit).performClick();
        // The checks run in order, missing deadline first and then a past one, with the popup left
        // open and nothing assigned.
        assertEquals("请设置最晚提交日期", ShadowToast.getTextOfLatestToast());
        pickDeadline(popup, -1);
        popup.findViewById(R.id.submit).performClick();
        assertEquals("不能小于当前日期", ShadowToast.getTextOfLatestToast());
        assertTrue(latestPopup().isShowing());
        assertTrue(((List<?>) server.get("homework.workid=402.assigned")).isEmpty());

        ((Map<String, Object>) server.get("homework.workid=402")).put("owner", "1002"); // the server now refuses it
        // With a valid deadline the request is sent, and the server's refusal message is shown as
        // a toast.
        pickDeadline(popup, 2);
        popup.findViewById(R.id.submit).performClick();
        waitFor(() -> "作业不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.finish)); // no success dialog
    }
}
