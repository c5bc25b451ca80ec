/*
 * Shows a plain list of school names, one TextView per row, reused through a view holder. The list
 * reference can be replaced with setItems or updateItems, which do the same thing.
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

/**
 * 选择学校Adapter
 * SchoolAdapter
 *
 */
public class SchoolAdapter extends BaseAdapter {

    private List<String> items;

    private Context context;

    public SchoolAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Neither setter notifies observers, so callers must call notifyDataSetChanged before the
     * change appears.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void updateItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SchoolViewHolder holder;

        if (convertView == null) {
            holder = new SchoolViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_school, null);
            holder.schoolNameTv = (TextView) convertView
                    .findViewById(R.id.school_name);

            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }
        // The text is rewritten on every bind, so a recycled row shows only the current name.
        holder.schoolNameTv.setText(items.get(position));
        return convertView;
    }

    /**
     * Caches the single name view, so findViewById runs once per inflated row.
     */
    class SchoolViewHolder {
        TextView schoolNameTv;
    }
}
