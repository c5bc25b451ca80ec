/*
 * Shows a full-screen popup with year, month and day wheels and reports the picked date as a
 * "yyyy-MM-dd" string. The constructor inflates the layout and fills the year and month wheels
 * from string arrays. It attaches change listeners that rebuild the day array whenever year or
 * month moves, so the day wheel holds as many entries as that month has days. selectCurrentDate
 * then puts the wheels on today's date. Pressing OK formats the three current entries, hands the
 * string to the fragment listener and dismisses; every dismissal, cancel included, passes the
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

import widget.wheelwidget.ArrayWheelAdapter;
import widget.wheelwidget.OnWheelChangedListener;
import widget.wheelwidget.WheelView;

public class DatePickerDialog extends PopupWindow implements View.OnClickListener {

    private LinearLayout contentLayout = null;
    private WheelView yearWheel = null;
    private WheelView monthWheel = null;
    private WheelView dayWheel = null;

    /**
     * Wheel contents as strings. Every read indexes these with the matching wheel's
     * getCurrentItem, so each array must stay the one installed in that wheel's adapter.
     */
    String[] years = null;
    String[] days = null;
    String[] months = null;
    Calendar calendar = null;

    public Context context;

    /**
     * Year and month parsed from the wheels by the year and month listeners; daysInMonth reads
     * them to size the day array.
     */
    int selectedYear;
    int selectedMonth;

    private String tag;
    /**
     * Value handed to the callback on dismiss: empty until OK is pressed or setResult is called,
     * and left unchanged by cancel.
     */
    private String result = "";
    private HomeworkFragment resultListener;
    private View rootView;
    private TextView okButton;
    private TextView cancelButton;
    private DatePickerCallback callback;

    public DatePickerDialog(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_datas, null);
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        yearWheel = (WheelView) rootView.findViewById(R.id.time_year);
        monthWheel = (WheelView) rootView.findViewById(R.id.time_month);
        dayWheel = (WheelView) rootView.findViewById(R.id.time_day);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        {
            yearWheel.setVisibleItems(5);
            monthWheel.setVisibleItems(5);
            dayWheel.setVisibleItems(5);

            yearWheel.setLabel("年");
            monthWheel.setLabel("月");
            dayWheel.setLabel("日");

            yearWheel.setCyclic(true);
            monthWheel.setCyclic(true);
            dayWheel.setCyclic(true);
        }
        contentLayout = (LinearLayout) rootView.findViewById(R.id.llayout);

        // Years run from "2010" to "2028" (19 entries). Months and days run from "01" up,
        // zero-padded so indexOf can match Calendar values padded the same way. days starts with
        // 12 entries and is rebuilt to the real month length in selectCurrentDate and in the
        // listeners.
        years = buildRange(2010, 19);
        days = buildOneBased(12);
        months = buildOneBasedForMonths(12);
        {
            calendar = Calendar.getInstance();
        }

        {
            yearWheel.setAdapter(new ArrayWheelAdapter<String>(years));
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(months));
        }

        {
            yearWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    selectedYear = Integer.parseInt(years[yearWheel.getCurrentItem()]);
                    selectedMonth = Integer.parseInt(months[monthWheel.getCurrentItem()]);
                    // Rebuild the day entries for the chosen year and month, e.g. 2018 and "02"
                    // give 28 entries "01".."28", and install them through a new adapter.
                    days = buildOneBased(daysInMonth(selectedYear, selectedMonth));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
                    // Keep the day index inside the new array: with "31" selected (index 30) and
                    // the month changed to "04", 30 entries give 30 >= 30, so the wheel moves to
                    // index 29, "30".
                    if (dayWheel.getCurrentItem() >= days.length) {
                        dayWheel.setCurrentItem(days.length - 1);
                    }
                    formatDate(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()]);
                }
            });

            // Same rebuild as the year listener, since a month change also alters the number of
            // days.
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

                    formatDate(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()]);
                }
            });

            dayWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    formatDate(years[yearWheel.getCurrentItem()],
                            months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()]);
                }
            });
        }
        selectCurrentDate();
    }

    /**
     * Returns 29 for February only when the year is divisible by 4 and not by 100 (2016 gives 29,
     * 2018 gives 28). Months 1, 3, 5, 7, 8, 10 and 12 give 31, and every other value gives 30,
     * out-of-range months included.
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
     * Linear search by string equality. A value that is absent yields 0, so the wheel falls back
     * to its first entry; a current year of 2030 would select "2010".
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
     * Joins the parts with hyphens, e.g. ("2018", "03", "07") gives "2018-03-07".
     */
    String formatDate(String y, String m, String d) {
        return y + "-" + m + "-" + d;
    }

    /**
     * Puts the wheels on today's date. Year and month are set before the day because the day array
     * is rebuilt from selectedYear and selectedMonth, which the year and month listeners assign.
     */
    void selectCurrentDate() {
        int year = calendar.get(Calendar.YEAR);

        // Calendar months are zero-based, the wheel entries start at "01".
        String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }

        yearWheel.setCurrentItem(indexOf("" + calendar.get(Calendar.YEAR), years));
        monthWheel.setCurrentItem(indexOf(month, months));

        days = buildOneBased(daysInMonth(selectedYear, selectedMonth));
        dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
        int day = calendar.get(Calendar.DATE);
        // The day is padded like the entries, so the 7th is looked up as "07".
        dayWheel.setCurrentItem(indexOf(day < 10 ? "0" + day : "" + day, days));

        formatDate(years[yearWheel.getCurrentItem()], months[monthWheel.getCurrentItem()],
                days[dayWheel.getCurrentItem()]);
    }

    public void setListener(HomeworkFragment resultListener) {
        this.resultListener = resultListener;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCallback(DatePickerCallback callback) {
        this.callback = callback;
    }

    public interface DatePickerCallback {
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
     * Produces the same entries as buildOneBased; it fills the month wheel.
     */
    public String[] buildOneBasedForMonths(int numFields) {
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
     * Consecutive unpadded numbers starting at start, e.g. (2010, 19) gives "2010" through "2028".
     */
    public String[] buildRange(int start, int numFields) {
        String[] entries = new String[numFields];
        for (int i = 0; i < numFields; i++) {
            entries[i] = "" + (start + i);
        }
        return entries;
    }

    /**
     * Closes the popup and then reports result to the callback on OK and on cancel alike, so
     * setCallback must have been called before any dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        callback.onClick(result);
    }

    /**
     * OK stores the formatted selection in result before dismiss runs, so showClassPopup and the
     * callback receive the same string. Cancel leaves result as it was, and both buttons end in
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                result = formatDate(years[yearWheel.getCurrentItem()],
                        months[monthWheel.getCurrentItem()], days[dayWheel.getCurrentItem()]);
                // Requires setListener to have been called first.
                resultListener.showClassPopup(result);
                break;
            case R.id.btn_cancel:
                break;
        }
        dismiss();
    }
}
