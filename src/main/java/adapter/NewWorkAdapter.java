/*
 * Lists recently received work as rows showing the sender, the work name and an accept button.
 * Accepting passes the work's id to the HomeworkFragment given through setListener.
 * HomeworkListAdapter2 creates this adapter for its embedded recent-work list and sets that
 * listener before attaching it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;

import java.util.List;

import model.WorkReferenceModel;

/**
 * 接收新作业主页
 * NewWorkAdapter
 *
 */
public class NewWorkAdapter extends BaseAdapter {
    private List<WorkReferenceModel> items;
    private WorkReferenceModel currentItem;

    /**
     * Must be set before any accept tap, because the click handler calls it directly.
     */
    private HomeworkFragment listener;
    private Context context;

    public NewWorkAdapter(Context context, List<WorkReferenceModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(HomeworkFragment listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewWorkViewHolder holder;

        // Shared field overwritten on every bind; it is used only for the two texts set below.
        currentItem = items.get(position);
        if (convertView == null) {
            holder = new NewWorkViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_new_work_main, null);

            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.workNameTv = (TextView) convertView
                    .findViewById(R.id.work_name_tv);
            holder.acceptButton = (ImageButton) convertView
                    .findViewById(R.id.accept_work_lb);

            convertView.setTag(holder);
        } else {
            holder = (NewWorkViewHolder) convertView.getTag();
        }

        holder.nameTv.setText("来自 " + currentItem.fromPerson + "的一条作业消息:");
        holder.workNameTv.setText(currentItem.workName);
        // The listener is set again on every bind. It captures the position and looks up the work
        // id in items only when clicked.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.receiveWork(items.get(position).workId);
            }
        });
        return convertView;
    }

    class NewWorkViewHolder {
        TextView nameTv;
        TextView workNameTv;

        ImageButton acceptButton;
    }
}
