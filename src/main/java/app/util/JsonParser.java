/*
 * Parses with org.json, then copies the tree recursively. toMap and toList walk objects and arrays
 * and pass each value to convert, which decides the Java type. The result holds no org.json types,
 * so callers can keep and change it freely.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns JSON text into plain collections: objects become HashMap, arrays ArrayList, every scalar a
 * String and JSON null a null value.
 */
public class JsonParser {

	/**
	 * Throws IllegalArgumentException when the text is not a JSON object.
	 */
	public static HashMap<String, Object> parseToMap(String json) {
		try {
			// nextValue reads a single value, so the check below rejects an array or a bare number
			// at the top level.
			Object value = new JSONTokener(json).nextValue();
			if (!(value instanceof JSONObject)) {
				throw new IllegalArgumentException("not a JSON object: " + json);
			}
			return toMap((JSONObject) value);
		} catch (JSONException e) {
			// Malformed text also surfaces as IllegalArgumentException, so callers have one
			// exception type to catch.
			throw new IllegalArgumentException(e);
		}
	}

	private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, convert(object.get(key)));
		}
		return map;
	}

	private static ArrayList<Object> toList(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(convert(array.get(i)));
		}
		return list;
	}

	private static Object convert(Object value) throws JSONException {
		// JSON null arrives as the JSONObject.NULL sentinel, not Java null, and becomes null here.
		if (value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		}
		// Numbers and booleans become text: 3 gives "3" and true gives "true". So
		// {"a":[1,{"b":null}]} becomes a=["1", {b=null}].
		return String.valueOf(value);
	}
}
