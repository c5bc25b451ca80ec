package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evveza.homeworkcatt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeSelectionPopupWindowTest {

    @Test
    public void theModeTappedIsReportedAndThePopupCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> modes = new ArrayList<Integer>();
        ModeSelectionPopupWindow popup = new ModeSelectionPopupWindow(activity);
        popup.setListener(new ModeSelectionPopupWindow.OnModeSelectListener() {
            public void modeSelectionClick(int selectedType) {
                modes.add(selectedType);
            }
        });
        int[] taps = { R.id.ll_3, R.id.ll_1, R.id.top_iv };
        for (int tap : taps) {
            DatePickersTest.show(activity, popup);
            popup.getContentView().findViewById(tap).performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals(Arrays.asList(3, 1, -1), modes);
    }
}
