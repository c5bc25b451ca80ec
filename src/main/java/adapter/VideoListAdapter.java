/*
 * Lists videos, each row showing a name, an introduction and a course image loaded through
 * Universal Image Loader. Rows inflate once and reuse the holder kept in the view's tag on later
 * binds.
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

import model.VideoPaperModel;

public class VideoListAdapter extends BaseAdapter {

	private List<VideoPaperModel> items;
	private Context context;
	/**
	 * Reassigned on each getView, so it holds the last row bound.
	 */
	private VideoPaperModel currentItem;

	DisplayImageOptions imageOptions;

	public VideoListAdapter(Context context, List<VideoPaperModel> items) {
		this.context = context;
		this.items = items;
		imageOptions = DisplayOptions.defaultOptions();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so no row views are requested.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list; on a non-null list, an out-of-range position throws from
		// List.get.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentItem = items.get(position);
		VideoItemHolder holder = null;
		if (convertView == null) {
			holder = new VideoItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_submitcorrections_video, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.video_name_tv);
			holder.introView = (TextView) convertView.findViewById(R.id.video_introduction_tv);
			holder.courseView = (ImageView) convertView.findViewById(R.id.video_course_iv);
			convertView.setTag(holder);
		} else {
			holder = (VideoItemHolder) convertView.getTag();
		}
		holder.nameView.setText(currentItem.videoName);
		holder.introView.setText(currentItem.videoIntroduction);
		// The loader gets the holder's image view with this row's URL, so a recycled row shows
		// this item's image.
		ImageLoader.getInstance().displayImage(currentItem.imageUrl, holder.courseView, imageOptions);

		return convertView;
	}

	class VideoItemHolder {
		TextView nameView;
		TextView introView;
		ImageView courseView;
	}

}
