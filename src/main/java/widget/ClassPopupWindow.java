/*
 * Shows a string list in a focusable popup with a transparent background, sized to a given width
 * and the parent's full height. Tapping a row records its index and text, marks it selected in the
 * adapter and closes the popup. Tapping the separate outside view in the layout also closes it.
 * Every close goes through dismiss, which reports the current selection to the registered
 * listener, so the listener needs to be set before the popup can be closed.
 */
package widget;

import adapter.StringListAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evveza.homeworkcatt.R;

public class ClassPopupWindow extends PopupWindow
{
    private Context context = null;
    private ListView listView;
    private View popupView;
    private View outsideView;
    private StringListAdapter adapter;
    private String[] items;
    /**
     * Reported to the listener, together with index 0, when the popup closes before any row is
     * tapped.
     */
    private String selectedItem = "班级";
    private int selectedIndex = 0;
    private PopupDismissListener dismissListener;

    public void setDismissListener(PopupDismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    /**
     * width is the popup width in pixels. The height fills the parent.
     */
    public ClassPopupWindow(final Activity context, AdapterView.OnItemClickListener onItemClickListener, final String[] items, int width)
    {
        super(context);
        this.context = context;
        this.items = items;
        popupView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwindow, null);

        setContentView(popupView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Fully transparent, so only the inflated layout's own views are visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        listView = (ListView) popupView.findViewById(R.id.status_list);
        // A view in the layout apart from the list; clicking it closes the popup, which still
        // reports the selection.
        outsideView = popupView.findViewById(R.id.temp_view);
        outsideView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ClassPopupWindow.this.dismiss();
            }
        });
        adapter = new StringListAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id)
            {
                // Updates the adapter's selection so the tapped row is drawn as selected after
                // notifyDataSetChanged, and keeps this popup's own copy for the listener.
                adapter.selectable = true;
                ClassPopupWindow.this.adapter.selectedIndex = position;
                selectedIndex = position;
                // The position indexes the same array the adapter was built from.
                selectedItem = items[position];
                adapter.notifyDataSetChanged();
                if (ClassPopupWindow.this.context != null)
                {
                    // Closing right after storing the row passes it on; for example, tapping
                    // position 2 reports items[2] and 2.
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss()
    {
        // Closes the window first, then reports the last selection, which is the default label and
        // index 0 if no row was tapped.
        super.dismiss();
        dismissListener.onPupWindowClick(selectedItem, selectedIndex);
    }

    /**
     * Receives the selection each time the popup closes, whether or not a row was tapped.
     */
    public interface PopupDismissListener
    {
        public void onPupWindowClick(String selectedItem, int selectedIndex);
    }
}
