/*
 * Keeps one modal loading dialog in a static field, so only one can show at a time across the app.
 * showLoading reuses a dialog already showing over the same activity, or otherwise closes any old
 * one and builds a new dialog with a spinner and a text label. dismissLoading closes the dialog
 * only while its owner activity still lives, and always clears the field.
 */
package widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;

/**
 * One shared modal loading dialog for the whole app.
 */
public class LoadingUtil {

    /**
     * The single shared dialog; it is null whenever none has been created or after dismissLoading.
     */
    private static Dialog dialog;

    /**
     * Shows the dialog over the given activity. Does nothing while it already shows over that
     * activity, or when the context is null or not an activity.
     */
    public static void showLoading(Context context) {
        // instanceof is false for null, so a null context is covered here too.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // A finishing activity can no longer show a window, so no dialog is made for it.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return;
        }
        // A dialog still showing over another activity is closed before the new one is built.
        dismissLoading();
        dialog = new Dialog(activity, R.style.dialog_load);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(createContent(activity));
        // Taps outside do not close the dialog; Dialog stays cancelable by default, so the back
        // key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Closes the dialog if one shows; safe to call at any time. */
    public static void dismissLoading() {
        if (dialog == null) {
            return;
        }
        // Without an owner or showing state there is nothing to dismiss, but the field below is
        // still cleared.
        Activity owner = dialog.getOwnerActivity();
        // A destroyed activity has already dropped its windows.
        if (dialog.isShowing() && owner != null && !owner.isDestroyed()) {
            dialog.dismiss();
        }
        // Cleared in every case, so the next showLoading always builds a fresh dialog.
        dialog = null;
    }

    private static LinearLayout createContent(Context context) {
        // 16dp in pixels; for example, at density 2 this is 32px of padding and a 16px corner
        // radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Translucent black panel behind the spinner and the label.
        background.setColor(0xcc000000);
        background.setCornerRadius(padding / 2f);
        content.setBackground(background);

        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText("加载中...");
        message.setTextColor(Color.WHITE);
        content.addView(message);
        return content;
    }
}
