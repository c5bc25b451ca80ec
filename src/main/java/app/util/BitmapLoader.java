/*
 * Decodes local images at a bounded size, turns them into Base64 text, and looks up the image
 * loader's caches. encodeScaledBase64 relies on decodeSampledBitmap, which reads the size first
 * and only then decodes with a power-of-two sample. getCachedBitmap checks memory before disk.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class BitmapLoader {

	/**
	 * Decodes the file at most maxW x maxH and returns it as Base64 (PNG for .png files, else
	 * JPEG); "" when the file can't be decoded.
	 */
	public static String encodeScaledBase64(String path, int maxW, int maxH) {
		Bitmap bitmap = decodeSampledBitmap(path, maxW, maxH, 1);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The extension check is lower-cased, so ".PNG" also stays PNG; every other file becomes
		// JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		// Quality 90 matters only for JPEG. PNG is lossless and ignores it.
		bitmap.compress(format, 90, out);
		// Recycled at once, since only the encoded bytes leave this method.
		bitmap.recycle();
		// NO_WRAP keeps the result on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Decodes a file, halving from minSampleSize up until it fits reqW x reqH. Null when the file
	 * can't be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqW, int reqH, int minSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds pass decodes no pixels. A file that can't be read leaves the sizes at -1 or
		// 0.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// A minSampleSize below 1 is treated as 1.
		int sample = Math.max(minSampleSize, 1);
		// For example, 4000x3000 with reqW and reqH of 1000 and a start of 1 goes to 2 (2000 >
		// 1000), then to 4 (1000x750 fits). The result is about 1000x750.
		while (options.outWidth / sample > reqW || options.outHeight / sample > reqH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The image loader's copy of url: from its memory cache, else decoded from its disk cache with
	 * the given sample size. Null on a miss.
	 */
	public static Bitmap getCachedBitmap(String url, ImageOptions imageOptions) {
		ImageLoader loader = ImageLoader.getInstance();
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		if (!cached.isEmpty()) {
			// Returns the first cached size as the memory cache holds it; the sample size is not
			// applied.
			return cached.get(0);
		}
		File file = loader.getDiskCache().get(url);
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the disk path uses imageOptions; a sampleSize of 2 halves each side.
		options.inSampleSize = imageOptions.sampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
