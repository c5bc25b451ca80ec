/*
 * Shows QuestionModel entries as numbered cells, marking the one whose id matches the selection
 * key from the constructor with the theme background and white text. The others get a transparent
 * background and the small text colour. Each TextView is tagged with its item id, and a null list
 * counts as empty.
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

import model.QuestionModel;

/**
 * 课题选择器 Adapter
 * ProblemSelectAdapter
 *
 */
public class ProblemSelectAdapter extends BaseAdapter {
    private List<QuestionModel> items;

    private Context context;

    private ProblemSelectAdapter parent;

    /**
     * Null means no cell is highlighted; otherwise it is compared with each item id.
     */
    private String selectedKey;

    public ProblemSelectAdapter(Context context, List<QuestionModel> items,
                                String selectedKey) {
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
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemSelectViewHolder holder;

        // Kept in a local variable, so nothing from this bind lasts beyond the call.
        QuestionModel item = items.get(position);
        if (convertView == null) {
            holder = new ProblemSelectViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_problem, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (ProblemSelectViewHolder) convertView.getTag();
        }
        // The id is stored on the view so code that holds only the cell can recover it.
        holder.textView.setTag(item.id);
        holder.textView.setText(item.number);
        // Both branches set the background and text colour, clearing any highlight a recycled cell
        // carried.
        if (selectedKey != null && selectedKey.equals(item.id)) {
            holder.textView
                    .setBackgroundResource(R.drawable.button_style_corners_no_stroke_theme);
            // A failed colour lookup is ignored; the background set above still takes effect.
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

    class ProblemSelectViewHolder {
        TextView textView;
    }
}
