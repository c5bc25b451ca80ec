/*
 * Renders a drawable into a bitmap of a fixed size so it can be shown at that size.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageHelper {

	/**
	 * Draws the drawable stretched to width x height. Sizes of 0 or less (MATCH_PARENT,
	 * WRAP_CONTENT) return the drawable unchanged.
	 */
	public static Drawable scaleDrawable(Drawable drawable, int width, int height) {
		if (width <= 0 || height <= 0) {
			return drawable;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The given drawable keeps these bounds afterwards.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		// A new ARGB_8888 bitmap is made on each call, so transparency survives.
		return new BitmapDrawable(null, bitmap);
	}
}
