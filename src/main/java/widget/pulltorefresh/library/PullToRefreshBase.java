/*
 * Lays out a header label, a subclass-built content view and a footer label in a vertical column,
 * and turns a vertical drag at either end of the content into a scroll of the whole layout.
 * Touches arrive through onInterceptTouchEvent or onTouchEvent, which share initialY, lastY and
 * beingDragged. Once startDragIfReady accepts a direction, pullTo scrolls the layout. On lift,
 * release either snaps back or enters the refreshing state and calls the listener. Refreshing
 * blocks all touches until the caller invokes onRefreshComplete.
 */
package widget.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. The header sits
 * just above the top edge and the footer just below the bottom edge; a pull scrolls this layout
 * to reveal one of them. Releasing past the header's height starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    // Values of the ptrMode flag attribute.
    static final int MODE_PULL_FROM_START = 0x1;
    static final int MODE_PULL_FROM_END = 0x2;

    /**
     * Pull distance is divided by this, so the finger travels twice as far as the layout scrolls.
     */
    private static final float FRICTION = 2.0f;

    private static final String TEXT_PULL_DOWN = "下拉刷新";
    private static final String TEXT_PULL_UP = "上拉加载";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * Height of the header and footer labels, 50dp in pixels; it is also the largest scroll and
     * the release threshold for a refresh.
     */
    private final int headerHeight;
    private final int touchSlop;
    /**
     * Bit set of MODE_PULL_FROM_START and MODE_PULL_FROM_END read from ptrMode; 0 turns pulling
     * off and 0x3 allows both ends.
     */
    private final int mode;

    private OnRefreshListener2<T> refreshListener;
    /**
     * Set by release once a refresh starts and cleared only by onRefreshComplete; while true, both
     * touch handlers return false.
     */
    private boolean refreshing;
    private boolean beingDragged;
    // Which end the current pull comes from: MODE_PULL_FROM_START or MODE_PULL_FROM_END.
    private int pullDirection;
    /**
     * Y the current pull is measured from: the down position, later moved to the point where the
     * drag was accepted.
     */
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // Only pulling from the start is enabled when the attribute is absent.
        mode = a.getInt(R.styleable.PullToRefresh_ptrMode, MODE_PULL_FROM_START);
        a.recycle();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        headerView = createLabel(context, TEXT_PULL_DOWN);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The negative margin puts the header just above the top edge, so it shows only when the
        // layout scrolls to a negative Y.
        headerParams.topMargin = -headerHeight;
        addView(headerView, headerParams);

        refreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 lets the content fill all the space inside the visible area.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        footerView = createLabel(context, TEXT_PULL_UP);
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The footer hangs below the bottom edge in the same way and shows at a positive scroll Y.
        footerParams.bottomMargin = -headerHeight;
        addView(footerView, footerParams);
    }

    private TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setText(text);
        return label;
    }

    /** Builds the view that is pulled, from the same XML attributes as this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /** Hides the header or footer and makes the layout ready for the next pull. */
    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText(TEXT_PULL_DOWN);
        footerView.setText(TEXT_PULL_UP);
        // Scrolling back hides header and footer again; the labels are reset first so the next
        // pull shows the prompt texts.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves events with the child while pulling is off or a refresh is
        // running.
        if (mode == 0 || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is set only on down, so dy is the whole travel since the finger went down,
                // not the step since the last move.
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    startDragIfReady(dy, event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later moves arrive in
        // onTouchEvent.
        return beingDragged;
    }

    private void startDragIfReady(float dy, float y) {
        // A downward move starts a pull from the start only if that end is enabled and the content
        // is at its top; an upward move works the same way for the end.
        if (dy > 0 && (mode & MODE_PULL_FROM_START) != 0 && isReadyForPullStart()) {
            pullDirection = MODE_PULL_FROM_START;
        } else if (dy < 0 && (mode & MODE_PULL_FROM_END) != 0 && isReadyForPullEnd()) {
            pullDirection = MODE_PULL_FROM_END;
        } else {
            return;
        }
        beingDragged = true;
        // Measuring from here rather than from the down point keeps the slop distance from making
        // the layout jump.
        initialY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 0 || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. over an empty grid.
                initialY = lastY = event.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Handles gestures that never passed through interception, such as a down that
                // landed on no child.
                if (!beingDragged) {
                    float dy = event.getY() - lastY;
                    if (Math.abs(dy) > touchSlop) {
                        startDragIfReady(dy, event.getY());
                    }
                }
                if (beingDragged) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    release();
                }
                return true;
        }
        return false;
    }

    private void pullTo(float y) {
        // Example: with a 100px header, a finger 80px below initialY gives 40, so scrollTo(0, -40)
        // shows 40px of header; 260px of travel would clamp at 100.
        int distance = Math.round((y - initialY) / FRICTION);
        if (pullDirection == MODE_PULL_FROM_START) {
            // Only downward, and no further than the header shows.
            distance = Math.max(0, Math.min(distance, headerHeight));
            scrollTo(0, -distance);
        } else {
            // For a pull from the end the raw distance is negative, so it is negated and the
            // scroll goes positive to reveal the footer.
            distance = Math.max(0, Math.min(-distance, headerHeight));
            scrollTo(0, distance);
        }
    }

    private void release() {
        // The scroll reaches headerHeight only after the finger has moved twice that far, because
        // of FRICTION; anything less snaps back with no refresh.
        if (Math.abs(getScrollY()) < headerHeight) {
            scrollTo(0, 0);
            return;
        }
        // The layout stays scrolled with the refreshing label showing until onRefreshComplete.
        refreshing = true;
        if (pullDirection == MODE_PULL_FROM_START) {
            headerView.setText(TEXT_REFRESHING);
            if (refreshListener != null) {
                refreshListener.onPullDownToRefresh(this);
            }
        } else {
            footerView.setText(TEXT_REFRESHING);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Called when a pull from either end is released past the threshold. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
