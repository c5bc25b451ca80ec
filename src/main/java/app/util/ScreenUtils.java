/*
 * Reads device and package facts: the status bar height, whether a navigation bar is shown, and
 * the app's versionCode.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.ViewConfiguration;

public class ScreenUtils {

	/**
	 * Status bar height in px, 0 when the system does not say.
	 */
	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		// getIdentifier gives 0 when the system has no such resource.
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Whether the device shows an on-screen navigation bar.
	 */
	public static boolean hasNavigationBar(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return resources.getBoolean(id);
		}
		// Without the system flag, a device with no hardware menu key is taken to have on-screen
		// buttons.
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	/**
	 * The app's versionCode, 0 if the package can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flags of 0 ask for the basic package info only.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
