/*
 * Holds the sample size that BitmapLoader.getCachedBitmap reads; 1 decodes at full size, and the
 * setter returns this for chaining.
 */
package app.util;

/**
 * Decode options for BitmapLoader.getCachedBitmap.
 */
public class ImageOptions {

	int sampleSize = 1;

	public ImageOptions setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
		return this;
	}
}
