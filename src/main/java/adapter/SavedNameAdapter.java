/*
 * Lists saved account names on the login screen, each with a delete icon that asks LoginActivity
 * to remove that account. The activity set through setLoginActivity is used both as the inflation
 * context and as the target of removal, so it must be set before the list first draws.
 */
package adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.login.LoginActivity;

import java.util.List;

/**
 * 已登入的用户名Adapter
 * SavedNameAdapter
 *
 */
public class SavedNameAdapter extends BaseAdapter {

    private List<String> items;

    private SharedPreferences prefs;

    /**
     * Used as the LayoutInflater context as well as for removing accounts.
     */
    private LoginActivity loginActivity;

    public SavedNameAdapter(List<String> items) {
        this.items = items;
    }


    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Replaces only the reference; the ListView redraws after notifyDataSetChanged is called.
     */
    public void setItems(List<String> items) {
        this.items = items;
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
        SavedNameViewHolder holder;

        if (convertView == null) {
            holder = new SavedNameViewHolder();
            convertView = LayoutInflater.from(loginActivity).inflate(
                    R.layout.item_name, null);
            holder.deleteIv = (ImageView) convertView
                    .findViewById(R.id.delete_iv);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);

            convertView.setTag(holder);
        } else {
            holder = (SavedNameViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, so a recycled row shows only its current name.
        holder.phoneTv.setText(items.get(position));

        holder.deleteIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index passed is the mirror of the displayed position, using the list size at
                // click time: with 3 names, position 0 maps to 2 and position 2 maps to 0.
                loginActivity
                        .removeAccount((items.size() - 1) - position);
            }
        });

        return convertView;
    }

    /**
     * Caches the delete icon and name view, so findViewById runs once per inflated row.
     */
    class SavedNameViewHolder {
        ImageView deleteIv;
        TextView phoneTv;
    }
}
