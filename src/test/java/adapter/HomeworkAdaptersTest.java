/*
 * Robolectric tests that put two schedule items into a ListView inside a bare Activity and read
 * back the inflated rows. The show helper attaches the adapter, runs the main looper so the list
 * lays out, and checks that both rows exist before any field is read. Each test then looks up row
 * views by id and compares their text or visibility.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.SubmitCorrectionsHomeWorkActivity;

import java.util.Arrays;
import java.util.List;

import model.CourseScheduleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeworkAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The first item has isWork "1" and the second "0", so the rows differ in whether the work
     * button shows.
     */
    private final List<CourseScheduleModel> items = Arrays.asList(course("古诗", "1"), course("算术", "0"));

    private static CourseScheduleModel course(String name, String isWork) {
        CourseScheduleModel m = new CourseScheduleModel();
        m.course = "语文";
        m.name = name;
        m.startTime = "2024-03-01";
        m.endTime = "2024-03-05";
        m.status = "未提交";
        m.isWork = isWork;
        return m;
    }

    private ListView show(BaseAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets pending layout run, so getChildCount reflects the rendered
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void willAdapterShowsItsRowsInEachMode() {
        ListView list = show(new HomeworkWillAdapter(activity, items, "0"));
        View row = list.getChildAt(0);
        assertEquals("语文", text(row, R.id.course_tv));
        assertEquals("课题名称:古诗", text(row, R.id.name_tv));
        assertEquals("作业布置时间:2024-03-01", text(row, R.id.start_tv));
        assertEquals("最晚提交时间:2024-03-05", text(row, R.id.end_tv));
        assertEquals("状态:未提交", text(row, R.id.status_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.do_work_btn).getVisibility());
        // With mode "0", the button is visible for the isWork "1" row and gone for the isWork "0"
        // row.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.do_work_btn).getVisibility());
        row.findViewById(R.id.do_work_btn).performClick();
        // The click is expected to start SubmitCorrectionsHomeWorkActivity, read from the shadow's
        // record of started intents.
        assertEquals(SubmitCorrectionsHomeWorkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Mode "1" expects the status hidden and the button relabelled; mode "2" expects the
        // gone_ll group hidden while the name still shows.
        row = show(new HomeworkWillAdapter(activity, items, "1")).getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.status_tv).getVisibility());
        assertEquals("查看错题", text(row, R.id.do_work_btn));

        row = show(new HomeworkWillAdapter(activity, items, "2")).getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.gone_ll).getVisibility());
        assertEquals("课题名称:算术", text(row, R.id.name_tv));
    }

    @Test
    public void doAdapterShowsNameAndStartOfEachRow() {
        ListView list = show(new HomeworkDoAdapter(activity, items));
        // Here the label and the value are separated by a line break.
        assertEquals("课题名称:\n算术", text(list.getChildAt(1), R.id.name_tv));
        assertEquals("布置时间:\n2024-03-01", text(list.getChildAt(1), R.id.start_tv));
    }
}
