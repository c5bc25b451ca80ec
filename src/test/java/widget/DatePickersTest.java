/*
 * Tests the wheel date pickers and the class-picking popup on a bare Activity. show() places a
 * popup on the window and idles the main looper, and scrollTo() turns a wheel to an index by
 * dispatching a finger drag. Each dialog test first cancels to get the preset value back, then
 * scrolls the wheels and confirms. Each checks that the day wheel shrinks when the month or year
 * changes. The popup test checks the class list from setItems and a submit with a future date,
 * then shows the popup again and checks that a past date is held back.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import model.ClassModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.wheelwidget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh host Activity and an
     * empty results list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<String>();

    static void show(Activity activity, PopupWindow popup) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Idling the looper lets the popup lay out, so the wheels have a size before any touches
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the wheel with a finger, row by row, until entry {@code index} is in its middle. */
    static void scrollTo(View root, int wheelId, int index) {
        WheelView wheel = (WheelView) root.findViewById(wheelId);
        float y = 500;
        // A row is taken as TEXT_SIZE * 2 pixels, and dragging up moves to later entries. For
        // example, moving the year wheel from index 0 to 14 lifts the finger by 28 TEXT_SIZEs.
        float to = y - (index - wheel.getCurrentItem()) * WheelView.TEXT_SIZE * 2;
        long t = SystemClock.uptimeMillis();
        // A down, move and up sequence within 60 ms, all at x = 20, makes up one drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, to, 0));
    }

    @Test
    public void dateTimeDialogHandsTheScrolledDateToTheCallbackAndDaysFollowTheMonth() {
        DateTimeDialog dialog = new DateTimeDialog(activity);
        // setListener is given an unattached HomeworkFragment.
        dialog.setListener(new HomeworkFragment());
        dialog.setCallback(new DateTimeDialog.DateTimeCallback() {
            public void onClick(String result) {
                results.add(result);
            }
        });
        // The preset value is what cancel hands back.
        dialog.setResult("2020-01-01 00:00:00");
        View root = dialog.getContentView();
        show(activity, dialog);
        root.findViewById(R.id.btn_cancel).performClick();
        // cancel closes once and hands back the preset value once
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("2020-01-01 00:00:00"), results);

        show(activity, dialog);
        // The year wheel counts from 2010, so index 14 is 2024.
        scrollTo(root, R.id.time_year, 2024 - 2010);
        // Month and day indexes count from zero, so 0 is January and 30 is the 31st.
        scrollTo(root, R.id.time_month, 0);
        scrollTo(root, R.id.time_day, 30);
        // January 31st, then February of a leap year: the day wheel holds 29 days
        scrollTo(root, R.id.time_month, 1);
        scrollTo(root, R.id.time_hour, 9);
        scrollTo(root, R.id.time_minute, 5);
        scrollTo(root, R.id.second, 7);
        root.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // Single-digit hours, minutes and seconds come out zero-padded, so 9 becomes "09".
        assertEquals(Arrays.asList("2020-01-01 00:00:00", "2024-02-29 09:05:07"), results);
    }

    @Test
    public void datePickerDialogHandsTheScrolledDateToTheCallbackAndDaysFollowTheYear() {
        DatePickerDialog dialog = new DatePickerDialog(activity);
        dialog.setListener(new HomeworkFragment());
        dialog.setCallback(new DatePickerDialog.DatePickerCallback() {
            public void onClick(String result) {
                results.add(result);
            }
        });
        dialog.setResult("2020-01-01");
        View root = dialog.getContentView();
        show(activity, dialog);
        root.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("2020-01-01"), results);

        show(activity, dialog);
        // Index 1 is February and index 28 the 29th.
        scrollTo(root, R.id.time_year, 2024 - 2010);
        scrollTo(root, R.id.time_month, 1);
        scrollTo(root, R.id.time_day, 28);
        // February 29th 2024, then 2023: the day wheel holds 28 days
        scrollTo(root, R.id.time_year, 2023 - 2010);
        root.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("2020-01-01", "2023-02-28"), results);
    }

    @Test
    public void theClassPopupShowsANewClassListAndChecksTheDateAgainWhenShownAgain() {
        // The popup starts with an empty list, which setItems later replaces.
        DateTimePickerPopupWindow popup = new DateTimePickerPopupWindow(activity, new ArrayList<ClassModel>(), null);
        final List<List<ClassModel>> submitted = new ArrayList<List<ClassModel>>();
        popup.setListener(new DateTimePickerPopupWindow.OnDateTimeSelectListener() {
            public void onClick(List<ClassModel> items, boolean submit, String date) {
                if (submit) submitted.add(items);
            }

            public void onPupWindowClick(String date) {
            }
        });
        List<ClassModel> classes = Arrays.asList(DeadlinePopupWindowTest.model("全部", false, true),
                DeadlinePopupWindowTest.model("三班", false, true));
        popup.setItems(classes);
        show(activity, popup);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
        assertEquals("三班", ((TextView) list.getChildAt(1).findViewById(R.id.class_name)).getText().toString());
        // Clicking the second row marks its class active, as the later assertion shows.
        list.getChildAt(1).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A date in next year passes the popup's date check, so submit reports the list.
        popup.setSelectedDate((year + 1) + "-01-01 00:00:00");
        popup.getContentView().findViewById(R.id.submit).performClick();
        // The listener receives the very list that was passed in, not a copy.
        assertSame(classes, submitted.get(0));
        assertTrue(classes.get(1).active);

        // shown again, as a picked start time does, with a past deadline
        show(activity, popup);
        // A date in last year is refused: the popup stays open and nothing more is submitted.
        popup.setSelectedDate((year - 1) + "-01-01 00:00:00");
        popup.getContentView().findViewById(R.id.submit).performClick();
        assertTrue(popup.isShowing());
        assertEquals(1, submitted.size());
    }
}
