/*
 * Checks the two sample activities from the manifest. DEMO shows loading, empty and error views
 * over a pull-to-refresh grid. PullToRefreshGridActivity fills its grid with cheeses. pull
 * synthesizes a finger drag on the PullToRefreshGridView. stateShown reports which sibling of the
 * grid is visible, so a test can tell a state view from the loaded grid.
 */
package com.evveza.homeworkcatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import widget.pulltorefresh.library.PullToRefreshGridView;

/** The two sample screens declared in the manifest. */
public class DemoTest extends AppTestBase {

    /** Pulls the grid down (down = true) or up with a finger, well past the refresh threshold. */
    static void pull(PullToRefreshGridView ptr, boolean down) {
        // slop is one pixel past the touch slop so the first move counts as a drag, and far adds
        // 150 dp on top. For example, a slop of 8 at density 1 gives the path y, y+9, y+159 when
        // pulling down, or y, y-9, y-159 when pulling up.
        float slop = ViewConfiguration.get(ptr.getContext()).getScaledTouchSlop() + 1;
        float far = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                ptr.getResources().getDisplayMetrics());
        float sign = down ? 1 : -1;
        float x = ptr.getWidth() / 2f;
        float y = ptr.getHeight() / 2f;
        float[] path = { y, y + sign * slop, y + sign * (slop + far) };
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, path[i], 0));
        }
        // The finger lifts at the last point, 80 ms after it went down.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, path[2], 0));
    }

    /** The state view shown in place of the grid, or null while the grid is shown. */
    private static View stateShown(GridView grid) {
        // State views are siblings of the grid in its parent. The last visible one wins, and null
        // means the grid alone is visible.
        ViewGroup box = (ViewGroup) grid.getParent();
        View shown = null;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) != grid && box.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown = box.getChildAt(i);
            }
        }
        return shown;
    }

    private static String message(View state) {
        return ((TextView) state.findViewById(R.id.textViewMessage)).getText().toString();
    }

    @Test
    public void demoShowsItsStatesAnswersRetryAndAPullLoadsTheList() throws Exception {
        final DEMO demo = Robolectric.buildActivity(DEMO.class).setup().get();
        final PullToRefreshGridView ptr = (PullToRefreshGridView) demo.findViewById(R.id.pull_refresh_grid);
        final GridView grid = ptr.getRefreshableView();
        // A new DEMO shows its loading message, with the grid GONE.
        assertEquals(demo.getString(R.string.loading_message), message(stateShown(grid)));
        assertEquals(View.GONE, grid.getVisibility());

        // These state calls take null here, as the test passes them.
        demo.onShowEmpty(null);
        assertEquals(demo.getString(R.string.empty_message), message(stateShown(grid)));
        demo.onShowError(null);
        View error = stateShown(grid);
        assertEquals(demo.getString(R.string.error_message), message(error));
        error.findViewById(R.id.buttonError).performClick();
        assertEquals("Try again button clicked", ShadowToast.getTextOfLatestToast());

        pull(ptr, true);
        assertEquals("Pull Down!", ShadowToast.getTextOfLatestToast());
        // The pull loads 57 items, from "A" at index 0 to "y" at index 56, and hides every state
        // view.
        waitFor(() -> stateShown(grid) == null && grid.getAdapter().getCount() == 57);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("A", grid.getAdapter().getItem(0));
        assertEquals("y", grid.getAdapter().getItem(56));
        // A scrollY of 0 shows the pulled header has returned after the refresh.
        assertEquals(0, ptr.getScrollY());
    }

    @Test
    public void pullingTheSampleGridDownThenUpAddsTheCheesesEachTime() throws Exception {
        PullToRefreshGridActivity activity = Robolectric.buildActivity(PullToRefreshGridActivity.class).setup().get();
        final PullToRefreshGridView ptr = (PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid);
        final GridView grid = ptr.getRefreshableView();
        pull(ptr, true);
        // The first pull makes 14 items, with the added line first. The child count also reaching
        // 14 shows the rows were laid out.
        waitFor(() -> grid.getAdapter().getCount() == 14 && grid.getChildCount() == 14);
        assertEquals("Added after refresh...", grid.getAdapter().getItem(0));
        assertEquals("Abbaye de Belloc", grid.getAdapter().getItem(1));
        assertEquals(0, ptr.getScrollY());

        pull(ptr, false);
        // The upward pull doubles the count to 28, and the added line is now at index 1.
        waitFor(() -> grid.getAdapter().getCount() == 28);
        assertEquals("Added after refresh...", grid.getAdapter().getItem(1));
        assertEquals("Allgauer Emmentaler", grid.getAdapter().getItem(27));
    }
}
