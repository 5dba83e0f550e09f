/*
 * Keeps one Calendar as the selected time and mirrors it onto five NumberPicker wheels, indexed
 * alike in pickers and fields. A change on any wheel goes through onValueChange, which rebuilds
 * the calendar from all the wheels. refresh then re-derives every wheel's range and value from the
 * calendar before the listener hears the new millis. setViewType only hides or shows the hour and
 * minute wheels; the calendar keeps those fields either way.
 */
package com.torravel.foreign.measure.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Wheels for year, month and day, plus hour and minute for TYPE_PICK_TIME. The year wheel runs
 * from timeOffset years before this year to this year; every change is reported to the listener.
 */
public class PickTimeView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnSelectedChangeListener {
        void onSelected(PickTimeView view, long timeMillis);
    }

    public static final int TYPE_PICK_DATE = 1;
    public static final int TYPE_PICK_TIME = 2;

    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[5];
    /**
     * The Calendar field for each wheel, in the same order as pickers; the month at index 1 is
     * zero-based in Calendar.
     */
    private final int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private int timeOffset;
    private OnSelectedChangeListener listener;

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setOnValueChangedListener(this);
            addView(pickers[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setViewType(TYPE_PICK_DATE);
        refresh();
    }

    public void setViewType(int type) {
        int visibility = type == TYPE_PICK_TIME ? VISIBLE : GONE;
        pickers[3].setVisibility(visibility);
        pickers[4].setVisibility(visibility);
    }

    public long getTimeMillis() {
        return calendar.getTimeInMillis();
    }

    public void setTimeMillis(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        refresh();
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int years) {
        timeOffset = years;
        refresh();
    }

    public void setThemeColor(int color) {
        for (NumberPicker picker : pickers) picker.setTextColor(color);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Setting the day to 1 first stops a month or year change from rolling over; e.g. day 31
        // moved to February would otherwise land in March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < pickers.length; i++) {
            // The day is skipped here and clamped below, once the month and year are known.
            if (i == 2) continue;
            // The month wheel shows 1-12 while Calendar counts 0-11, hence the minus one.
            calendar.set(fields[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
        }
        // E.g. with the day wheel at 31 and February of a non-leap year chosen, the day becomes
        // 28, and refresh then narrows the day wheel to 1-28.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
        if (listener != null) listener.onSelected(this, getTimeMillis());
    }

    private void refresh() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year wheel covers timeOffset years back up to this year, widened to include the
        // calendar's year if that falls outside; e.g. an offset of 100 spans 101 years.
        int[][] ranges = {{Math.min(calendar.get(Calendar.YEAR), thisYear - timeOffset), Math.max(calendar.get(Calendar.YEAR), thisYear)},
                {1, 12}, {1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}};
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].setMinValue(ranges[i][0]);
            pickers[i].setMaxValue(ranges[i][1]);
            pickers[i].setValue(calendar.get(fields[i]) + (i == 1 ? 1 : 0));
        }
    }
}
