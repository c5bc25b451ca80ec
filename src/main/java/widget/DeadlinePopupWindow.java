/*
 * Shows the same class list popup as the wheel picker, but narrower, with the deadline chosen in a
 * DateTimeDialog that drops down under the date field. The first tap on the field, once a listener
 * is set, creates the dialog and seeds it with NetworkTime's current date; later taps reuse it and
 * seed it with the field's text. The dialog's callback stores the chosen date and forwards it to
 * the listener's onPupWindowClick. Submit rules and reporting on dismiss match the wheel picker: a
 * selected class is required, the date must be set and not earlier than network time, and only a
 * passed submit returns the edited list instead of the snapshot.
 */
package widget;

import adapter.HomeworkListAdapter;
import app.util.NetworkTime;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;

import model.ClassModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import widget.video.DensityUtils;

public class DeadlinePopupWindow extends PopupWindow implements OnClickListener {
    private Context context;
    private List<ClassModel> items;
    private View contentView;

    private Button editDataButton;
    private HomeworkListAdapter adapter;
    private ListView listView;
    private final View tempView;
    private Button submitButton;

    private EditText dateEdit;

    private OnDeadlineSelectListener listener;

    private TextView titleView;
    private String homeworkView2;

    private FixedWidthDialog selectionPopup;

    private List<ClassModel> copiedItems;
    private boolean submitted = false;
    private boolean cancelled = false;
    private String hint = "";

    /**
     * Created on the first tap of the date field and reused for every later tap.
     */
    private DateTimeDialog datePicker;

    public interface OnDeadlineSelectListener {
        public void onClick(List<ClassModel> items, boolean submitted, String selectedDate);

        public void onPupWindowClick(String date);
    }

    public DeadlinePopupWindow(final Activity context, List<ClassModel> items, HomeworkFragment homework) {
        super();
        this.context = context;
        this.items = items;
        this.homework = homework;
        // to avoid modifying the original list
        copyItems();
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.decorate_work_popupwindow, null);
        setContentView(contentView);
        // 50dp narrower than the screen, with the same content height minus 100dp as the wheel
        // picker.
        setWidth(HomeWorkCatApplication.screenWidth - DensityUtils.dp2px(context, 50.0F));
        setHeight(HomeWorkCatApplication.contentHeight - DensityUtils.dp2px(context, 100.0F));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listView = (ListView) contentView.findViewById(R.id.list);

        initEmpty();

        adapter = new HomeworkListAdapter(context, this.items);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        tempView = contentView.findViewById(R.id.temp_view);
        tempView.setOnClickListener(this);

        submitButton = (Button) contentView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        dateEdit = (EditText) contentView.findViewById(R.id.submit_data);
        // This only acts once a listener is set. The picker opens over the popup, under the field.
        dateEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    cancelled = true;
                    // homeworkView is read only at this point, so setHomeworkView must run before
                    // the first tap for the dialog to receive it.
                    if (datePicker == null) {
                        datePicker = new DateTimeDialog(context);

                        datePicker.setListener(homeworkView);
                        datePicker.setResult(NetworkTime.getNetworkDate());
                        datePicker.setCallback(new DateTimeDialog.DateTimeCallback() {

                            @Override
                            public void onClick(String date) {
                                // The chosen text becomes the selected date and is forwarded
                                // trimmed through onPupWindowClick.
                                setSelectedDate(date);
                                listener.onPupWindowClick(dateEdit.getText().toString().trim());

                            }
                        });
                    } else {
                        // Later taps reopen the dialog on the text already in the field, so the
                        // last choice is shown again.
                        datePicker.setResult(dateEdit.getText().toString());

                    }
                    datePicker.showAsDropDown(dateEdit);

                }
            }
        });
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" into whole seconds in the default time zone; a parse failure is
     * caught and gives 0.
     */
    private Long toTimestamp(String str) {
        Long lTime = 0L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            lTime = format.parse(str).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lTime;
    }

    /**
     * New objects that copy only active, className, inactive and classId, so edits to the listed
     * items do not reach this snapshot.
     */
    private void copyItems() {
        copiedItems = new ArrayList<ClassModel>();
        for (ClassModel original : items) {
            ClassModel copied = new ClassModel();
            copied.active = original.active;
            copied.className = original.className;
            copied.inactive = original.inactive;
            copied.classId = original.classId;
            copiedItems.add(copied);
        }

    }

    private void initEmpty() {
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private HomeworkFragment homework;

    private HomeworkFragment homeworkView;

    public void setHomeworkView(HomeworkFragment homeworkView) {
        this.homeworkView = homeworkView;

    }

    /**
     * Writes the field as well, because isNotBeforeNow reads the field and not this value.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
        dateEdit.setText(selectedDate);
    }

    /**
     * Takes a new snapshot and builds a new adapter, so cancelling returns a copy of this list.
     */
    public void setItems(List<ClassModel> items) {
        this.items = items;
        copyItems();
        adapter = new HomeworkListAdapter(context, this.items);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    public void setListener(OnDeadlineSelectListener listener) {
        this.listener = listener;
    }

    public void setSubmitMode(boolean submit) {
        if (submit) {
            submitButton.setText("\u63D0\u4EA4");
        } else {
            submitButton.setText("\u9000\u51FA");
        }
    }

    private String selectedDate = "";
    /**
     * Reset to true on every path below that set it to false, so a rejected tap never blocks the
     * next one.
     */
    private boolean canSubmit = true;

    /**
     * Equal times count as not before. Text that does not parse becomes 0, which counts as before.
     */
    public boolean isNotBeforeNow() {
        Long time = toTimestamp(dateEdit.getText().toString());
        Long networkingDateTime = toTimestamp(NetworkTime.getNetworkDateTime());
        if (time < networkingDateTime) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Closes first, then reports; listener is used without a null check, so it must be set before
     * any close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // the edited list goes back only on submit, otherwise the untouched copy
        if (submitted) {
            listener.onClick(items, submitted, selectedDate);
        } else {
            listener.onClick(copiedItems, submitted, selectedDate);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.temp_view: {
            // close without submitting
            submitted = false;
            dismiss();
            break;
        }
        case R.id.submit: {

            // Without a selected class, or while a submit is being handled, the else branch closes
            // and returns the snapshot.
            if (adapter.getSelectedCount() > 0 && canSubmit) {
                submitted = true;
                canSubmit = false;
                if (selectedDate.equals("")) {
                    ToastUtils.showShort(context, "请设置最晚提交日期");
                    canSubmit = true;
                    submitted = false;
                } else {
                    if (isNotBeforeNow()) {
                        // submitted is still true here, so the listener receives the edited items
                        // rather than the copy.
                        this.dismiss();
                        // the popup may be shown again, so the next submit is checked afresh
                        canSubmit = true;
                        submitted = false;
                    } else {
                        canSubmit = true;
                        ToastUtils.showShort(context, "不能小于当前日期");
                        submitted = false;
                    }
                }

            } else {
                this.dismiss();
            }

        }
            break;

        default:
            break;
        }
    }
}
