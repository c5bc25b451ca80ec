package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.wheelwidget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<String>();

    static void show(Activity activity, PopupWindow popup) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the wheel with a finger, row by row, until entry {@code index} is in its middle. */
    static void scrollTo(View root, int wheelId, int index) {
        WheelView wheel = (WheelView) root.findViewById(wheelId);
        float y = 500;
        float to = y - (index - wheel.getCurrentItem()) * WheelView.TEXT_SIZE * 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, to, 0));
    }

    @Test
    public void dateTimeDialogHandsTheScrolledDateToTheCallbackAndDaysFollowTheMonth() {
        DateTimeDialog dialog = new DateTimeDialog(activity);
        dialog.setListener(new HomeworkFragment());
        dialog.setCallback(new DateTimeDialog.DateTimeCallback() {
            public void onClick(String result) {
                results.add(result);
            }
        });
        dialog.setResult("2020-01-01 00:00:00");
        View root = dialog.getContentView();
        show(activity, dialog);
        root.findViewById(R.id.btn_cancel).performClick();
        // cancel closes once and hands back the preset value once
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("2020-01-01 00:00:00"), results);

        show(activity, dialog);
        scrollTo(root, R.id.time_year, 2024 - 2010);
        scrollTo(root, R.id.time_month, 0);
        scrollTo(root, R.id.time_day, 30);
        // January 31st, then February of a leap year: the day wheel holds 29 days
        scrollTo(root, R.id.time_month, 1);
        scrollTo(root, R.id.time_hour, 9);
        scrollTo(root, R.id.time_minute, 5);
        scrollTo(root, R.id.second, 7);
        root.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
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
        scrollTo(root, R.id.time_year, 2024 - 2010);
        scrollTo(root, R.id.time_month, 1);
        scrollTo(root, R.id.time_day, 28);
        // February 29th 2024, then 2023: the day wheel holds 28 days
        scrollTo(root, R.id.time_year, 2023 - 2010);
        root.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("2020-01-01", "2023-02-28"), results);
    }
}
