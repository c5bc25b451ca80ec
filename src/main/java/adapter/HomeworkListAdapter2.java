/*
 * Builds the homework correction list. Each row shows one CorrectionModel with its student, work
 * name, time, badge count and active classes, and position 0 can also carry a header with an
 * embedded list of recently received work. getCount sets the empty-mode flag and getView reads it,
 * so this depends on the ListView calling getCount before getView. Clicks open
 * SubmitCorrectionsHomeWorkActivity, switch the HomeworkFragment's tab or pass the position to it,
 * and write the work id and type into app preferences along the way.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ImageHelper;
import app.util.ListViewUtils;
import app.util.PrefsHelper;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;
import com.evveza.homeworkcatt.views.homework.SubmitCorrectionsHomeWorkActivity;

import java.util.List;

import model.ClassModel;
import model.CorrectionModel;
import model.WorkReferenceModel;

/**
 * 作业列表 Adapter
 * HomeworkListAdapter2
 *
 */
public class HomeworkListAdapter2 extends BaseAdapter {

	private Context context;

	private List<CorrectionModel> items;

	/**
	 * Shared across calls and overwritten on every bind. The click handlers therefore read
	 * items.get(position) instead of this field.
	 */
	private CorrectionModel currentItem;

	private List<WorkReferenceModel> recentItems;

	/**
	 * Created again each time position 0 is bound. It is given the fragment as its listener, so
	 * accepting a work in the inner list reaches the fragment.
	 */
	private NewWorkAdapter innerAdapter;

	private HomeworkFragment listener;

	/**
	 * When false, position 0 hides the recent-work block even if recentItems is not empty.
	 */
	private boolean showWorkList = true;

	/**
	 * Set only by getCount. It is true when items is empty but recentItems is not; for example,
	 * items of size 0 and recentItems of size 2 make getCount return 1 and set this to true.
	 */
	private boolean isEmpty = false;

	/**
	 * Leaves showWorkList at its default of true.
	 */
	public HomeworkListAdapter2(HomeworkFragment listener, Context context,
			List<CorrectionModel> items, List<WorkReferenceModel> recentItems) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.recentItems = recentItems;
	}

	public HomeworkListAdapter2(HomeworkFragment listener, Context context,
			List<CorrectionModel> items, List<WorkReferenceModel> recentItems,
			boolean showWorkList) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.showWorkList = showWorkList;
		this.recentItems = recentItems;
	}

	// 将Drawable 转为 bitmap
	private Bitmap toBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth(); // 获得图片宽
		int height = drawable.getIntrinsicHeight();// 获得图片高
		/**
		 * 设置图片颜色的不透明度 PixelFormat.OPAQUE 不透明 PixelFormat.TRANSPARENT 透明
		 * PixelFormat.TRANSLUCENT 半透明
		 */
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);// 通过设置的图片配置创建个空图片
		Canvas canvas = new Canvas(bitmap); // 同步绘图引擎
		drawable.setBounds(0, 0, width, height);// 设定图片的宽高
		drawable.draw(canvas);// 将空的bitmap交给drawable自己处理 画布当然是交给canvas啦！
		return bitmap;// 返回自定义的bitmap
	}

	// 缩放图片
	private Drawable scaleDrawable(Drawable drawable, int wight, int higth) {
		int width = drawable.getIntrinsicWidth(); // 获得图片宽
		int iheight = drawable.getIntrinsicHeight();// 获得图片高
		Bitmap old = toBitmap(drawable);// 将drawble转位Bitmap
		Matrix matrix = new Matrix();// 产生矩阵
		float scalewight = ((float) wight / width);// 计算缩放比
		float scalehight = ((float) higth / iheight);
		matrix.postScale(scalewight, scalehight);// 设置缩放比例
		// 产生缩放后的Bitmap对象
		old = Bitmap.createBitmap(old, 0, 0, width, iheight, matrix, true);
		// 创建该对象
		return new BitmapDrawable(null, old);// 返回该对象
	}

	// 设置状态
	public void updateSubmitState(Button btn, TextView classView, TextView status,
			List<ClassModel> items) {
		String res = "";
		boolean hasPositiveItem = false;
		for (ClassModel classModel : items) {
			if (!classModel.className.equals("")
					&& !classModel.className.equals("全部") && classModel.active) {
				hasPositiveItem = true;
				res += classModel.className + ";";
			}
		}

		if (hasPositiveItem) {
			status.setVisibility(View.VISIBLE);
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.button_corners_theme_color);
		} else {
			// INVISIBLE keeps the status view's space in the layout, unlike GONE.
			status.setVisibility(View.INVISIBLE);
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.button_shape_corners_no_stroke_gray_no_pressed);
		}

		classView.setText(res);
	}

	public void setListener(HomeworkFragment listener) {
		this.listener = listener;
	}

	/**
	 * Replaces only the list reference; the adapter must be notified before the ListView shows the
	 * new data.
	 */
	public void setItems(List<CorrectionModel> items) {
		this.items = items;
	}

	public void setShowWorkList(boolean enableWorkList) {
		this.showWorkList = enableWorkList;
	}

	@Override
	public int getCount() {
		// 当前页没有纠错项,但存在最近的收到的纠错项时,则只显示最近的 收到的纠错
		if (items.size() == 0 && recentItems.size() > 0) {
			isEmpty = true;
			return 1;
		}

		// If both lists are empty, the count is 0 and no row is drawn, so the recent-work header
		// does not appear either.
		isEmpty = false;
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
		HomeworkListViewHolder holder;

		// In empty mode, position 0 has no correction item behind it, so currentItem is not read.
		if (!isEmpty) {
			currentItem = items.get(position);
		}

		if (convertView == null) {
			holder = new HomeworkListViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_homework_list, null);

			holder.studentName = (TextView) convertView
					.findViewById(R.id.student_name);
			holder.homeworkName = (TextView) convertView
					.findViewById(R.id.home_work_name);
			holder.className = (TextView) convertView
					.findViewById(R.id.decorate_class);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.decorateButton = (Button) convertView
					.findViewById(R.id.decorate_work);
			holder.correctingButton = (Button) convertView
					.findViewById(R.id.correcting_work);

			holder.newHomeworkLayout = (LinearLayout) convertView
					.findViewById(R.id.new_homework_ll);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.title_ll);
			holder.headerTv = (TextView) convertView.findViewById(R.id.tv1);
			holder.workLayout = (LinearLayout) convertView
					.findViewById(R.id.work_ll);
			holder.listView = (ListView) convertView
					.findViewById(R.id.listview);
			holder.number = (TextView) convertView
					.findViewById(R.id.number_tv);
			holder.status = (TextView) convertView.findViewById(R.id.status_tv);
			holder.workListLayout = (LinearLayout) convertView
					.findViewById(R.id.worklist);// 作业信息
			convertView.setTag(holder);
		} else {
			holder = (HomeworkListViewHolder) convertView.getTag();
		}
		// 隐藏 或 显示 "接收新作业" 列表标题
		if (position == 0) {
			holder.headerTv.setVisibility(View.VISIBLE);

			if (showWorkList) {
				holder.newHomeworkLayout.setVisibility(View.VISIBLE);
				holder.listView.setVisibility(View.VISIBLE);
				// 创建 内嵌的 最近作业项 ListView 并使最近作业项 填满 ListView
				innerAdapter = new NewWorkAdapter(context, recentItems);

				innerAdapter.setListener(listener);
				holder.listView.setAdapter(innerAdapter);
				// Runs after setAdapter, so the height is worked out for the new recent items.
				ListViewUtils.fitListViewHeight(context, holder.listView);

				// 设置不同屏幕下的 layout 背景大小
				ViewGroup.LayoutParams params = holder.newHomeworkLayout
						.getLayoutParams();
				// The background is scaled to the width and height declared in the layout's
				// LayoutParams.
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.beijing);
				holder.newHomeworkLayout.setBackgroundDrawable(ImageHelper
						.scaleDrawable(drawable, params.width, params.height));
			} else {
				holder.newHomeworkLayout.setVisibility(View.GONE);
			}
		} else {
			// Only the first row carries the header, so every other row hides it explicitly; a
			// recycled view may have been the first row before.
			holder.headerTv.setVisibility(View.GONE);
			holder.listView.setVisibility(View.GONE);
			holder.newHomeworkLayout.setVisibility(View.GONE);
		}

		// In empty mode the correction block is hidden, so the single row shows only the
		// recent-work header.
		if (isEmpty) {
			holder.workListLayout.setVisibility(View.GONE);
		} else {
			holder.workListLayout.setVisibility(View.VISIBLE);
			holder.workLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到 SubmitCorrectionsHomeWorkActivity 批改作业
					Intent intent = new Intent(context,
							SubmitCorrectionsHomeWorkActivity.class);
					// Reads the item from items when the click happens, not from currentItem,
					// which later binds will have replaced.
					intent.putExtra("homeworkid", items.get(position).workId);
					intent.putExtra("type", "0");
					// Type "0" is sent both as an intent extra and as an app preference, while the
					// student id extra is empty.
					PrefsHelper.putAppString("type", "0");
					intent.putExtra("studentid", "");
					context.startActivity(intent);
				}
			});

			holder.correctingButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Switches to the correcting tab first, then stores the clicked work's
							// id and type "0" in preferences.
							listener.switchTab(MainActivity.TAB_CORRECTING);
							PrefsHelper.putAppString("homeworkid",
									items.get(position).workId);
							PrefsHelper.putAppString("type", "0");
						}
					});
			holder.studentName.setText(currentItem.personName);
			holder.homeworkName.setText(currentItem.workName);
			holder.time.setText(currentItem.sendWorkTime);
			holder.decorateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the position is passed to the fragment.
					listener.onHomeworkItemClick(position);
				}
			});
			String correctCount = currentItem.correctingCount;
			// A count of "0" hides the badge; any other string, such as "3", is shown as it is.
			if (correctCount.equals("0")) {
				holder.number.setVisibility(View.GONE);
			} else {
				holder.number.setVisibility(View.VISIBLE);
				holder.number.setText(correctCount);
			}
			// Runs on every bind, because a recycled row still carries the class text and button
			// state of its earlier item.
			updateSubmitState(holder.correctingButton, holder.className,
					holder.status, currentItem.fixedItems);
		}
		return convertView;
	}

	class HomeworkListViewHolder {
		TextView studentName; // 学生名字
		TextView homeworkName; // 作业名称
		TextView time; // 发布时间
		TextView className; // 批改作业的班级名称
		TextView number;
		TextView status;
		TextView headerTv;// "接收新作业" 列表标题
		Button decorateButton; // 批改按钮
		Button correctingButton; // 提交批改
		LinearLayout titleLayout; // 标题
		LinearLayout newHomeworkLayout; // 最近作业项
		LinearLayout workListLayout;// 作业信息
		LinearLayout workLayout;
		ListView listView;
	}
}
