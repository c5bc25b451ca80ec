/*
 * Shows a full-screen popup with six wheels (year, month, day, hour, minute, second) and reports
 * the choice as a "yyyy-MM-dd HH:mm:ss" string. The constructor inflates the layout and looks up
 * each wheel. It fills five wheels from fixed string arrays and leaves the day wheel to be filled
 * per month. Year and month listeners rebuild the day array whenever either moves, and
 * selectCurrentDate puts all six wheels on the current date and time. OK formats the six current
 * entries, passes them to the fragment listener and dismisses; every dismissal then passes the
 * stored result to the callback.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.homework.HomeworkFragment;

import java.util.Calendar;

import widget.video.DensityUtils;
import widget.wheelwidget.ArrayWheelAdapter;
import widget.wheelwidget.OnWheelChangedListener;
import widget.wheelwidget.WheelView;

public class DateTimeDialog extends PopupWindow implements View.OnClickListener {

    private LinearLayout contentLayout = null;

    private WheelView yearWheel = null;
    private WheelView monthWheel = null;
    private WheelView dayWheel = null;
    private WheelView hourWheel = null;
    private WheelView minuteWheel = null;
    private WheelView secondWheel = null;
    private TextView titleView = null;

    /**
     * Entries shown by each wheel. Reads index these with the matching wheel's getCurrentItem, so
     * an array must stay in step with the adapter its wheel shows; days is replaced whenever the
     * month length changes.
     */
    String[] years = null;
    String[] days = null;
    String[] months = null;
    String[] hours = null;
    String[] minutes = null;
    String[] seconds = null;
    Calendar calendar = null;

    public Context context;

    /**
     * Year and month parsed by the year and month listeners; daysInMonth reads them to size the
     * day array.
     */
    int selectedYear;
    int selectedMonth;

    private String tag;
    private HomeworkFragment resultListener;
    /**
     * String given to the callback on dismiss: empty until OK is pressed or setResult is called,
     * and kept as it is by cancel.
     */
    private String result = "";

    private String hint = "";
    private View rootView;
    private TextView okButton;
    private TextView cancelButton;
    private DateTimeCallback callback;

    public DateTimeDialog(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_data, null);
        this.setContentView(rootView);
        this.setAnimationStyle(R.style.take_photo_anim);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        yearWheel = (WheelView) rootView.findViewById(R.id.time_year);
        // TEXT_SIZE is assigned through the class, so it is a static value shared by every
        // WheelView; here it is 16dp converted to pixels for the screen density.
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        yearWheel.setVisibleItems(7);
        monthWheel = (WheelView) rootView.findViewById(R.id.time_month);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        monthWheel.setVisibleItems(7);
        dayWheel = (WheelView) rootView.findViewById(R.id.time_day);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        dayWheel.setVisibleItems(7);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);

        hourWheel = (WheelView) rootView.findViewById(R.id.time_hour);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        hourWheel.setVisibleItems(7);
        minuteWheel = (WheelView) rootView.findViewById(R.id.time_minute);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        minuteWheel.setVisibleItems(7);
        secondWheel = (WheelView) rootView.findViewById(R.id.second);
        WheelView.TEXT_SIZE = DensityUtils.dp2px(context, 16.0F);
        secondWheel.setVisibleItems(7);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        {
            // The hour, minute and second wheels are made visible here, whatever visibility the
            // layout gives them.
            secondWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            hourWheel.setVisibility(View.VISIBLE);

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
        }
        contentLayout = (LinearLayout) rootView.findViewById(R.id.llayout);

        // Years "2010" through "2028" and months "01" through "12". Hours run "00".."23" and
        // minutes and seconds "00".."59". The two-digit padding lets indexOf match the output of
        // twoDigits.
        years = buildRange(2010, 19);
        months = buildOneBased(12);
        {
            hours = buildZeroBased(24);
            minutes = buildZeroBased(60);
            seconds = buildZeroBased(60);
        }
        {
            calendar = Calendar.getInstance();
        }

        {
            // The day wheel gets no adapter here; selectCurrentDate and the year and month
            // listeners install one sized to the selected month.
            yearWheel.setAdapter(new ArrayWheelAdapter<String>(years));
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(months));
            hourWheel.setAdapter(new ArrayWheelAdapter<String>(hours));
            minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minutes));
            secondWheel.setAdapter(new ArrayWheelAdapter<String>(seconds));
        }

        {
            // Rebuild the day entries for the chosen year and month, e.g. 2016 and "02" give 29
            // entries, then show them through a new adapter.
            yearWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    selectedYear = Integer.parseInt(years[yearWheel.getCurrentItem()]);
                    selectedMonth = Integer.parseInt(months[monthWheel.getCurrentItem()]);
                    days = buildOneBased(daysInMonth(selectedYear, selectedMonth));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
                    // Keep the day index in range: with "30" selected (index 29) and February 2018
                    // chosen, 28 entries give 29 >= 28, so the wheel moves to index 27, "28".
                    if (dayWheel.getCurrentItem() >= days.length) {
                        dayWheel.setCurrentItem(days.length - 1);
                    }
                    formatDateTime(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()],
                            hours[hourWheel.getCurrentItem()],
                            minutes[minuteWheel.getCurrentItem()],
                            seconds[secondWheel.getCurrentItem()]);
                }
            });

            // Same rebuild as the year listener, since a month change also changes the day count.
            monthWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    selectedYear = Integer.parseInt(years[yearWheel.getCurrentItem()]);
                    selectedMonth = Integer.parseInt(months[monthWheel.getCurrentItem()]);
                    days = buildOneBased(daysInMonth(selectedYear, selectedMonth));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
                    if (dayWheel.getCurrentItem() >= days.length) {
                        dayWheel.setCurrentItem(days.length - 1);
                    }
                    formatDateTime(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()],
                            hours[hourWheel.getCurrentItem()],
                            minutes[minuteWheel.getCurrentItem()],
                            seconds[secondWheel.getCurrentItem()]);
                }
            });

            // A day change leaves the month length untouched, so it only reads the six current
            // entries.
            dayWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    formatDateTime(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()],
                            hours[hourWheel.getCurrentItem()],
                            minutes[minuteWheel.getCurrentItem()],
                            seconds[secondWheel.getCurrentItem()]);
                }
            });

            hourWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                }
            });

            // Minute and second changes read the six entries the same way the day listener does.
            minuteWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    formatDateTime(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()],
                            hours[hourWheel.getCurrentItem()],
                            minutes[minuteWheel.getCurrentItem()],
                            seconds[secondWheel.getCurrentItem()]);
                }
            });

            secondWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    formatDateTime(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()],
                            hours[hourWheel.getCurrentItem()],
                            minutes[minuteWheel.getCurrentItem()],
                            seconds[secondWheel.getCurrentItem()]);
                }
            });
        }
        selectCurrentDate();
    }

    /**
     * Returns 29 for February only when the year is divisible by 4 and not by 100 (2016 gives 29,
     * 2019 gives 28). Months 1, 3, 5, 7, 8, 10 and 12 give 31, and all other values give 30.
     */
    public int daysInMonth(int year, int month) {
        if ((year % 4 == 0) && (year % 100 != 0)) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 2:
                    return 29;
                default:
                    return 30;
            }
        } else {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 2:
                    return 28;
                default:
                    return 30;
            }
        }
    }

    /**
     * Linear search by string equality. A value that is absent returns 0, so its wheel falls back
     * to the first entry; an hour of "7" without padding would land on "00".
     */
    int indexOf(String str, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (str.equals(array[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Date-only form, e.g. ("2018", "03", "07") gives "2018-03-07".
     */
    String formatDate(String y, String m, String d) {
        return y + "-" + m + "-" + d;
    }

    /**
     * Full form, e.g. ("2018", "03", "07", "09", "05", "00") gives "2018-03-07 09:05:00".
     */
    String formatDateTime(String y, String mo, String d, String h, String mi, String se) {
        return y + "-" + mo + "-" + d + " " + h + ":" + mi + ":" + se;
    }

    // Zero-pads a value to match the two-digit wheel entries.
    private String twoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * Puts all six wheels on the current date and time. The day wheel is filled last because its
     * entries depend on selectedYear and selectedMonth, which the year and month listeners assign.
     */
    void selectCurrentDate() {
        int year = calendar.get(Calendar.YEAR);
        yearWheel.setCurrentItem(indexOf("" + calendar.get(Calendar.YEAR), years));

        // Calendar months are zero-based, the wheel entries start at "01".
        String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }

        monthWheel.setCurrentItem(indexOf(month, months));
        {
            // HOUR_OF_DAY runs 0 to 23, so 9 pm is 21 and looks up "21". In these zero-based
            // arrays the index always equals the value.
            hourWheel.setCurrentItem(indexOf(twoDigits(calendar.get(Calendar.HOUR_OF_DAY)), hours));
            minuteWheel.setCurrentItem(indexOf(twoDigits(calendar.get(Calendar.MINUTE)), minutes));
            secondWheel.setCurrentItem(indexOf(twoDigits(calendar.get(Calendar.SECOND)), seconds));
        }

        // Rebuild the days for the selected month before choosing the day, so a date such as the
        // 31st has an entry to match.
        days = buildOneBased(daysInMonth(selectedYear, selectedMonth));
        dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
        dayWheel.setCurrentItem(indexOf(twoDigits(calendar.get(Calendar.DATE)), days));

        formatDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);

    }

    public void setListener(HomeworkFragment resultListener) {
        this.resultListener = resultListener;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCallback(DateTimeCallback callback) {
        this.callback = callback;
    }

    /**
     * Single-method listener carrying one selected item string.
     */
    public interface SelectionListener {
        void onClick(String item);
    }

    /**
     * Receives result on every dismissal, after OK or cancel.
     */
    public interface DateTimeCallback {
        void onClick(String result);
    }

    /**
     * Builds numFields entries counting from one with two-digit padding: 12 gives "01".."12", 31
     * gives "01".."31".
     */
    public String[] buildOneBased(int numFields) {
        String[] entries = new String[numFields];
        for (int i = 0; i < numFields; i++) {
            int n = i + 1;
            if (n < 10) {
                entries[i] = "0" + n;
            } else {
                entries[i] = "" + n;
            }
        }
        return entries;
    }

    /**
     * Formats the six current entries the same way the wheel listeners do.
     */
    void notifyChange() {
        formatDateTime(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                days[dayWheel.getCurrentItem()], hours[hourWheel.getCurrentItem()],
                minutes[minuteWheel.getCurrentItem()], seconds[secondWheel.getCurrentItem()]);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Entries counting from zero with two-digit padding, so each index equals its value: 24 gives
     * "00".."23", 60 gives "00".."59".
     */
    public String[] buildZeroBased(int numFields) {
        String[] entries = new String[numFields];
        for (int i = 0; i < numFields; i++) {
            if (i < 10)
                entries[i] = "0" + i;
            else
                entries[i] = "" + i;
        }
        return entries;
    }

    /**
     * Consecutive unpadded numbers from start, e.g. (2010, 19) gives "2010" through "2028".
     */
    public String[] buildRange(int start, int numFields) {
        String[] entries = new String[numFields];
        for (int i = 0; i < numFields; i++) {
            entries[i] = "" + (start + i);
        }
        return entries;
    }

    /**
     * Closes the popup and then reports result to the callback on OK and cancel alike, so
     * setCallback must have been called before any dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        callback.onClick(result);
    }

    /**
     * OK stores the formatted selection in result before dismiss runs, so showClassPopup and the
     * callback receive the same string. Cancel keeps the earlier result, and both buttons end in
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                result = formatDateTime(years[yearWheel.getCurrentItem()],
                        months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()],
                        hours[hourWheel.getCurrentItem()],
                        minutes[minuteWheel.getCurrentItem()],
                        seconds[secondWheel.getCurrentItem()]);
                // Requires setListener to have been called first.
                resultListener.showClassPopup(result);
                break;
            case R.id.btn_cancel:
                break;
        }

        dismiss();
    }
}
