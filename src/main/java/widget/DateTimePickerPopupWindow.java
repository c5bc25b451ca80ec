/*
 * Shows a popup that lists classes through a HomeworkListAdapter, with a second panel of six
 * cyclic wheels, from year to second, for picking a deadline. Tapping the date field swaps the
 * list panel for the wheel panel. The confirm button joins the wheel values into "yyyy-MM-dd
 * HH:mm:ss" text, stores it as selectedDate and writes it into the field. Year and month changes
 * rebuild the day wheel so its length fits the month. A submit needs at least one selected class
 * and a date not earlier than NetworkTime's current time. On closing, dismiss gives the listener
 * either the edited list after a passed submit, or the copy taken at construction or in setItems.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;

import model.ClassModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import widget.video.DensityUtils;
import widget.wheelwidget.ArrayWheelAdapter;
import widget.wheelwidget.OnWheelChangedListener;
import widget.wheelwidget.WheelView;

/**
 * Implements OnClickListener itself, so the background view and the submit button share the one
 * onClick switch below; the instance is also handed to the adapter as its listener.
 */
public class DateTimePickerPopupWindow extends PopupWindow implements OnClickListener {
    private HomeworkListAdapter adapter;
    private ListView listView;

    private Context context;
    /**
     * The list the adapter shows and edits in place; dismiss returns it only when a submit has
     * passed.
     */
    private List<ClassModel> items;
    private View contentView;

    private Button submitButton;
    private final View tempView;

    private OnDateTimeSelectListener listener;

    private TextView titleView;
    private EditText dateEdit;

    private Button sureButton;
    private Button editDataButton;
    private LinearLayout listLayout, timeLayout;

    // 存放年、月、日、时、分、秒
    private WheelView yearWheel = null, monthWheel = null, dayWheel = null, hourWheel = null, minuteWheel = null,
            secondWheel = null;
    /**
     * Numeric year and month read from the wheels by the year and month listeners; getDaysInMonth
     * uses them to size the day wheel.
     */
    int selectedYear, selectedMonth;
    /**
     * Stays empty until the confirm button or setSelectedDate runs, and a submit is refused while
     * it is empty.
     */
    private String selectedDate = "";

    /**
     * Snapshot of the items as they were before editing, rebuilt by copyItems each time the list
     * is set.
     */
    private List<ClassModel> copiedItems;
    private boolean submitted = false;
    private boolean cancelled = false;
    private String emptyText = "";

    private boolean canSubmit = true;

    private FixedWidthDialog selectionPopup;

    private DateTimeDialog datePicker;

    public interface OnDateTimeSelectListener {
        public void onClick(List<ClassModel> items, boolean submitted, String selectedDate);

        public void onPupWindowClick(String date);
    }

    public DateTimePickerPopupWindow(Activity context, List<ClassModel> items, HomeworkFragment homework) {
        this.context = context;
        this.items = items;
        this.homework = homework;
        // to avoid modifying the original list
        copyItems();

        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.decorate_work_popupwindow2, null);
        setContentView(contentView);
        setWidth(HomeWorkCatApplication.screenWidth);
        // Full screen width, and the content height minus 100dp converted to pixels for the device
        // density.
        setHeight(HomeWorkCatApplication.contentHeight - DensityUtils.dp2px(context, 100.0F));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listView = (ListView) contentView.findViewById(R.id.list);

        initEmpty();

        // Built after copyItems, so edits made through the adapter reach only items and never the
        // snapshot.
        adapter = new HomeworkListAdapter(context, this.items);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        tempView = contentView.findViewById(R.id.temp_view);
        tempView.setOnClickListener(this);

        submitButton = (Button) contentView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        listLayout = (LinearLayout) contentView.findViewById(R.id.list_linear);
        timeLayout = (LinearLayout) contentView.findViewById(R.id.timechoose_linear);
        dateEdit = (EditText) contentView.findViewById(R.id.submit_data);
        // Only switches panels; the wheels keep their positions, so reopening shows the last
        // choice.
        dateEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
            }
        });

        sureButton = (Button) contentView.findViewById(R.id.sure);
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before the list panel comes back, so the field and selectedDate hold the
                // wheel values the user confirmed.
                updateSelectedDate();
                listLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
            }
        });

        yearWheel = (WheelView) contentView.findViewById(R.id.time_year);
        // TEXT_SIZE is a static field, so every WheelView shares it and the last assignment is the
        // one in effect.
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        yearWheel.setVisibleItems(7);

        monthWheel = (WheelView) contentView.findViewById(R.id.time_month);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        monthWheel.setVisibleItems(7);

        dayWheel = (WheelView) contentView.findViewById(R.id.time_day);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        dayWheel.setVisibleItems(7);

        hourWheel = (WheelView) contentView.findViewById(R.id.time_hour);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        hourWheel.setVisibleItems(7);

        minuteWheel = (WheelView) contentView.findViewById(R.id.time_minute);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        minuteWheel.setVisibleItems(7);

        secondWheel = (WheelView) contentView.findViewById(R.id.second);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        secondWheel.setVisibleItems(7);
        // Each wheel was first given 7 visible items; these later calls set 5, and 5 is the value
        // that remains.
        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);
        secondWheel.setVisibleItems(5);

        yearWheel.setLabel("年");
        monthWheel.setLabel("月");
        dayWheel.setLabel("日");
        hourWheel.setLabel("时");
        minuteWheel.setLabel("分");
        secondWheel.setLabel("秒");

        yearWheel.setCyclic(true);
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        secondWheel.setCyclic(true);

        // 初始化数据
        years = buildSequence(2010, 19); // 2010-2028
        months = buildOneBased(12); // 1-12
        hours = buildRange(24); // 0-23
        minutes = buildRange(60); // 0-59
        seconds = buildRange(60);
        // Captured once, so setCurrentDate positions the wheels at the moment the popup was built,
        // not when it is shown.
        calendar = Calendar.getInstance(); // java.util.Calendar

        // The day wheel gets no adapter here; setCurrentDate gives it one first, and the year and
        // month listeners replace it later.
        yearWheel.setAdapter(new ArrayWheelAdapter<String>(years));

        monthWheel.setAdapter(new ArrayWheelAdapter<String>(months));
        hourWheel.setAdapter(new ArrayWheelAdapter<String>(hours));
        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minutes));
        secondWheel.setAdapter(new ArrayWheelAdapter<String>(seconds));

        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Reads both the year and the month wheel, because either change can alter the
                // number of days. Example: day 31 is selected and the month turns to 2 in 2023, so
                // days has 28 entries, index 30 is past the end and the wheel moves to index 27,
                // "28".
                selectedYear = Integer.parseInt(years[yearWheel.getCurrentItem()]);
                selectedMonth = Integer.parseInt(months[monthWheel.getCurrentItem()]);
                days = buildOneBased(getDaysInMonth(selectedYear, selectedMonth));
                dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
                if (dayWheel.getCurrentItem() >= days.length) {
                    dayWheel.setCurrentItem(days.length - 1);
                }
                joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                        days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                        minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same rebuild as the year listener, since a month change alters the day count
                // just as a year change does in February.
                selectedYear = Integer.parseInt(years[yearWheel.getCurrentItem()]);
                selectedMonth = Integer.parseInt(months[monthWheel.getCurrentItem()]);
                days = buildOneBased(getDaysInMonth(selectedYear, selectedMonth));
                dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
                if (dayWheel.getCurrentItem() >= days.length) {
                    dayWheel.setCurrentItem(days.length - 1);
                }
                joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                        days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                        minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
            }
        });

        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                        days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                        minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
            }
        });

        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                        days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                        minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
            }
        });

        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                        days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                        minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
            }
        });

        secondWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                        days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                        minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
            }
        });

        // Must run last, because it needs the calendar and every wheel's adapter to be in place
        // before it sets positions.
        setCurrentDate();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns seconds since the
     * epoch. Any parse failure is caught and gives 0.
     */
    private Long toTimestamp(String str) {
        Long lTime = 0L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // getTime() is in milliseconds, so dividing by 1000 drops the sub-second part; 1500 ms
            // becomes 1.
            lTime = format.parse(str).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lTime;
    }

    /**
     * Creates a new ClassModel for each item and copies only active, className, inactive and
     * classId into it. Selection changes the adapter makes on the original objects therefore do
     * not show in the copy. An empty list gives an empty copy.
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

    private void updateSelectedDate() {

        // Example: wheels at 2024, 05, 09, 08, 30, 00 give "2024-05-09 08:30:00", the same pattern
        // toTimestamp parses.
        dateTimeText = joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
        dateEdit.setText(dateTimeText);
        setSelectedDate(dateTimeText);

    }

    /**
     * Month is 1-based. A year counts as leap when it divides by 4 and not by 100, so February
     * 2024 gives 29 and February 2023 gives 28. Months 4, 6, 9 and 11, and any other value that is
     * neither 2 nor a 31-day month, give 30.
     */
    public int getDaysInMonth(int year, int month) {
        if (year % 4 == 0 && year % 100 != 0) {
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                return 31;
            } else if (month == 2) {
                return 29;
            } else {
                return 30;
            }

        } else {
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                return 31;
            } else if (month == 2) {
                return 28;
            } else {
                return 30;
            }
        }

    }

    /**
     * Linear search with equals. A value that is not found gives index 0, so the wheel falls back
     * to its first entry; for example, a year of 2030 shows as 2010.
     */
    int indexOf(String str, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (str.equals(array[i])) {
                return i;
            }
        }
        return 0;
    }

    String joinDate(String year, String month, String day) {
        return year + "-" + month + "-" + day;
    }

    /**
     * The parts come from the build methods already zero-padded, so the result fits the pattern
     * toTimestamp expects.
     */
    String joinDateTime(String year, String month, String day, String hour, String minute, String second) {

        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }

    /**
     * Moves each wheel to the calendar's current value. Each value must be formatted exactly like
     * the wheel entries, or indexOf falls back to index 0.
     */
    void setCurrentDate() {
        int year = calendar.get(Calendar.YEAR);
        // Years are four digits, so the year needs no padding before the lookup.
        yearWheel.setCurrentItem(indexOf("" + calendar.get(Calendar.YEAR), years));
        // Calendar.MONTH counts from 0, hence the +1. May gives 4, then "5", then "05", which sits
        // at index 4 in months.
        String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);

        month = month.length() == 1 ? ("0" + month) : month;
        monthWheel.setCurrentItem(indexOf(month, months));

        // wheel entries below ten carry a leading zero
        String hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        hourWheel.setCurrentItem(indexOf(hour.length() == 1 ? ("0" + hour) : hour, hours));

        String minute = Integer.toString(calendar.get(Calendar.MINUTE));
        minuteWheel.setCurrentItem(indexOf(minute.length() == 1 ? ("0" + minute) : minute, minutes));

        String second = Integer.toString(calendar.get(Calendar.SECOND));
        secondWheel.setCurrentItem(indexOf(second.length() == 1 ? ("0" + second) : second, seconds));
        // The day list is sized from the selectedYear and selectedMonth fields, which only the
        // year and month wheel listeners assign, and the current day is looked up in it
        // afterwards.
        days = buildOneBased(getDaysInMonth(selectedYear, selectedMonth));
        dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
        String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        day = day.length() == 1 ? ("0" + day) : day;
        // The day is padded to match "01".."31"; a day past the end of the list falls back to
        // index 0, "01".
        dayWheel.setCurrentItem(indexOf("" + day, days));

        joinDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);

    }

    private HomeworkFragment homework;

    private HomeworkFragment homeworkView;

    private String hint;

    public void setHomeworkView(HomeworkFragment homeworkView) {
        this.homeworkView = homeworkView;

    }

    /**
     * Keeps the field and selectedDate in step: the submit check tests selectedDate for emptiness,
     * while isNotBeforeNow parses the field text.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
        dateEdit.setText(selectedDate);
    }

    /**
     * Swaps in a new list, takes a new snapshot of it and attaches a new adapter, so a later
     * cancel returns a copy of this list and not of the previous one.
     */
    public void setItems(List<ClassModel> items) {
        this.items = items;
        copyItems();
        adapter = new HomeworkListAdapter(context, this.items);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    public void setListener(OnDateTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Picks one of two fixed labels for the submit button, depending on the flag.
     */
    public void setSubmitMode(boolean submit) {
        if (submit) {
            submitButton.setText("\u63D0\u4EA4");
        } else {
            submitButton.setText("\u9000\u51FA");
        }
    }

    /**
     * The window is closed first and the listener is told afterwards. listener is used without a
     * null check, so setListener must run before any path that closes the popup.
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

    /**
     * A tap on the background view closes without submitting. A tap on submit either closes or
     * shows a toast and stays open.
     */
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

            // canSubmit blocks a second submit while one is being handled. Each rejection below,
            // and the close after a passed check, restores it and clears submitted, so the next
            // tap is evaluated afresh.
            if (adapter.getSelectedCount() > 0 && canSubmit) {
                submitted = true;
                canSubmit = false;
                // With no date chosen, a toast asks for the deadline and both flags are reset, so
                // the popup stays open.
                if (selectedDate.equals("")) {
                    ToastUtils.showShort(context, "请设置最晚提交日期");
                    canSubmit = true;
                    submitted = false;
                } else {
                    if (isNotBeforeNow()) {
                        // dismiss runs while submitted is still true, so the listener receives the
                        // edited items; the flags are reset only after that.
                        this.dismiss();
                        canSubmit = true;
                        submitted = false;
                    } else {
                        canSubmit = true;
                        ToastUtils.showShort(context, "不能小于当前日期");
                        submitted = false;
                    }
                }

            } else {
                // Reached when no class is selected or a submit is already being handled;
                // submitted is false here, so the snapshot goes back.
                this.dismiss();
            }

        }
            break;

        default:
            break;
        }
    }

    /**
     * Text arrays behind the wheels; days is replaced whenever the year or month changes, so its
     * length always matches the last month the day wheel was built for.
     */
    String[] years = null;
    String[] days = null;
    String[] months = null;

    String[] hours = null, minutes = null, seconds = null;
    Calendar calendar = null;

    /**
     * Last text built by the confirm button.
     */
    private String dateTimeText = "";

    /**
     * Gives the values 1 to size, zero-padded below 10; 3 gives "01", "02", "03", and 0 gives an
     * empty array.
     */
    public String[] buildOneBased(int size) {
        String[] entries = new String[size];
        for (int i = 0; i < size; i++) {
            int value = i + 1;
            if (value < 10) {
                entries[i] = "0" + value;
            } else {
                entries[i] = value + "";
            }

        }
        return entries;
    }

    /**
     * Redraws the list after the items have been changed elsewhere.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the values 0 to size-1, zero-padded below 10; 60 gives "00".."59". The conditional
     * mixes a String and an int, and appending "" turns either one into text.
     */
    public String[] buildRange(int size) {
        String[] entries = new String[size];
        for (int i = 0; i < size; i++) {
            entries[i] = (i < 10 ? ("0" + i) : i) + "";
        }
        return entries;
    }

    /**
     * Gives start to start+size-1 without padding; (2010, 19) gives "2010".."2028".
     */
    public String[] buildSequence(int start, int size) {
        String[] entries = new String[size];
        for (int i = 0; i < size; i++) {
            entries[i] = (start + i) + "";
        }
        return entries;
    }

    /**
     * Compares the field text with NetworkTime's current date-time, both in whole seconds. An
     * equal time counts as not before, and a field that fails to parse becomes 0 and so counts as
     * before.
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
}
