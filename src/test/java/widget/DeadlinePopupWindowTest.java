package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import model.ClassModel;

import com.evveza.homeworkcatt.views.homework.HomeworkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeadlinePopupWindowTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<ClassModel> classes = Arrays.asList(
            model("全部", false, true), model("一班", false, true), model("二班", true, false));
    private final List<Object[]> closes = new ArrayList<Object[]>();
    private final List<String> picked = new ArrayList<String>();
    private DeadlinePopupWindow popup;

    static ClassModel model(String name, boolean active, boolean inactive) {
        ClassModel m = new ClassModel();
        m.className = name;
        m.active = active;
        m.inactive = inactive;
        return m;
    }

    private void open() {
        popup = new DeadlinePopupWindow(activity, classes, null);
        popup.setHomeworkView(new HomeworkFragment());
        popup.setListener(new DeadlinePopupWindow.OnDeadlineSelectListener() {
            public void onClick(List<ClassModel> items, boolean submitted, String selectedDate) {
                closes.add(new Object[] { items, submitted, selectedDate });
            }

            public void onPupWindowClick(String date) {
                picked.add(date);
            }
        });
        DatePickersTest.show(activity, popup);
    }

    private View find(int id) {
        return popup.getContentView().findViewById(id);
    }

    /** Taps the date field, scrolls the DateTimeDialog's year wheel to the year given, taps OK. */
    private String pickYear(int year) {
        find(R.id.submit_data).performClick();
        DateTimeDialog picker = (DateTimeDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        DatePickersTest.scrollTo(picker.getContentView(), R.id.time_year, year - 2010);
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        assertFalse(picker.isShowing());
        return ((EditText) find(R.id.submit_data)).getText().toString();
    }

    @Test
    public void theClassesTickedAndTheDeadlinePickedAreHandedBackOnSubmit() {
        open();
        ListView list = (ListView) find(R.id.list);
        assertEquals(3, list.getChildCount());
        View row1 = list.getChildAt(1);
        CheckBox locked = (CheckBox) list.getChildAt(2).findViewById(R.id.check);
        assertEquals("一班", ((TextView) row1.findViewById(R.id.class_name)).getText().toString());
        assertTrue(locked.isChecked());
        assertFalse(locked.isEnabled());

        row1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check)).isChecked());
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        String date = pickYear(next);
        assertTrue(date, date.matches(next + "-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList(date), picked);
        assertTrue(popup.isShowing());

        find(R.id.submit).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, closes.size());
        assertSame(classes, closes.get(0)[0]);
        assertEquals(true, closes.get(0)[1]);
        assertEquals(date, closes.get(0)[2]);
        assertTrue(classes.get(1).active);
    }

    @Test
    public void submitWithoutAClassClosesAsACancelAndAnEmptyOrPastDeadlineIsRefused() {
        open();
        find(R.id.submit).performClick();
        assertFalse(popup.isShowing());
        assertNotSame(classes, closes.get(0)[0]);
        assertEquals(false, closes.get(0)[1]);

        open();
        ((ListView) find(R.id.list)).getChildAt(1).performClick();
        find(R.id.submit).performClick();
        assertEquals("请设置最晚提交日期", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        pickYear(Calendar.getInstance().get(Calendar.YEAR) - 1);
        find(R.id.submit).performClick();
        assertEquals("不能小于当前日期", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals(1, closes.size());
    }

    @Test
    public void aNewClassListIsShownAndHandedBackAndAPopupShownAgainChecksItsDateAgain() {
        open();
        List<ClassModel> others = Arrays.asList(model("全部", false, true), model("三班", false, true));
        popup.setItems(others);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) find(R.id.list);
        assertEquals("三班", ((TextView) list.getChildAt(1).findViewById(R.id.class_name)).getText().toString());
        // a cancel hands back an untouched copy of the new list
        find(R.id.temp_view).performClick();
        assertEquals("三班", ((List<ClassModel>) closes.get(0)[0]).get(1).className);

        DatePickersTest.show(activity, popup);
        list.getChildAt(1).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        popup.setSelectedDate((year + 1) + "-01-01 00:00:00");
        find(R.id.submit).performClick();
        assertSame(others, closes.get(1)[0]);
        assertTrue(others.get(1).active);

        DatePickersTest.show(activity, popup);
        popup.setSelectedDate((year - 1) + "-01-01 00:00:00");
        find(R.id.submit).performClick();
        assertEquals("不能小于当前日期", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals(2, closes.size());
    }
}
