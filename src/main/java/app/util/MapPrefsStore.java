/*
 * Saves each map under its own key in a private preferences file, writing it with JSONObject and
 * loading it through JsonParser.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Keeps a map, nested maps and lists included, in SharedPreferences as JSON text.
 */
public class MapPrefsStore {

	private static final String FILE_NAME = "homeworkcatt_maps";

	/**
	 * A null map removes the stored one, so load then returns null.
	 */
	public static void save(Context context, String key, HashMap<String, ?> map) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (map == null) {
			editor.remove(key);
		} else {
			// JSONObject wraps nested maps and collections, so they come back as maps and lists.
			editor.putString(key, new JSONObject(map).toString());
		}
		// commit writes before returning, so a load right after sees the change.
		editor.commit();
	}

	/**
	 * Null when nothing is stored; otherwise the map in the shape JsonParser gives (scalars as
	 * String).
	 */
	public static HashMap<String, Object> load(Context context, String key) {
		String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
		if (json == null) {
			return null;
		}
		// Stored numbers come back as String. Text that isn't a JSON object throws
		// IllegalArgumentException.
		return JsonParser.parseToMap(json);
	}
}
