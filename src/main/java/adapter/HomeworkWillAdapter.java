/*
 * Lists CourseScheduleModel rows with course, name, assignment time, deadline and status, and sets
 * up the action button according to a mode string fixed at construction. Mode "1" hides the status
 * and labels the button for viewing wrong answers. Mode "0" shows the button only for items whose
 * isWork is "1" and makes it open SubmitCorrectionsHomeWorkActivity. Mode "2" hides a whole
 * sub-layout, and any other mode leaves the row as inflated.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.SubmitCorrectionsHomeWorkActivity;

import java.util.List;

import model.CourseScheduleModel;

/**
 * 将做作业 Adapter
 * HomeworkWillAdapter
 *
 */
public class HomeworkWillAdapter extends BaseAdapter {

	private Context context;
	private List<CourseScheduleModel> items;
	private CourseScheduleModel currentItem;
	/**
	 * Compared with "1", "0" and "2" in getView. It must not be null, because equals is called on
	 * it.
	 */
	private String mode;

	public HomeworkWillAdapter(Context context,
			List<CourseScheduleModel> items, String mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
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
		HomeworkWillViewHolder holder;
		currentItem = items.get(position);
		if (convertView == null) {
			// 创建 提高性能的 勾子对象
			holder = new HomeworkWillViewHolder();
			// 创建 获取 子项 items布局 的 勾子对象
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_homework_will, null);
			// 获取 各组件
			holder.courseTv = (TextView) convertView
					.findViewById(R.id.course_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.startTv = (TextView) convertView.findViewById(R.id.start_tv);
			holder.endTv = (TextView) convertView.findViewById(R.id.end_tv);
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.status_tv);
			holder.doButton = (Button) convertView
					.findViewById(R.id.do_work_btn);
			// 将勾子 加载到 组件上
			convertView.setTag(holder);
		} else {
			// 将组件 加载给勾子
			holder = (HomeworkWillViewHolder) convertView.getTag();
		}
		// The mode is the same for every row of this adapter, so a recycled row gets the same
		// mode-specific setup again.
		if (mode.equals("1")) {
			holder.statusTv.setVisibility(View.GONE);
			holder.doButton.setText("查看错题");
		} else if (mode.equals("0")) {
			// Visibility is set in both branches, because recycled rows move between items with
			// different isWork values.
			if (currentItem.isWork.equals("1")) {
				holder.doButton.setVisibility(View.VISIBLE);
				holder.doButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SubmitCorrectionsHomeWorkActivity.class);
						// The intent carries no extras, so the activity receives no id from this
						// row.
						context.startActivity(intent);
					}
				});
			} else {
				holder.doButton.setVisibility(View.GONE);
			}
		} else if (mode.equals("2")) {
			// In this mode the layout is looked up on every bind rather than cached when the row
			// is inflated.
			holder.goneLayout = (LinearLayout) convertView
					.findViewById(R.id.gone_ll);
			holder.goneLayout.setVisibility(View.GONE);
		}

		// All five texts are rewritten on every bind, so a recycled row shows only the current
		// item.
		holder.courseTv.setText(currentItem.course);
		holder.nameTv.setText("课题名称:" + currentItem.name);
		holder.startTv.setText("作业布置时间:" + currentItem.startTime);
		holder.endTv.setText("最晚提交时间:" + currentItem.endTime);
		holder.statusTv.setText("状态:" + currentItem.status);

		return convertView;
	}

	class HomeworkWillViewHolder {
		TextView courseTv;
		TextView nameTv;
		TextView startTv;
		TextView endTv;
		TextView statusTv;
		Button doButton;
		LinearLayout goneLayout;
	}
}
