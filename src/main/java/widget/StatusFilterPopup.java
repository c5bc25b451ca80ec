/*
 * Status filter drop-down built on ClassPopupWindow with fixed rows. It keeps the code of the last
 * real pick, and on each dismiss it reports that code to the StatusFilterListener.
 */
package widget;

import android.app.Activity;
import android.widget.AdapterView;

/**
 * Drop-down of the correcting statuses. It is a ClassPopupWindow over fixed rows, and on dismiss
 * it reports the chosen row's status code.
 */
public class StatusFilterPopup extends ClassPopupWindow {

    private static final String[] NAMES = {"全部状态", "待批改", "学生未提交", "批改完成"};
    /**
     * Codes line up with NAMES by index; for example, picking the row at index 2 sends "0".
     */
    private static final String[] CODES = {"-1", "1", "0", "3"};

    // Starts as "1", the filter CorrectingWorkFragment begins with.
    private String statusCode = "1";
    private StatusFilterListener listener;

    public StatusFilterPopup(Activity context, AdapterView.OnItemClickListener onItemClickListener, int width) {
        // NAMES is passed as the rows, so selectedIndex below indexes both arrays.
        super(context, onItemClickListener, NAMES, width);
        setDismissListener(new PopupDismissListener() {
            @Override
            public void onPupWindowClick(String selectedItem, int selectedIndex) {
                // Before any pick ClassPopupWindow reports its placeholder, which keeps the code.
                if (NAMES[selectedIndex].equals(selectedItem)) {
                    statusCode = CODES[selectedIndex];
                }
                // The listener is called on every dismiss, even when nothing changed, so
                // setListener must run before the popup is first dismissed.
                listener.onPupWindowClick(statusCode);
            }
        });
    }

    public void setListener(StatusFilterListener listener) {
        this.listener = listener;
    }

    public interface StatusFilterListener {
        void onPupWindowClick(String statusCode);
    }
}
