/*
 * Shows SmallQuestionModel entries as numbered cells. The cell whose id equals the selection key
 * from the constructor gets the theme background and white text, and the rest get a transparent
 * background and the small text colour. Each cell's TextView is tagged with the item id, so the id
 * can be read back from the view. A null list counts as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;

import java.util.List;

import model.SmallQuestionModel;

/**
 * 作业选择器 Adapter
 * ProblemOptionAdapter
 *
 */
public class ProblemOptionAdapter extends BaseAdapter {
    private List<SmallQuestionModel> items;

    private Context context;

    private ProblemOptionAdapter selfAdapter;

    private SmallQuestionModel currentItem;

    /**
     * Compared with each item id using equals; null means no cell is highlighted.
     */
    private String selectedKey;

    public ProblemOptionAdapter(Context context,
                                List<SmallQuestionModel> items, String selectedKey) {
        this.items = items;
        this.context = context;
        this.selectedKey = selectedKey;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null; otherwise the position must be in range.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemOptionViewHolder holder;

        currentItem = items.get(position);
        if (convertView == null) {
            holder = new ProblemOptionViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_problem, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (ProblemOptionViewHolder) convertView.getTag();
        }
        // The tag lets code that holds only the view get the question id back.
        holder.textView.setTag(currentItem.id);
        holder.textView.setText(currentItem.number);
        // Both branches set the background and the colour, so a recycled cell loses any earlier
        // highlight.
        if (this.selectedKey != null
                && this.selectedKey.equals(currentItem.id)) {
            holder.textView
                    .setBackgroundResource(R.drawable.button_style_corners_no_stroke_theme);
            // A failed colour lookup is swallowed, leaving the text colour as it was while the
            // background is still applied.
            try {
                holder.textView.setTextColor(context.getResources().getColor(
                        R.color.white));
            } catch (Exception e) {
            }
        } else {
            holder.textView.setBackgroundResource(R.color.transparent);
            try {
                holder.textView.setTextColor(context.getResources().getColor(
                        R.color.text_color_small));
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    class ProblemOptionViewHolder {
        TextView textView;
    }
}
