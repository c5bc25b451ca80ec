package api;

import android.content.Context;
import android.content.SharedPreferences;

import application.HomeWorkCatApplication;

public class PreferenceUtils {



	/**
	 * Returns null when the key was never stored.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences settings;
		// This file name must match the one used by putString, or reads miss writes.
		settings = context.getSharedPreferences(
				"homeworkcatt", Context.MODE_PRIVATE);

		return settings.getString(key, null);

	}
    public static void putString(String key,String value){

        SharedPreferences settings = HomeWorkCatApplication.context
                .getSharedPreferences("homeworkcatt",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();

    }
}
