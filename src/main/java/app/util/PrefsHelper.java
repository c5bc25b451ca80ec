/*
 * Reads and writes single strings in one private preferences file. The App variants go through the
 * application's context, so they need no Activity.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import application.HomeWorkCatApplication;

public class PrefsHelper {



	/**
	 * Returns null when the key was never stored.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences settings;
		// This file name must match the one used by putAppString, or reads miss writes.
		settings = context.getSharedPreferences(
				"homeworkcatt", Context.MODE_PRIVATE);

		return settings.getString(key, null);

	}
    /**
     * Same store as getString, read through the application context.
     */
    public static String getAppString(String key) {
        // HomeWorkCatApplication.context must already be set when this runs.
        return getString(HomeWorkCatApplication.context, key);
    }

    public static void putAppString(String key,String value){

        SharedPreferences settings = HomeWorkCatApplication.context
                .getSharedPreferences("homeworkcatt",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // SharedPreferences treats a null value as removing the key, so getString then returns
        // null.
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();

    }
}
