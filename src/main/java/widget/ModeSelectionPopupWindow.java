/*
 * Shows a full-screen popup for choosing a mode. A tap on one of the three wired views stores a
 * mode number and closes the popup, and each close reports that number to the listener. The value
 * -1 is reported from the top image and before any mode has been chosen.
 */
package widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evveza.homeworkcatt.R;

public class ModeSelectionPopupWindow extends PopupWindow implements OnClickListener {
    private Context context;
    private View contentView;
    private LinearLayout modeOneLayout, modeTwoLayout, modeThreeLayout;
    private ImageView topImageView;

    /**
     * Only a tap on the top image resets it, so after an earlier choice a later close reports that
     * choice again.
     */
    private int selectedMode = -1;

    private OnModeSelectListener listener;

    public interface OnModeSelectListener {
        public void modeSelectionClick(int selectedType);
    }

    public ModeSelectionPopupWindow(Activity context) {
        super();
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.mode_selection_popupwindow, null);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popupAnimation);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    /**
     * Only ll_1 and ll_3 receive click handlers, so modes 1 and 3 are the only positive values
     * that can be reported.
     */
    private void initViews() {
        topImageView = (ImageView) contentView.findViewById(R.id.top_iv);
        topImageView.setOnClickListener(this);

        modeOneLayout = (LinearLayout) contentView.findViewById(R.id.ll_1);
        modeThreeLayout = (LinearLayout) contentView.findViewById(R.id.ll_3);

        modeOneLayout.setOnClickListener(this);
        modeThreeLayout.setOnClickListener(this);
    }

    public void setListener(OnModeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set before any close, because it is called without a null check.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        listener.modeSelectionClick(selectedMode);
    }

    @Override
    public void onClick(View view) {
        // Every click closes the popup after the switch, even when the view ID falls to the
        // default case.
        switch (view.getId()) {
        case R.id.top_iv:
            selectedMode = -1;
            break;
        case R.id.ll_1:
            selectedMode = 1;
            break;
        case R.id.ll_3:
            selectedMode = 3;
            break;
        default:
            break;
        }
        dismiss();
    }

}
