/*
 * Wraps a GridView so that exactly one of four views shows: the grid, a loading view, an empty
 * view or an error view. The constructor moves the grid into a new FrameLayout that takes the
 * grid's slot in its parent, and the grid starts visible. The show methods then switch between the
 * states, and setOnRetryListener wires the retry buttons of the empty and error views.
 */
package loading;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evveza.homeworkcatt.R;

/**
 * Shows a grid or, in its place, a loading, empty or error view. The grid is wrapped in a
 * FrameLayout that takes its place in the parent and also holds the three state views.
 */
public class LoadingStateHelper {

    private final GridView gridView;
    private final View loadingView;
    private final View emptyView;
    private final View errorView;

    /**
     * Precondition: the grid must already sit in a ViewGroup; with no parent, getParent returns
     * null and the cast-and-use fails.
     */
    public LoadingStateHelper(Activity activity, GridView gridView) {
        this.gridView = gridView;
        ViewGroup parent = (ViewGroup) gridView.getParent();
        int index = parent.indexOfChild(gridView);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The index and layout params are read before removal, so the container takes the grid's
        // exact slot and size.
        parent.removeView(gridView);

        FrameLayout container = new FrameLayout(activity);
        container.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        emptyView = inflater.inflate(R.layout.view_empty, container, false);
        errorView = inflater.inflate(R.layout.view_error, container, false);
        // The state views are added after the grid, so they draw above it; only visibility decides
        // which one the user sees.
        container.addView(loadingView);
        container.addView(emptyView);
        container.addView(errorView);
        parent.addView(container, index, params);
        // Starts in the list state, hiding the three state views that were just added.
        showList();
    }

    /** The listener is given to the retry buttons of the error and empty views. */
    public void setOnRetryListener(View.OnClickListener listener) {
        errorView.findViewById(R.id.buttonError).setOnClickListener(listener);
        emptyView.findViewById(R.id.buttonEmpty).setOnClickListener(listener);
    }

    public void showList() {
        show(gridView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void showLoading() {
        show(loadingView);
    }

    private void show(View shown) {
        // Every view is set on each call, so exactly one is VISIBLE and the rest are GONE,
        // whatever state came before.
        gridView.setVisibility(shown == gridView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(shown == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }
}
