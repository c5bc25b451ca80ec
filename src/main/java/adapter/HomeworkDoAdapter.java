/*
 * Shows each CourseScheduleModel as a row with its name and start time, each after a label and a
 * line break. Rows are inflated once and then reused through a view holder stored as the view's
 * tag. getCount ties the number of rows to the list size, and getItemId returns the position.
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
import com.evveza.homeworkcatt.R;

import java.util.List;

import model.CourseScheduleModel;

/**
 * 已做作业 Adapter
 * HomeworkDoAdapter
 *
 */
public class HomeworkDoAdapter extends BaseAdapter {

	private Context context;

	private List<CourseScheduleModel> items;

	/**
	 * Holds the item of the row bound most recently. getView overwrites it on every call, so it
	 * only has meaning during that call.
	 */
	private CourseScheduleModel currentItem;

	DisplayImageOptions displayOptions;

	public HomeworkDoAdapter(Context context, List<CourseScheduleModel> items) {
		this.context = context;
		this.items = items;
		this.displayOptions = DisplayOptions.defaultOptions();
	}

	@Override
	public int getCount() {
		// 通过 items 的个数 控制 ListView 子项的个数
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
		HomeworkDoViewHolder holder;
		// 获取当前子项
		currentItem = items.get(position);

		if (convertView == null) {
			// 创建 提高性能的 勾子对象
			holder = new HomeworkDoViewHolder();
			// 创建 获取 子项 items布局 的 勾子对象
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_homework_do, null);
			// 获取 各组件
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.startTv = (TextView) convertView.findViewById(R.id.start_tv);
			holder.courseIv = (ImageView) convertView
					.findViewById(R.id.course_iv);
			// 将勾子 加载到 组件上
			convertView.setTag(holder);
		} else {
			// 将组件 加载给勾子
			holder = (HomeworkDoViewHolder) convertView.getTag();
		}
		// Both texts are rewritten on every bind, so a recycled row keeps nothing from the item it
		// showed before.
		holder.nameTv.setText("课题名称:\n" + currentItem.name);
		holder.startTv.setText("布置时间:\n" + currentItem.startTime);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class HomeworkDoViewHolder {
		TextView nameTv;
		TextView startTv;
		ImageView courseIv;
	}
}
