/*
 * Backs a list of papers, one row each, showing the paper name, a course image loaded through
 * Universal Image Loader and a scale button. Rows inflate their views once and reuse the holder
 * kept in the view's tag on later binds. Every bind reads the stored "type" preference to decide
 * whether the scale button shows.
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
import app.util.PrefsHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.R;

import java.util.List;

import model.VideoPaperModel;

public class PaperListAdapter extends BaseAdapter {

	private List<VideoPaperModel> items;
	private String type;
	private Context context;
	/**
	 * Overwritten on every getView call, so it holds the last row bound, not a selected one.
	 */
	private VideoPaperModel currentItem;

	DisplayImageOptions imageOptions;
	private boolean isCorrected = false;

	public PaperListAdapter(Context context, List<VideoPaperModel> items) {
		this.context = context;
		this.items = items;
		imageOptions = DisplayOptions.defaultOptions();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list asks for no row views.
		return items != null && items.size() > 0 ? items.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentItem = items.get(position);
		PaperItemHolder holder = null;
		if (convertView == null) {
			holder = new PaperItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_submitcorrections_paper, null);
			holder.paperNameView = (TextView) convertView.findViewById(R.id.paper_name_tv);
			holder.courseView = (ImageView) convertView.findViewById(R.id.paper_course_iv);
			holder.scaleButton = (TextView) convertView.findViewById(R.id.scale_btn);
			convertView.setTag(holder);
		} else {
			holder = (PaperItemHolder) convertView.getTag();
		}
		holder.paperNameView.setText(currentItem.paperName);
		ImageLoader.getInstance().displayImage(currentItem.imageUrl, holder.courseView, imageOptions);

		// Read again for each row: "0" hides the button and "1" shows it. Any other value sets
		// nothing, so a recycled row keeps its old visibility.
		type = PrefsHelper.getAppString("type");
		if (type.equals("0")) {
			holder.scaleButton.setVisibility(View.GONE);
		} else if (type.equals("1")) {
			holder.scaleButton.setVisibility(View.VISIBLE);
		}

		// Reset for each row so a value from the previous bind never carries over; statuses "0" to
		// "2" leave it false.
		isCorrected = false;// 状态为 3 时视为已批改
		if (currentItem.status.equals("0") || currentItem.status.equals("1") || currentItem.status.equals("2")) {

		} else if (currentItem.status.equals("3")) {
			isCorrected = true;
		}

		// The button carries its row's item in its tag, so code holding only the button can get
		// back to its paper.
		holder.scaleButton.setTag(currentItem);
		holder.scaleButton.setText(currentItem.scale);

		return convertView;
	}

	class PaperItemHolder {
		TextView paperNameView;
		TextView introView;
		ImageView courseView;
		TextView scaleButton;
	}

}
