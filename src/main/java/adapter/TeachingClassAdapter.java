/*
 * Lists the classes a teacher teaches, each row showing the class name and its student count.
 * Tapping a row records that row's class in preferences, tagged as coming from the teaching-class
 * page. It then asks the TeachingClassFragment listener to switch to the class detail tab.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.TeachingClassFragment;
import app.util.PrefsHelper;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.List;

import model.ClassModel;

public class TeachingClassAdapter extends BaseAdapter {

	private List<ClassModel> items;
	private TeachingClassFragment listener;
	private Context context;

	public TeachingClassAdapter(Context context, List<ClassModel> items) {
		this.context = context;
		this.items = items;
	}

	public void setListener(TeachingClassFragment listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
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
		ClassModel currentItem = items.get(position);
		TeachingClassHolder holder = null;
		if (convertView == null) {
			holder = new TeachingClassHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teaches, null);
			holder.classNameView = (TextView) convertView.findViewById(R.id.class_name_tv);
			holder.studentCountView = (TextView) convertView.findViewById(R.id.student_count_tv);
			holder.classLayout = (LinearLayout) convertView.findViewById(R.id.teaches_ll);
			convertView.setTag(holder);
		} else {
			holder = (TeachingClassHolder) convertView.getTag();
		}
		holder.classNameView.setText(currentItem.className);
		// The count is wrapped in a label and a unit; a studentNum of 30 shows as "学生人数：30人".
		holder.studentCountView.setText("学生人数：" + currentItem.studentNum + "人");

		// Set again on every bind, so a recycled row's click uses its current position and not the
		// one it was first built for.
		holder.classLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The source tag and the class id and name are written before the class details open, so
				// they are in place when the page opens. The listener must already be set.
				PrefsHelper.putAppString("checkStudent", "TeachesClassFM");
				PrefsHelper.putAppString("classid", items.get(position).classId);
				PrefsHelper.putAppString("className", items.get(position).className);
				listener.switchPage(MainActivity.TAB_CLASS_DETAIL);
			}
		});
		return convertView;
	}

	class TeachingClassHolder {
		TextView classNameView;
		TextView studentCountView;
		LinearLayout classLayout;
	}
}
