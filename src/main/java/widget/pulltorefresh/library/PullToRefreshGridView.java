/*
 * Supplies PullToRefreshBase with a GridView built from this layout's own XML attributes and
 * decides when each end of the grid is reached. Both checks read the grid's adapter and its
 * laid-out children. A grid with no adapter, no items or no children counts as ready to pull.
 */
package widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * Pull-to-refresh layout around a GridView. The grid is built from the same XML attributes, so
 * numColumns, spacing and the like written on this view apply to the grid.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        // The XML id stays with this layout, so findViewById still returns it.
        grid.setId(View.generateViewId());
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // A hidden or empty grid (e.g. behind an empty or error view) can always be pulled down.
        if (grid.getVisibility() != View.VISIBLE || isEmpty(grid) || grid.getChildCount() == 0) {
            return true;
        }
        // Ready only when position 0 is shown and its top has not scrolled above the top padding.
        return grid.getFirstVisiblePosition() == 0
                && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        // A hidden grid never starts a pull up, though it does start a pull down.
        if (grid.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (isEmpty(grid) || grid.getChildCount() == 0) {
            return true;
        }
        int count = grid.getAdapter().getCount();
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // Ready when the last adapter item is on screen and its bottom sits within the height less
        // the bottom padding.
        return grid.getLastVisiblePosition() == count - 1
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    private static boolean isEmpty(GridView grid) {
        Adapter adapter = grid.getAdapter();
        return adapter == null || adapter.getCount() == 0;
    }
}
