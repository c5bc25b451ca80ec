/*
 * Lays out a class's teachers and students in one list, one row per teacher, with every student in
 * a nested ListView under the last teacher row. getCount works out whether the class has no
 * teachers and stores that in noTeachers, which getView reads, so getCount must run before rows
 * are bound. Clicks on a teacher or on the check-student button write keys into preferences and
 * then ask the DoClassFragment listener to switch tabs, so setListener must be called first.
 * setCheckMode picks how that button looks and whether it responds.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import app.callback.DoClassFragment;
import app.util.DisplayOptions;
import app.util.ListViewUtils;
import app.util.PrefsHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import model.ClassDetailModel;

import widget.CircleImageView;
import widget.FixedWidthDialog;

public class TeacherListAdapter extends BaseAdapter {

	private ClassDetailModel data;
	private Context context;
	private DisplayImageOptions imageOptions;
	private NewMessageAdapter studentAdapter;
	private DoClassFragment listener;
	private FixedWidthDialog dialog;
	private String schoolName;
	private Button actionButton;
	private CircleImageView teacherAvatar;
	private TextView subjectView;
	private TextView teacherView;
	private TextView schoolView;

	/**
	 * When true, the first row shows the new-message block.
	 */
	private boolean showHeader = true;
	private boolean showCheckStudent = false;
	/**
	 * Set as a side effect of getCount and read by getView.
	 */
	private boolean noTeachers = false;

	public TeacherListAdapter(Context context, boolean showHeader, ClassDetailModel data) {
		this.context = context;
		this.data = data;
		this.showHeader = showHeader;
		imageOptions = DisplayOptions.withEmptyImage(true);
	}

	public void setListener(DoClassFragment listener) {
		this.listener = listener;
	}

	public void setCheckMode(boolean mode) {
		this.showCheckStudent = mode;
	}

	@Override
	public int getCount() {
		// Two teachers and three students give 2 rows. No teachers and three students give 1 row
		// with noTeachers true, so that row shows only students. No teachers and no students give
		// 0 rows.
		int count = 1;

		if (data.teachers.size() == 0 && data.students.size() > 0) {
			noTeachers = true;
		} else {
			noTeachers = false;
			count = data.teachers.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return data.teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TeacherItemHolder holder = null;
		if (convertView == null) {
			holder = new TeacherItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
			holder.newMessageLayout = (LinearLayout) convertView.findViewById(R.id.new_message_ll);
			holder.teacherView = (TextView) convertView.findViewById(R.id.teacher_tv);
			holder.schoolView = (TextView) convertView.findViewById(R.id.school_tv);
			holder.subjectView = (TextView) convertView.findViewById(R.id.subject_tv);
			holder.headerView = (TextView) convertView.findViewById(R.id.tv1);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.teacher_civ);
			holder.teacherLayout = (LinearLayout) convertView.findViewById(R.id.teacher_ll);
			holder.studentLayout = (LinearLayout) convertView.findViewById(R.id.student_ll);
			holder.checkStudentButton = (Button) convertView.findViewById(R.id.check_student_btn);
			convertView.setTag(holder);

		} else {
			holder = (TeacherItemHolder) convertView.getTag();
		}

		// 班级中是否有老师
		if (!noTeachers) {
			holder.teacherLayout.setVisibility(View.VISIBLE);
			holder.headerView.setVisibility(View.VISIBLE);
			// position is final and the teacher is looked up at click time; the listener is set
			// again on each bind so a recycled row follows its new position.
			holder.teacherLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefsHelper.putAppString("teacherid", data.teachers.get(position).id);
					PrefsHelper.putAppString("class_is_refresh", "1");
					PrefsHelper.putAppString("isFrom", "1");
					listener.navigateTo(MainActivity.TAB_TEACHER_INFO);
				}
			});
			// Read from the login info on every bind, so all teacher rows show the same school.
			schoolName = HomeWorkCatApplication.getLoginInfo().locationSchool;
			holder.schoolView.setText(schoolName);
			holder.subjectView.setText("   " + data.teachers.get(position).subject);
			holder.teacherView.setText(data.teachers.get(position).name);
			ImageLoader.getInstance().displayImage(data.teachers.get(position).pic, holder.avatarView, imageOptions);

			// 只在最后一位老师下方显示学生布局
			if (position == data.teachers.size() - 1) {
				holder.studentLayout.setVisibility(View.VISIBLE);
			} else {
				holder.studentLayout.setVisibility(View.GONE);
			}

			// 是否显示按钮：查看我的学生
			if (showCheckStudent) {
				// In check mode the button is styled as a selectable link that opens the class
				// details.
				holder.checkStudentButton.setText("查看我的学生");
				holder.checkStudentButton.setBackgroundResource(R.drawable.radiobutton_select);
				holder.checkStudentButton.setTextColor(context.getResources().getColor(R.color.theme_color));
				holder.checkStudentButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The class id and name are stored before the class details open, so the student
						// page can read them.
						PrefsHelper.putAppString("classid", data.classId);
						PrefsHelper.putAppString("className", data.className);
						PrefsHelper.putAppString("checkStudent", "DoClassFM");
						listener.navigateTo(MainActivity.TAB_CLASS_DETAIL);
					}
				});

			} else {
				holder.checkStudentButton.setText("暂无学生");
				holder.checkStudentButton.setBackgroundResource(R.color.transparent);
				holder.checkStudentButton.setTextColor(context.getResources().getColor(R.color.text_color_small));
				// Clearing the listener keeps a recycled row from firing the check-mode handler.
				holder.checkStudentButton.setOnClickListener(null);
			}
		} else {
			// 班级里面没有老师
			holder.teacherLayout.setVisibility(View.GONE);
			holder.headerView.setVisibility(View.GONE);
			// With no teachers, the single row holds only the student block.
			holder.studentLayout.setVisibility(View.VISIBLE);
		}

		// 学生adapter
		studentAdapter = new NewMessageAdapter(context, data.students);
		// A new NewMessageAdapter over every student is built and wired to the listener on each
		// bind, for every row.
		holder.studentList = (ListView) convertView.findViewById(R.id.listview);
		holder.studentList.setAdapter(studentAdapter);
		studentAdapter.setCallback(listener);
		// This check runs after the teacher branch, so it sets the header's final visibility: only
		// row 0 shows it. That includes the lone row when there are no teachers.
		if (position == 0) {

			if (showHeader) {
				holder.newMessageLayout.setVisibility(View.VISIBLE);
			} else {
				holder.newMessageLayout.setVisibility(View.GONE);
			}
			holder.headerView.setVisibility(View.VISIBLE);

		} else {
			holder.newMessageLayout.setVisibility(View.GONE);
			holder.headerView.setVisibility(View.GONE);
		}
		// Called after the adapter is set, so the helper sizes the nested list for the current
		// student rows.
		ListViewUtils.fitListViewHeight(context, holder.studentList);
		return convertView;
	}

	class TeacherItemHolder {
		ImageView avatarView;
		TextView teacherView;
		TextView schoolView;
		TextView subjectView;
		TextView headerView;
		LinearLayout newMessageLayout;
		LinearLayout teacherLayout;
		LinearLayout studentLayout;
		ListView studentList;
		Button checkStudentButton;
	}
}
