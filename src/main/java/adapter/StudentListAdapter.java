/*
 * Lists students, each row showing a name and an avatar loaded through Universal Image Loader.
 * Rows inflate a holder once and reuse it from the view's tag on later binds. The context falls
 * back to the application one when the caller passes null.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import app.util.DisplayOptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.R;

import java.util.List;

import model.StudentCheckModel;

public class StudentListAdapter extends BaseAdapter {

	private List<StudentCheckModel> items;
	private Context context;
	/**
	 * Reassigned on each getView, so it holds the last row bound.
	 */
	private StudentCheckModel currentItem;

	private DisplayImageOptions imageOptions;

	private boolean enabled = true;

	public StudentListAdapter(Context context, List<StudentCheckModel> items) {
		this.context = context;
		if (context == null) {
			// 没有传入 Context 时使用应用的 Context
			this.context = HomeWorkCatApplication.context;
		}

		this.items = items;
		// Built once and shared by every row's image load.
		imageOptions = DisplayOptions.withEmptyImage(false);

	}

	@Override
	public int getCount() {
		// Reads the list directly, so the list given to the constructor must be non-null.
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
		currentItem = items.get(position);
		StudentItemHolder holder = null;
		// Only a fresh row inflates and looks up its views; a recycled one takes the holder stored
		// in its tag.
		if (convertView == null) {
			holder = new StudentItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mystudent, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.civ);
			convertView.setTag(holder);
		} else {
			holder = (StudentItemHolder) convertView.getTag();
		}
		holder.nameView.setText(currentItem.name);
		ImageLoader.getInstance().displayImage(currentItem.imageUrl, holder.avatarView, imageOptions);

		return convertView;
	}

	class StudentItemHolder {
		ImageView avatarView;
		TextView nameView;
	}

}
