/*
 * Builds the image loader's display options. The two public entry points differ only in the
 * placeholder drawable.
 */
package app.util;

import android.graphics.Bitmap;

import com.evveza.homeworkcatt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options shared by the screens: cached in memory and on disk, with placeholders.
 */
public class DisplayOptions {

	public static DisplayImageOptions defaultOptions() {
		return build(R.drawable.pic_nopicture);
	}

	/**
	 * true for teacher images, false for student images; only the placeholder differs.
	 */
	public static DisplayImageOptions withEmptyImage(boolean teacher) {
		return build(teacher ? R.drawable.pic_nopicture : R.drawable.spic);
	}

	private static DisplayImageOptions build(int placeholder) {
		// Every set caches in memory and on disk and shows the same error drawable on failure.
		// Each decodes as RGB_565, which uses 2 bytes per pixel instead of 4 and drops alpha.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(R.drawable.pic_errpicture)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
