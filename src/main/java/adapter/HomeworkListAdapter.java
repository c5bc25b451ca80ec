/*
 * Drives a checkbox list of ClassModel rows whose active flags are read afterwards by the code
 * that submits. getView binds each row and sends taps on unlocked rows to onRowClick. onRowClick
 * updates the flags, recomputes row 0, redraws, and tells whichever popup is registered whether
 * anything is selected. Both counts start at index 1, so the list must begin with the select-all
 * row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;

import java.util.List;

import model.ClassModel;
import widget.DateTimePickerPopupWindow;
import widget.DeadlinePopupWindow;

/**
 * Class checklist of the assign-homework popups. It edits the items in place: row 0 is "全部" and
 * toggles every selectable row; a row is selectable while inactive is true, and rows already
 * assigned (inactive false, active true) show checked and stay locked. A tap flips active.
 */
public class HomeworkListAdapter extends BaseAdapter {

	private Context context;
	private List<ClassModel> items;
	/**
	 * Each popup field may stay null. onRowClick checks both before calling, so one, both or
	 * neither can be registered.
	 */
	private DateTimePickerPopupWindow dateTimePopup;
	private DeadlinePopupWindow deadlinePopup;

	public HomeworkListAdapter(Context context, List<ClassModel> items) {
		this.context = context;
		this.items = items;
	}

	public void setListener(DateTimePickerPopupWindow popup) {
		this.dateTimePopup = popup;
	}

	public void setListener(DeadlinePopupWindow popup) {
		this.deadlinePopup = popup;
	}

	/**
	 * Selected classes, not counting row 0 or the locked rows.
	 */
	public int getSelectedCount() {
		// A row counts only when it is both active and inactive. That leaves out locked rows, even
		// though they show checked.
		int count = 0;
		for (int i = 1; i < items.size(); i++) {
			ClassModel item = items.get(i);
			if (item.active && item.inactive) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts the rows a tap can change. It is 0 when every class is locked or when only row 0
	 * exists.
	 */
	private int getSelectableCount() {
		int count = 0;
		for (int i = 1; i < items.size(); i++) {
			if (items.get(i).inactive) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Runs only from a shown row's click listener, so the list is non-empty and items.get(0)
	 * exists.
	 */
	private void onRowClick(int position) {
		if (position == 0) {
			// Selects all unless everything selectable is already selected. With 3 selectable rows
			// and 1 selected, 1 < 3 turns all three on; with 3 of 3 selected, all three are
			// cleared. With no selectable rows nothing changes.
			boolean selectAll = getSelectedCount() < getSelectableCount();
			for (int i = 1; i < items.size(); i++) {
				if (items.get(i).inactive) {
					items.get(i).active = selectAll;
				}
			}
		} else {
			// Locked rows never reach this branch, because getView gives them no click listener.
			ClassModel item = items.get(position);
			item.active = !item.active;
		}
		// row 0 shows checked while every selectable row is
		items.get(0).active = getSelectableCount() > 0 && getSelectedCount() == getSelectableCount();
		// Redraws after row 0's flag is recomputed, so its checkbox and the other rows update
		// together.
		notifyDataSetChanged();
		// Submit is enabled once at least one unlocked class is selected. Every tap updates each
		// popup registered through setListener.
		boolean canSubmit = getSelectedCount() > 0;
		if (dateTimePopup != null) {
			dateTimePopup.setSubmitMode(canSubmit);
		}
		if (deadlinePopup != null) {
			deadlinePopup.setSubmitMode(canSubmit);
		}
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
		ClassItemHolder holder;
		// Inflates only when no recycled row is offered. The holder stored as the tag saves the
		// findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ClassItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.nameView = (TextView) convertView.findViewById(R.id.class_name);
			convertView.setTag(holder);
		} else {
			holder = (ClassItemHolder) convertView.getTag();
		}
		ClassModel item = items.get(position);
		// Row 0 is never locked, whatever its flags. Any other row locks when inactive is false.
		boolean locked = position > 0 && !item.inactive;
		holder.nameView.setText(item.className);
		holder.checkBox.setChecked(item.active);
		holder.checkBox.setEnabled(!locked);
		if (locked) {
			// A recycled view may still carry the listener from an unlocked row, so it is cleared
			// here. Setting a listener in the other branch makes the view clickable again.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		} else {
			// position is captured at each bind, so a recycled view always reports the row it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRowClick(position);
				}
			});
		}
		return convertView;
	}

	class ClassItemHolder {
		CheckBox checkBox;
		TextView nameView;
	}
}
