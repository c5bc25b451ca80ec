/*
 * Shows requests to join a class, one row per student with an avatar and name, plus a details link
 * that navigates to the student tab through the DoClassFragment callback. Avatars load through the
 * Universal Image Loader singleton, using options built once in the constructor. The constructor
 * reads the logged-in user's id, so login info must exist when the adapter is created. setCallback
 * must be called before any details link is tapped.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import app.callback.DoClassFragment;
import app.util.DisplayOptions;
import app.util.PrefsHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.List;

import model.StudentCheckModel;
import widget.CircleImageView;
import widget.FixedWidthDialog;

/**
 * 学生审核Adapter
 * NewMessageAdapter
 *
 */
public class NewMessageAdapter extends BaseAdapter {
    private List<StudentCheckModel> items;

    private Context context;

    /**
     * The login user id, turned into a string once at construction.
     */
    private String currentUserId;

    private TextView titleView;

    private TextView noticeView;

    private TextView contentView;

    private TextView subtitleView;

    private Button agreeButton;

    private FixedWidthDialog dialog;

    private Button refuseButton;

    private TextView detailView;

    private CircleImageView avatar;

    /**
     * Obtained once in the constructor and reused for every avatar load.
     */
    private DisplayImageOptions avatarOptions;

    /**
     * Used directly in the click handler, so it must be set through setCallback before a user taps
     * details.
     */
    private DoClassFragment callback;

    public NewMessageAdapter(Context context, List<StudentCheckModel> items) {
        this.context = context;
        this.items = items;

        this.currentUserId = String.valueOf(HomeWorkCatApplication.getLoginInfo().userId);
        this.avatarOptions = DisplayOptions.withEmptyImage(false);
    }

    public void setCallback(DoClassFragment callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewMessageViewHolder holder;

        // Final so the click handler keeps this row's student even after the view is bound to
        // another item.
        final StudentCheckModel student = this.items.get(position);

        if (convertView == null) {
            holder = new NewMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_new_message, null);
            holder.detailsTv = (TextView) convertView
                    .findViewById(R.id.check_details_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.avatarIv = (ImageView) convertView
                    .findViewById(R.id.student_civ);
            convertView.setTag(holder);
        } else {
            holder = (NewMessageViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind, so a recycled row never keeps the handler of an
        // earlier student.
        holder.detailsTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigates first, then records the student type, id and class id in the app prefs.
                callback.navigateTo(MainActivity.TAB_STUDENT);
                PrefsHelper.putAppString("studenttype", "1");
                PrefsHelper.putAppString("studentid", student.id);
                // The class id comes from the callback at click time, not from the student model.
                PrefsHelper.putAppString("classid", callback.getClassId());
            }
        });
        // A null name is replaced in the model itself, because joining null into a string prints
        // "null"; a null name gives "  申请加入班级".
        if (student.name == null)
            student.name = "";
        holder.nameTv.setText(" " + student.name + " 申请加入班级");
        // Called on every bind, so the reused image view is pointed at this student's picture.
        ImageLoader.getInstance().displayImage(student.pic, holder.avatarIv,
                avatarOptions);
        return convertView;
    }

    class NewMessageViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView detailsTv;
    }
}
