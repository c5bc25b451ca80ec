/*
 * Horizontal progress bar that writes the percentage as text at the end of the filled part. Sizes
 * are converted from dp and sp once in the constructor. setProgress clamps the value and redraws.
 * onMeasure sizes the height to fit the text, and onDraw places the text first, then the filled
 * bar to its left and the unfilled bar to its right.
 */
package widget.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part: a theme
 * coloured bar up to the text, then a grey bar for the rest.
 */
public class NumberProgressBar extends View {

    /**
     * The reached bar and the text share this colour; the unreached bar is grey.
     */
    private static final int REACHED_COLOR = 0xff186ec5;
    private static final int UNREACHED_COLOR = 0xffcccccc;

    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float reachedHeight;
    private final float unreachedHeight;
    /**
     * Gap in pixels kept on each side of the text, between it and both bars.
     */
    private final float textOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar thicknesses of 2dp for reached and 1dp for unreached, plus the 3dp text gap, are
        // converted to pixels once.
        reachedHeight = dp(2);
        unreachedHeight = dp(1);
        textOffset = dp(3);
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Sets the progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        // Example: -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the larger of the text's line height and the reached bar's height, plus
        // vertical padding; width follows the spec.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        int height = Math.max(textHeight, (int) reachedHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;

        // The text starts where the reached bar ends, and never runs past the right edge.
        float reachedEnd = left + (right - left) * progress / 100f;
        // Example: 200px of content, progress 50 and text 24px wide give reachedEnd 100, so the
        // text starts at 100. At progress 100 it starts at 176 instead, flush with the right edge.
        float textStart = Math.min(reachedEnd, right - textWidth);
        // At 0 no reached bar is drawn, since its right end would fall left of its start.
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedHeight / 2, textStart - textOffset, centerY + reachedHeight / 2,
                    reachedPaint);
        }
        // ascent is negative, so this moves the baseline down by half the text height and centres
        // the text on the bar.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // When the text reaches the right edge, as at 100%, no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2,
                    unreachedPaint);
        }
    }
}
