/*
 * Draws its image clipped to an oval that fills the view, with a circular ring stroked on top,
 * unless default drawing is switched on. A nine-patch drawable is not drawn at all. onDraw draws
 * the drawable into an offscreen layer and then draws a cached oval mask over it with DST_IN, so
 * only pixels under the oval remain. It then restores the layer onto the canvas and finally
 * strokes the border. The mask bitmap and its paint are created lazily and reused across draws.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView
{

    /**
     * DST_IN keeps destination pixels only where the source, here the mask, is opaque, scaled by
     * the mask's alpha.
     */
    private static final Xfermode dstInXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);
    /**
     * Stroke width of the ring in pixels, which also sets the mask's inset.
     */
    private int borderWidth = 5;
    private int borderColor = Color.parseColor("#f2f2f2");
    private boolean useDefaultStyle = false;
    private Bitmap cachedBitmap;
    private Paint maskPaint;

    public CustomImageView(Context context)
    {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public CustomImageView(Context context, AttributeSet attributeSet,
                           int defStyle)
    {
        super(context, attributeSet, defStyle);

    }

    private void drawBorder(Canvas canvas, int width, int height)
    {
        if (borderWidth != 0)
        {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            // The shift binds looser than the minus, so the radius is (width - borderWidth) / 2.
            // For example, width 100 and border 5 give radius 47, and the 5px stroke centred on it
            // spans 44.5 to 49.5, inside the view. Only the width sets the radius.
            canvas.drawCircle(width >> 1, height >> 1, width
                    - borderWidth >> 1, paint);
        }
    }

    public Bitmap createMaskBitmap(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // With the default border of 5, the oval sits 2px inside each edge of the bitmap.
        int inset = borderWidth - 3;
        // The default paint fills the oval opaque; under DST_IN only its alpha counts, not its
        // colour.
        canvas.drawOval(new RectF(inset, inset, width - inset, height - inset), paint);
        return bitmap;
    }

    protected void onDraw(Canvas canvas)
    {
        if (this.useDefaultStyle)
        {
            super.onDraw(canvas);
        }
        else
        {
            Drawable drawable = getDrawable();
            if (drawable == null)
            {
                return;
            }
            if (!(drawable instanceof NinePatchDrawable))
            {
                int width = getWidth();
                int height = getHeight();
                // Filtering is off, and anti-aliasing is on so the oval's edge gets soft alpha.
                if ((this.maskPaint == null))
                {
                    this.maskPaint = new Paint();
                    this.maskPaint.setFilterBitmap(false);
                    this.maskPaint.setAntiAlias(true);
                    this.maskPaint.setXfermode(dstInXfermode);
                }
                // A separate layer makes DST_IN clear only the image's pixels outside the oval,
                // not whatever is already drawn beneath this view.
                int saveCount = canvas.saveLayer(0.0F, 0.0F, width, height, null,
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                // Stretches the drawable over the whole view with no image matrix, so scaleType
                // and padding play no part.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);

                // The mask is kept between draws and rebuilt when it is missing, recycled or no
                // longer the view's size.
                if (this.cachedBitmap == null || cachedBitmap.isRecycled()
                        || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height)
                {
                    this.cachedBitmap = createMaskBitmap(width, height);
                }
                canvas.drawBitmap(this.cachedBitmap, 0.0F, 0.0F, this.maskPaint);
                // Composites the masked layer back onto the view's canvas; the border is drawn
                // afterwards so the mask does not clip it.
                canvas.restoreToCount(saveCount);
                drawBorder(canvas, width, height);
            }
        }
    }

    /**
     * When true, onDraw falls back to ImageView's normal drawing with no mask or border.
     */
    public void setUseDefaultStyle(boolean useDefaultStyle)
    {
        this.useDefaultStyle = useDefaultStyle;
    }
}
