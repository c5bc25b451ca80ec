/*
 * ImageView whose zoom and pan come from a PhotoViewAttacher. The constructor creates one, which
 * registers itself through replaceAttacher. Every setImage call tells the current attacher to
 * refit.
 */
package widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that zooms by pinch and double tap through its PhotoViewAttacher. A new image resets
 * the zoom to fit the view.
 */
public class PhotoView extends ImageView {

    // The attacher handling this view's touches; a newer attacher replaces it.
    PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher stores itself into the attacher field through replaceAttacher, so the
        // result does not need to be assigned here.
        new PhotoViewAttacher(this);
    }

    void replaceAttacher(PhotoViewAttacher newAttacher) {
        // The old attacher is detached first, so its touch and layout listeners never run
        // alongside the new one.
        if (attacher != null) {
            attacher.cleanup();
        }
        attacher = newAttacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check is needed because ImageView's constructor can set an XML drawable before
        // any attacher exists; the attacher's own update covers that image.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
