/*
 * A PenStroke whose paint uses PorterDuff CLEAR, so it zeroes the pixels under its path. CLEAR
 * ignores the paint colour.
 */
package app.draw;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * A pen gesture that clears the pixels it passes over instead of painting them.
 */
public class EraserStroke extends PenStroke {

	public EraserStroke(int size) {
		super(size, Color.TRANSPARENT);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
}
