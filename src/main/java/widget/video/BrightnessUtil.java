/*
 * Reads and sets brightness for one activity's window on the 0..255 scale, converting to and from
 * the 0..1 float stored in the window attributes.
 */
package widget.video;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of one window, on the 0..255 scale of the system setting.
 */
public class BrightnessUtil {

    /** The window's own brightness if it has one, else the system setting. */
    public static int getBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system; otherwise 0.5, for example,
        // becomes 128.
        if (windowBrightness >= 0) {
            return Math.round(windowBrightness * 255);
        }
        // 128 is returned when the setting can't be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /** Clamps the value to 0..255 and applies it to the window only. */
    public static void setBrightness(Activity activity, int brightness) {
        brightness = Math.max(0, Math.min(brightness, 255));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
