/*
 * Binds StudentCheckModel items to rows, reusing cells through a holder stored as each view's tag.
 * Images go through the shared image loader with the student placeholder. The name and status of
 * each row are chosen from fallbacks and the checkType code.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayOptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.R;

import java.util.List;

import model.StudentCheckModel;

/**
 * One cell per student submission: avatar, name, class and check status.
 */
public class WorkListAdapter extends BaseAdapter {

	private List<StudentCheckModel> items;
	private Context context;
	private DisplayImageOptions imageOptions;

	public WorkListAdapter(Context context, List<StudentCheckModel> items) {
		this.context = context;
		this.items = items;
		// Built once per adapter. false picks the student placeholder, and the same options serve
		// every row.
		imageOptions = DisplayOptions.withEmptyImage(false);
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
		WorkItemHolder holder;
		if (convertView == null) {
			holder = new WorkItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_correcting, parent, false);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.student_civ);
			holder.nameView = (TextView) convertView.findViewById(R.id.student_name_tv);
			holder.classView = (TextView) convertView.findViewById(R.id.class_name_tv);
			holder.statusView = (TextView) convertView.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		} else {
			holder = (WorkItemHolder) convertView.getTag();
		}
		StudentCheckModel item = items.get(position);
		// An empty imageUrl falls back to pic. The options show the placeholder while loading and
		// when the chosen URI is empty.
		String avatarUrl = item.imageUrl.equals("") ? item.pic : item.imageUrl;
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatarView, imageOptions);
		// An empty realName falls back to name.
		holder.nameView.setText(item.realName.equals("") ? item.name : item.realName);
		holder.classView.setText(item.className);
		// checkType is compared as text, with the constant first, so a null checkType reaches the
		// else branch instead of throwing. Only "0", "1" and "3" have a label; any other value,
		// "2" included, blanks the status.
		if ("0".equals(item.checkType)) {
			holder.statusView.setText(R.string.work_status_not_submitted);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.work_status_not_submitted));
		} else if ("1".equals(item.checkType)) {
			holder.statusView.setText(R.string.work_status_to_correct);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.work_status_to_correct));
		} else if ("3".equals(item.checkType)) {
			holder.statusView.setText(R.string.work_status_corrected);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.work_status_corrected));
		} else {
			// Clears text left by a recycled row. The colour is left as it was, which shows
			// nothing on empty text.
			holder.statusView.setText("");
		}
		return convertView;
	}

	class WorkItemHolder {
		ImageView avatarView;
		TextView nameView;
		TextView classView;
		TextView statusView;
	}
}
