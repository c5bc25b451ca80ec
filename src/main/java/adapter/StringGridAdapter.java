/*
 * Shows a list of strings, one per cell, with getItemId equal to the position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Plain text cells, one per string. The list is read live, so notifyDataSetChanged shows edits.
 */
public class StringGridAdapter extends BaseAdapter {

	private List<String> items;
	private Context context;

	public StringGridAdapter(List<String> items, Context context) {
		this.items = items;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The framework layout simple_list_item_1 has a TextView as its root, which is why the
			// cast below holds for new and recycled views alike. A recycled cell only gets its
			// text replaced.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(items.get(position));
		return convertView;
	}
}
