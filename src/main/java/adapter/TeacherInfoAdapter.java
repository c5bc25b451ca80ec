/*
 * Lists teachers, each row showing a single text of name, school and subject next to a picture
 * loaded through Universal Image Loader. The school name is read from the login info once, in the
 * constructor, and every row uses it.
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

import model.TeacherModel;

public class TeacherInfoAdapter extends BaseAdapter {

	private Context context;
	private List<TeacherModel> items;
	private DisplayImageOptions imageOptions;
	private String schoolName;

	public TeacherInfoAdapter(Context context, List<TeacherModel> items) {
		this.context = context;
		this.items = items;
		imageOptions = DisplayOptions.withEmptyImage(true);
		// Read only here, so a later change in login info does not show until a new adapter is
		// built.
		schoolName = HomeWorkCatApplication.getLoginInfo().locationSchool;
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

		TeacherModel currentItem = items.get(position);

		TeacherInfoHolder holder = null;
		if (convertView == null) {
			holder = new TeacherInfoHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_student_teacher, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.teacher_name_tv);
			holder.picView = (ImageView) convertView.findViewById(R.id.teacher_pic_civ);
			convertView.setTag(holder);
		} else {
			holder = (TeacherInfoHolder) convertView.getTag();
		}
		
		// Gives two lines: the name, then school and subject split by two spaces. Name "A", school
		// "S" and subject "Math" give "A\nS  Math".
		holder.nameView.setText(currentItem.name+ "\n"+schoolName+"  " + currentItem.sub);
		// Each bind hands the holder's image view to the loader with this row's picture URL, so
		// the picture follows the row even when the view is recycled.
		ImageLoader.getInstance().displayImage(currentItem.pic, holder.picView, imageOptions);

		return convertView;
	}

	class TeacherInfoHolder {
		TextView nameView;
		ImageView picView;
	}
}
