/*
 * Adds pinch zoom, double-tap zoom and drag to an ImageView through its image matrix. baseMatrix
 * fits the drawable centred in the content area, and suppMatrix holds the user's zoom and pan.
 * drawMatrix is their product, which is what the view shows. The gesture callbacks change
 * suppMatrix and call applyMatrix, which pulls the image back inside the view and sets the matrix.
 * update rebuilds the fit and resets the zoom; it runs on construction, on a new image, and when
 * the view's size changes.
 */
package widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom, double-tap zoom and dragging of the zoomed image. The image
 * matrix is the fit-centre matrix followed by the user's zoom and pan.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Zoom limits relative to the fitted image, which is scale 1.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // A PhotoView drops its previous attacher first, so only this one handles touches.
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).replaceAttacher(this);
        }
        // MATRIX scale type is required, or the ImageView would ignore the matrix set here.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // Keeps the result within MIN_SCALE..MAX_SCALE.
                        factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Steps 1x -> 2x -> 3x -> back to 1x, around the tapped point.
                        float scale = getScale();
                        // A scale between the steps moves to the next step up; for example, 1.4
                        // goes to 2x and 2.6 goes to 3x.
                        float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                        suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                        applyMatrix();
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        // While a pinch is in progress, the finger movement is not also taken as a
                        // pan.
                        if (scaleDetector.isInProgress()) {
                            return false;
                        }
                        // onScroll distances are the previous position minus the current one, so
                        // they are negated to make the image follow the finger.
                        suppMatrix.postTranslate(-dx, -dy);
                        applyMatrix();
                        return true;
                    }
                });
        update();
    }

    /** Recomputes the fit-centre matrix for the current drawable and drops the user's zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout, or for a drawable with no intrinsic size, baseMatrix stays identity until
        // a later update.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Detaches from the view; the attacher is not used afterwards. */
    public void cleanup() {
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
        // Only clears the field when it still points here, so a newer attacher that is already
        // registered is left in place.
        if (imageView instanceof PhotoView && ((PhotoView) imageView).attacher == this) {
            ((PhotoView) imageView).attacher = null;
        }
    }

    /**
     * suppMatrix holds only uniform scales and translations, so MSCALE_X is the user's zoom
     * factor.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the image covering the view where it is big enough, centred where it is not. */
    private void applyMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // The first product only measures where the image lands; suppMatrix is then corrected,
            // and the product is computed again below.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // ImageView applies the matrix after offsetting by the padding, so the mapped rect is
            // compared with the content size.
            float width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            suppMatrix.postTranslate(correction(rect.left, rect.right, width),
                    correction(rect.top, rect.bottom, height));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, float size) {
        // Example: an 80px-wide image in 100px with left edge 5 moves by 10 - 5 = 5 and ends
        // centred at 10.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // For an image wider than the view, this closes a gap on the left. For example, left 10
        // and right 160 shift by -10.
        if (start > 0) {
            return -start;
        }
        // Example: left -60 and right 90 in 100px shift by 10, so the right edge meets the view's
        // edge.
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** Listener for a tap on the photo, with x and y as fractions of the image's size. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no image, touches are left to the view and its parents.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (v.getParent() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the gesture on ACTION_DOWN stops a scrolling parent from taking over the
            // drag.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, so pinch, pan and double tap can follow each other
        // within one gesture.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits the image, because update also drops the user's zoom; a pure
        // move keeps it.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
