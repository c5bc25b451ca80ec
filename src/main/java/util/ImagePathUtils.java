/*
 * Converts a gallery pick result into a file path, using only the Intent's data URI.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImagePathUtils {

	/**
	 * File path of the image a gallery pick returned: the file URI's path, or the _data column of
	 * a content URI. Null when it can't be found.
	 */
	public static String getPath(Context context, Intent data) {
		// data must not be null; only its URI is read.
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any non-file URI is queried for the MediaStore _data column; a missing column makes
		// getColumnIndexOrThrow throw.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			// The cursor is closed on every path, including both returns above.
			cursor.close();
		}
	}
}
