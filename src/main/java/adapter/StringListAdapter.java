/*
 * Shows an array of strings as single-choice rows. The caller sets the public selectable flag and
 * selectedIndex. On each bind, only the row whose position equals selectedIndex, and only while
 * selectable is true, is tinted with the theme color and shows its button. Every other row turns
 * black with an invisible button.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.R;

public class StringListAdapter extends BaseAdapter {

	/**
	 * Taken from the application, so rows inflate without needing an Activity context.
	 */
	private Context context = HomeWorkCatApplication.getContext();
	public boolean selectable;
	private String[] items;
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	public int selectedIndex = -1;

	public StringListAdapter(String[] items) {
		this.selectable = false;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null || items.length <= 0 ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StringItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_adapter, null);
			holder = new StringItemHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.status_tv);
			holder.button = (Button) convertView.findViewById(R.id.select_btn);
			convertView.setTag(holder);
		} else {
			holder = (StringItemHolder) convertView.getTag();
		}
		holder.textView.setText(items[position]);
		
		if(selectable&&selectedIndex==position){
			holder.textView.setTextColor(context.getResources().getColor(R.color.theme_color));
			holder.button.setVisibility(View.VISIBLE);
			// A focusable button inside a list row would take the row's item clicks, so it is kept
			// unfocusable.
			holder.button.setFocusable(false);
		}else{
			holder.button.setVisibility(View.INVISIBLE);
			holder.textView.setTextColor(context.getResources().getColor(R.color.black));
			
		}

		return convertView;
	}

	class StringItemHolder {
		private TextView textView;
		private Button button;

	}
}
