/*
 * Shows a year/month/day picker limited by an optional minDate and maxDate, and hands the chosen
 * day to a listener as a Date. DatePickerBuilder clamps each column once at build time and passes
 * the ranges to initPickers. After that, onColumnChanged narrows the month and day columns each
 * time a column turns, and updateDayRange works out the day bounds. The builder stores both bound
 * dates on the dialog before initPickers, so they apply from the first column change.
 * onConfirmClick reads the three columns, builds the Date, notifies the listener if one is set,
 * and closes the dialog.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;

import butterknife.OnClick;

import com.torravel.foreign.domain.time.DateUtils;
import com.qnniu.masaru.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends BaseDataPickerDialog {

    /**
     * Receives the date on confirm; when null, confirming only dismisses the dialog.
     */
    OnDateSetListener dateListener;

    /**
     * Latest selectable date. When the selected year (and then month) equal its own, its month and
     * day cap those columns. The builder defaults it to today.
     */
    Date maxDate;

    /**
     * Earliest selectable date; null means no floor beyond the builder's year range.
     */
    Date minDate;

    public DatePickerDialog(Context context) {
        super(context);
    }

    //根据选择列变化调整其他列的上下限范围
    @Override
    protected void onColumnChanged(int index, int itemValue) {
        // A year change re-limits the month column, then the day column. Months run 1..12 unless the year equals
        // the year of maxDate or minDate; then that date's month caps or floors the range.
        if (index == 0) {
            int max = 12;
            int min =1;
            if (maxDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                if (itemValue == calendar.get(Calendar.YEAR)) {
                    // Calendar.MONTH is zero-based, hence the +1 to match the 1-based month
                    // column; for example, maxDate in March of the chosen year caps months at 3.
                    max = calendar.get(Calendar.MONTH) + 1;
                }
            }
            if (minDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(minDate);
                if (itemValue == calendar.get(Calendar.YEAR)) {
                    min = calendar.get(Calendar.MONTH) + 1;
                }
            }
            // Column 1 is the month column. Both bounds are rewritten on every year change, so
            // moving away from a bound year restores the full 1..12.
            setMaxValue(1, max);
            setMinValue(1, min);


            // The day bounds depend on the year, so they are recomputed here when the year
            // changes.
            updateDayRange(getSelectedValue(1),0,itemValue,getSelectedValue(1));
        } else if (index == 1) {
            // The new month is passed twice: once to count the days and once to compare with the
            // bound dates' months. The year goes in the year slot.
            updateDayRange(itemValue,0,getSelectedValue(0),itemValue);
        }else if (index == 2){
            // A day change re-applies the day bounds from the current year and month without
            // moving either of them.
            updateDayRange(getSelectedValue(1),0,getSelectedValue(0),getSelectedValue(1));
        }
    }

    /**
     * Gregorian rule: divisible by 4 but not by 100, or divisible by 400. A year divisible by 100
     * but not by 400 gets 28 February days.
     */
    boolean isLeapYear(int year){
        if ((year % 4 == 0 && year % 100 != 0) || (year % 100 == 0 && year % 400 == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param month 当前月份
     * @param min 未使用
     * @param year 当前年份,用于判断闰年
     * @param selectedMonth 当前月份,与最大/最小日期的月份比较
     */
    public void updateDayRange(int month, int min, int year,int selectedMonth) {
        //更新最大选择日
        int dayMax = 31;
        // The month has 31 days by default, 30 for April, June, September and November, and 28 for
        // February, or 29 when year is a leap year.
        switch (month){
            case 2:
                dayMax = 28;
                if (isLeapYear(year))
                    dayMax = 29;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayMax = 30;
                break;
        }

        // Starts from the month's full length, then narrows only when the selected year and
        // selectedMonth both equal those of a bound date.
        int minDay = 1, maxDay = dayMax;
        if (maxDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(maxDate);
            // The year compared here is read from picker column 0, not from the year parameter;
            // that parameter only feeds the leap-year check.
            if (getSelectedValue(0) == calendar.get(Calendar.YEAR) && selectedMonth == calendar.get(Calendar.MONTH)+1) {
                // Example: maxDate on the 15th of the selected year and month caps the day column
                // at 15 instead of the month length.
                maxDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        if (minDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(minDate);
            if (getSelectedValue(0) == calendar.get(Calendar.YEAR) && selectedMonth == calendar.get(Calendar.MONTH)+1) {
                minDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        setMinValue(2, minDay);
        setMaxValue(2, maxDay);
    }

    /**
     * Collects the start values, the bounds and the listener; build() turns them into three
     * clamped ranges for a new dialog.
     */
    public static class DatePickerBuilder extends DataPickerBuilder<DatePickerDialog>{

        /**
         * Defaults: start year 1990, month 1, day 1.
         */
        int startYear = 1990;
        int startMonth = 1,startDay = 1;
        OnDateSetListener dateListener;

        /**
         * Today by default, so the picker cannot go past today unless this field is replaced or
         * set to null.
         */
        Date maxDate = DateUtils.getTodayDate();
        Date minDate ;

        public DatePickerBuilder setListener(OnDateSetListener listener) {
            dateListener = listener;
            return this;
        }

        @Override
        public DatePickerDialog build() {
            DatePickerDialog datePickerDialog = new DatePickerDialog(context);
            datePickerDialog.themeColor = themeColor;
            datePickerDialog.dateListener = dateListener;
            Calendar calendar = Calendar.getInstance();
            DataPickerRange yearRange = new DataPickerRange();
            yearRange.currentValue = this.startYear;
            // Without a maxDate, the year column spans the hundred years up to the current year;
            // the bound passes below may narrow either end.
            yearRange.minValue = calendar.get(Calendar.YEAR)-100;
            yearRange.maxValue = calendar.get(Calendar.YEAR);
            // The dialog keeps both bounds so onColumnChanged can re-limit the columns later.
            datePickerDialog.maxDate = maxDate;
            datePickerDialog.minDate = minDate;

            DataPickerRange monthRange = new DataPickerRange();
            monthRange.maxValue = 12;
            monthRange.currentValue = this.startMonth;
            monthRange.minValue = 1;

            DataPickerRange dayRange = new DataPickerRange();
            // getActualMaximum(DATE) is the start month's length, for example 30 in April,
            // before any bound applies.
            calendar.set(yearRange.currentValue, monthRange.currentValue - 1, 1);
            dayRange.maxValue = calendar.getActualMaximum(Calendar.DATE);
            dayRange.currentValue = this.startDay;
            dayRange.minValue = 1;

            // Clamping cascades: an earlier year is raised to minDate's year; only when the year
            // then equals it is the month floored, and only when the month also equals it is the
            // day floored. Example: start month 1, day 1 and a minDate in month 5, day 10 of the
            // same year give month 5, day 10.
            if (minDate != null) {
                calendar.setTime(minDate);
                yearRange.minValue = calendar.get(Calendar.YEAR);
                if(yearRange.currentValue <yearRange.minValue){
                    yearRange.currentValue = yearRange.minValue;
                }
                if(yearRange.currentValue == yearRange.minValue){
                    monthRange.minValue = calendar.get(Calendar.MONTH)+1;
                    if(monthRange.currentValue<monthRange.minValue){
                        monthRange.currentValue = monthRange.minValue;
                    }
                    if(monthRange.currentValue == monthRange.minValue){
                        dayRange.minValue = calendar.get(Calendar.DATE);
                        if(dayRange.currentValue<dayRange.minValue){
                            dayRange.currentValue = dayRange.minValue;
                        }
                    }
                }
            }
            // This pass runs after the minDate pass and mirrors it, so where both bounds move a
            // current value, the cap decides. The day cap replaces the month length computed
            // above.
            if (maxDate != null) {
                calendar.setTime(maxDate);
                yearRange.maxValue = calendar.get(Calendar.YEAR);
                if(yearRange.currentValue>yearRange.maxValue){
                    yearRange.currentValue = yearRange.maxValue;
                }
                if(yearRange.currentValue == yearRange.maxValue){
                    monthRange.maxValue = calendar.get(Calendar.MONTH)+1;
                    if(monthRange.currentValue>monthRange.maxValue){
                        monthRange.currentValue = monthRange.maxValue;
                    }
                    if(monthRange.currentValue == monthRange.maxValue){
                        dayRange.maxValue = calendar.get(Calendar.DATE);
                        if(dayRange.currentValue>dayRange.maxValue){
                            dayRange.currentValue = dayRange.maxValue;
                        }
                    }
                }
            }
            // The ranges reach initPickers only after both passes, so the columns open already
            // clamped.
            datePickerDialog.initPickers(yearRange,monthRange,dayRange);

            return datePickerDialog;
        }
    }

    /**
     * Callback that receives the confirmed date.
     */
    public interface OnDateSetListener{
        void onDateSet(Date date);
    }

    /**
     * Invoked by the binding class when the confirm button is clicked; columns 0, 1 and 2 go to
     * buildDate in that order.
     */
    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        if (dateListener != null) {
            Date date = DateUtils.buildDate(getSelectedValue(0), getSelectedValue(1), getSelectedValue(2));
            dateListener.onDateSet(date);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }
}
