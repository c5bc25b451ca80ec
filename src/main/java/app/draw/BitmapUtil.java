/*
 * Gets bitmaps from a file, a URL or another bitmap, returning null on failure rather than
 * throwing.
 */
package app.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	/**
	 * A mutable copy, so a Canvas can draw on it; null for null.
	 */
	public static Bitmap copy(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// getConfig can be null for some decoded formats, so ARGB_8888 is the fallback.
		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
		// The true argument makes the copy mutable, and the source bitmap is left as it was.
		return bitmap.copy(config, true);
	}

	/**
	 * Null when the file can't be decoded.
	 */
	public static Bitmap loadBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Blocking download: only from a worker thread. Null on any failure.
	 */
	public static Bitmap loadBitmapFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Allows 5 s to connect and 30 s per read, so a dead host fails quickly while a slow
			// image still loads.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closes the stream before the outer finally disconnects. decodeStream gives null
				// for data that is not an image.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
