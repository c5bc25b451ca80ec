/*
 * A layout with two touch modes, switched by setCanDraw. In draw mode, the default, children get
 * touch events first, and any event that reaches the layout itself is also forwarded to its first
 * child. In pan mode the layout takes every touch from its children and feeds it to a pinch
 * detector that changes the zoom between 1x and 3x. It also tracks one pointer, whose movement in
 * screen coordinates adds up into a pan offset. dispatchDraw applies the pan as the view's
 * translation and the zoom as its scale, so the whole layout moves and grows within its parent. A
 * Scroller separately animates scrollTo through computeScroll.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ZoomLinearLayout extends LinearLayout {

    private static final int INVALID_POINTER_ID = -1;
    /**
     * True means draw mode; false means pan and zoom mode.
     */
    private boolean canDraw = true;
    /**
     * The first child, looked up on the first touch and then kept.
     */
    private View contentView;
    private Scroller scroller;
    // 平移偏移
    private float panX, panY;

    private ScaleGestureDetector scaleDetector;
    /**
     * ScaleListener keeps this within 1.0 to 3.0.
     */
    private float zoomScale = 1.0f;

    /**
     * The pointer whose movement drives the pan, or INVALID_POINTER_ID when no gesture is tracked.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private float lastTouchX;
    private float lastTouchY;
    private float viewWidth;
    private float viewHeight;

    public ZoomLinearLayout(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(this.getContext(),
                new ScaleListener());
        this.scroller = new Scroller(context);
    }

    public ZoomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleDetector = new ScaleGestureDetector(this.getContext(),
                new ScaleListener());
        this.scroller = new Scroller(context);
    }

    public ZoomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scaleDetector = new ScaleGestureDetector(this.getContext(),
                new ScaleListener());
        this.scroller = new Scroller(context);
    }

    public void smoothScrollTo(int fx, int fy) {
        // The distance is measured from the scroller's final position, so a call made during an
        // animation still aims at the absolute point. For example, with a final x of 100 and fx
        // 300, a 200px scroll starts from 100.
        int dx = fx - scroller.getFinalX();
        int dy = fy - scroller.getFinalY();
        smoothScrollBy(dx, dy);
    }

    public void smoothScrollBy(int dx, int dy) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        // invalidate leads to computeScroll, which steps the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame scrolls to the current point and schedules another
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Translation and scale are set after the children are drawn, so they transform this whole
        // view within its parent around its pivot.
        super.dispatchDraw(canvas);
        setTranslationX(panX);
        setTranslationY(panY);

        setScaleX(zoomScale);
        setScaleY(zoomScale);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In draw mode children receive events; in pan mode every event comes to onTouchEvent
        // here.
        if (canDraw) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        if(contentView == null)
        {
            contentView = this.getChildAt(0);
        }
        // Draw mode passes the event straight to the first child and consumes it, so the layout
        // keeps receiving the rest of the gesture.
        if (canDraw) {
            contentView.onTouchEvent(ev);
            invalidate();
            return true;
        }else
        {
            final int action = ev.getAction();

            // Every event goes to the pinch detector before the pan handling, so one gesture can
            // zoom and pan at once.
            scaleDetector.onTouchEvent(ev);

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Screen coordinates, which the pan does not move.
                    final float x = ev.getRawX();
                    final float y = ev.getRawY();

                    lastTouchX = x;
                    lastTouchY = y;
                    // The first pointer down becomes the one that pans.
                    activePointerId = ev.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    // no down reached this layout, as when pan mode starts mid-gesture
                    if (pointerIndex == -1) break;
                    // The active pointer's screen coordinates, from the first pointer's raw ones.
                    final float x = ev.getRawX() + (ev.getX(pointerIndex) - ev.getX()) * getScaleX();
                    final float y = ev.getRawY() + (ev.getY(pointerIndex) - ev.getY()) * getScaleY();

                    // Deltas are in screen pixels, like the translation, so a 30px finger move
                    // shifts the layout 30px whatever the zoom.
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;

                    Log.i("关于移动",x+"|"+y);
                    panX += dx;
                    panY += dy;

                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // With no active id, later moves are skipped until a new down arrives.
                    activePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // The index of the lifting pointer, taken from the action's upper bits.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        // The last position is reset to the remaining finger's screen point, so
                        // the next move measures from where that finger is and the pan does not
                        // jump.
                        lastTouchX = ev.getRawX() + (ev.getX(newPointerIndex) - ev.getX()) * getScaleX();
                        lastTouchY = ev.getRawY() + (ev.getY(newPointerIndex) - ev.getY()) * getScaleY();
                        activePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }
            // Pan mode consumes every event, so the rest of the gesture also arrives here.
            return true;
        }
    }


    /**
     * The new mode applies from the next event; the tracked pointer and the pan and zoom values
     * are kept.
     */
    public void setCanDraw(boolean canDraw)
    {
        this.canDraw = canDraw;
    }


    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is the span ratio since the last scale event, so multiplying accumulates
            // it. For example, zoom 2.0 times factor 1.6 gives 3.2, which the next line clamps to
            // 3.0.
            zoomScale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            zoomScale = Math.max(1.0f, Math.min(zoomScale, 3.0f));
            Log.i("关于缩放",zoomScale+"|"+detector.getScaleFactor());
            // invalidate reaches dispatchDraw, which applies the new scale.
            invalidate();
            return true;
        }
    }

}
