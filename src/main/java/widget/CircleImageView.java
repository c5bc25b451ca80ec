/*
 * Draws the view's drawable as a centre-cropped circle with an optional ring. The border
 * attributes are read once in the constructor. onDraw turns the current drawable into a bitmap
 * only when the drawable object changes, then builds a shader scaled and centred onto the inner
 * circle. The ring is stroked outside that circle.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evveza.homeworkcatt.R;

/**
 * ImageView that shows its image centre-cropped into a circle, with an optional ring of
 * border_width in border_color around it.
 */
public class CircleImageView extends ImageView {

    /**
     * Read once from XML; the default of 0 means no ring is drawn.
     */
    private final int borderWidth;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    // The drawable the shader was built from; a new drawable rebuilds it.
    private Drawable shaderDrawable;
    private Bitmap bitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        // The ring colour defaults to opaque white.
        int borderColor = a.getColor(R.styleable.CircleImageView_border_color, 0xffffffff);
        a.recycle();
        // A stroke is centred on its path, which is why onDraw strokes the ring at half its width
        // inside the outer radius.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Nothing is drawn before layout gives a size, or when there is no image.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The check is by reference, so a new drawable object rebuilds the bitmap, while changes
        // inside the same drawable are not picked up.
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            bitmap = toBitmap(drawable);
        }
        // A BitmapDrawable can hold no bitmap, in which case nothing is drawn.
        if (bitmap == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outerRadius = Math.min(getWidth(), getHeight()) / 2f;
        float radius = outerRadius - borderWidth;

        // Centre-crop the bitmap onto the circle's square.
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 100x80 view with a border of 4 gives outerRadius 40 and radius 36. A 200x100
        // bitmap then gets scale 72/100 = 0.72, is drawn 144x72, and is translated by 50-72 = -22
        // and 40-36 = 4.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters outside the bitmap; after the centre-crop the circle lies inside it.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);

        if (borderWidth > 0) {
            // Example: a border of 4 on outerRadius 40 strokes at radius 38 and covers 36 to 40,
            // just outside the image circle.
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a new
     * ARGB bitmap.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour and shape drawables have no size of their own; they fill the view.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The drawable's bounds are saved and restored, so rendering here leaves it unchanged for
        // other users.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return result;
    }
}
