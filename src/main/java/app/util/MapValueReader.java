/*
 * Reads values out of those maps, with defaults instead of nulls or exceptions.
 */
package app.util;

import java.util.Map;

/**
 * Typed reads from the maps that JsonParser builds.
 */
public class MapValueReader {

	/**
	 * Never null: a missing or null value gives "", anything else its String.valueOf form.
	 */
	public static String getString(Map<String, ?> map, String key) {
		Object value = map.get(key);
		if (value == null) {
			return "";
		}
		return String.valueOf(value);
	}

	/**
	 * Accepts a Number or a numeric String; anything else gives 0.
	 */
	public static int getInt(Map<String, ?> map, String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			// Fractions are cut off: 4.9 gives 4.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// Surrounding blanks are trimmed, so " 42 " gives 42, while "4.5" or "" falls to
				// 0.
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
