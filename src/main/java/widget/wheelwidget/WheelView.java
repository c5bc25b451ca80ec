/*
 * Draws a vertical wheel of adapter items around a highlighted middle band and moves its current
 * index by touch. Its size comes from TEXT_SIZE, visibleItems and the widest item plus the label.
 * onDraw renders rows around currentItem, shifted by dragOffset. Touch moves add to dragOffset,
 * and stepByDrag turns each row's worth into a setCurrentItem call, which wraps or clamps the
 * index and notifies listeners in the order they were added.
 */
package widget.wheelwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The current item sits in the middle band, with the label
 * after it; dragging moves the current item one row per item height and tells the listeners.
 */
public class WheelView extends View {

    /** Item text size in pixels, shared by every wheel. */
    public static int TEXT_SIZE = 24;

    private static final int THEME_COLOR = 0xff186ec5;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Number of rows the measured height allows for; onDraw draws one extra row on each side.
     */
    private int visibleItems = 5;
    private String label;
    /**
     * When true, indices wrap, so moving past the last item shows the first.
     */
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();

    // Vertical shift of the rows while a finger drags them, within half an item height.
    private float dragOffset;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Keeps the current index; the caller moves it if the new list is shorter. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Wraps the index on a cyclic wheel and clamps it otherwise, then tells the listeners if it
     * changed.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        // With no items the index is stored as given.
        if (count > 0) {
            if (cyclic) {
                // The double modulo keeps negatives in range: -1 with 10 items becomes 9, and 12
                // becomes 2.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Listeners run after the new index is stored, so getCurrentItem already returns it inside
        // onChanged.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // Each row is twice the text size, 48px at the default of 24.
        return TEXT_SIZE * 2;
    }

    /** The adapter index shown at the given position, or -1 when a non-cyclic wheel has none. */
    private int indexAt(int position) {
        int count = itemCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    private float maxItemWidth() {
        itemPaint.setTextSize(TEXT_SIZE);
        float max = 0;
        for (int i = 0; i < itemCount(); i++) {
            max = Math.max(max, itemPaint.measureText(adapter.getItem(i)));
        }
        return max;
    }

    private float labelWidth() {
        if (label == null || label.length() == 0) {
            return 0;
        }
        itemPaint.setTextSize(TEXT_SIZE);
        return itemPaint.measureText(label) + TEXT_SIZE / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TEXT_SIZE adds room at the sides; for example, items 60px wide, a 30px label and size 24
        // give 114 plus padding.
        int width = (int) (maxItemWidth() + labelWidth()) + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        // Five rows at size 24 need 240px plus vertical padding.
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;

        // Middle band marking the current item.
        bandPaint.setColor(0x22186ec5);
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        bandPaint.setColor(THEME_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, bandPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

        itemPaint.setTextSize(TEXT_SIZE);
        float labelWidth = labelWidth();
        // Items are centred in the width left after the label, so the label's space sits on the
        // right.
        float textX = (getWidth() - labelWidth) / 2f;
        // Ascent is negative, so this moves the baseline down by half the text height and centres
        // the glyphs on y.
        float baselineShift = -(itemPaint.ascent() + itemPaint.descent()) / 2f;
        // One row more than half on each side means rows sliding in during a drag are already
        // drawn; 5 visible items draw positions -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(currentItem + i);
            // Rows past either end of a non-cyclic list are left empty.
            if (index < 0) {
                continue;
            }
            itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + i * itemHeight + dragOffset + baselineShift;
            canvas.drawText(adapter.getItem(index), textX, y, itemPaint);
        }

        if (labelWidth > 0) {
            itemPaint.setColor(THEME_COLOR);
            // The label's centre is the right edge of the widest item, plus a quarter-size gap,
            // plus half the label's text width (labelWidth minus that gap).
            float labelX = textX + maxItemWidth() / 2f + TEXT_SIZE / 4f + (labelWidth - TEXT_SIZE / 4f) / 2f;
            canvas.drawText(label, labelX, centerY + baselineShift, itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset adds up finger movement since the last row change; lastY then follows
                // the finger.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                stepByDrag();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger snaps rows back to their slots; the index already changed
                // during the moves.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return false;
    }

    /** Turns each half item height dragged into a one-row move. */
    private void stepByDrag() {
        // Example with 48px rows: an offset of 30 passes half a row (24), moves to the previous
        // item and leaves -18, so the rows keep following the finger.
        float half = itemHeight() / 2f;
        // Dragging down brings earlier items to the middle.
        while (dragOffset > half) {
            if (!cyclic && currentItem <= 0) {
                // At the first item of a non-cyclic wheel the offset is held at half a row and
                // goes no further.
                dragOffset = half;
                return;
            }
            setCurrentItem(currentItem - 1);
            dragOffset -= itemHeight();
        }
        while (dragOffset < -half) {
            // The same limit applies at the last item when dragging up.
            if (!cyclic && currentItem >= itemCount() - 1) {
                dragOffset = -half;
                return;
            }
            setCurrentItem(currentItem + 1);
            dragOffset += itemHeight();
        }
    }
}
