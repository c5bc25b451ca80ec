/*
 * Builds a rounded dark panel once, holding a percent text and a 0..100 bar, and shows it in a
 * PopupWindow centred on the activity's decor view. setProgress updates both views and opens the
 * popup if needed. It also reschedules hideTask on a main-looper handler, so the popup closes
 * HIDE_DELAY_MS after the most recent call.
 */
package widget.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small overlay in the middle of the activity showing the volume in percent. Each setProgress
 * shows it and it hides itself shortly after the last one.
 */
public class VolumeIndicator {

    private static final long HIDE_DELAY_MS = 1500;

    private final Activity activity;
    private final PopupWindow popup;
    private final TextView percentText;
    private final ProgressBar bar;
    /**
     * Uses the main looper, so hideTask runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            popup.dismiss();
        }
    };

    public VolumeIndicator(Context context) {
        // The context must be an Activity; any other context fails this cast.
        activity = (Activity) context;
        int padding = DensityUtils.dp2px(context, 12);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(DensityUtils.dp2px(context, 8));
        content.setBackground(background);

        percentText = new TextView(context);
        percentText.setTextColor(Color.WHITE);
        percentText.setGravity(Gravity.CENTER);
        content.addView(percentText);

        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        content.addView(bar, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 120),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not touchable, so touches pass to the activity below while the popup shows.
        popup.setTouchable(false);
    }

    /** Shows the volume, 0 to 100, and restarts the hide delay. */
    public void setProgress(int percent) {
        percent = Math.max(0, Math.min(percent, 100));
        percentText.setText("音量 " + percent + "%");
        bar.setProgress(percent);
        // Not shown once the activity is finishing; while the popup is already showing, only the
        // text and bar change.
        if (!popup.isShowing() && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        // Cancelling the pending hide first means calls at 0 ms and 1000 ms hide the popup at 2500
        // ms, not at 1500 ms.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY_MS);
    }
}
