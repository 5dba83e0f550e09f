/*
 * Shows an hour and minute picker and passes the chosen pair to a listener on confirm.
 * TimePickerBuilder holds a default hour, a default minute and a 24-hour flag. build() creates the
 * ranges 0..23 and 0..59, runs initLayout, then hands the ranges to setupPickers with a 12-hour
 * flag that is the inverse of use24Hour.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

public class TimePickerDialog extends BaseDataPickerDialog {

    /**
     * Set by the builder; when null, confirming only dismisses the dialog.
     */
    OnTimeSetListener timeListener;

    public TimePickerDialog(Context context) {
        super(context);
    }

    public static class TimePickerBuilder extends DataPickerBuilder<TimePickerDialog> {

        /**
         * Defaults: 12:00 in 12-hour mode.
         */
        int defaultHour = 12;
        int defaultMinute = 0;

        boolean use24Hour = false;

        OnTimeSetListener timeListener;

        public TimePickerBuilder setListener(OnTimeSetListener listener) {
            timeListener = listener;
            return this;
        }

        @Override
        public TimePickerDialog build() {

            TimePickerDialog timePickerDialog = new TimePickerDialog(context);
            timePickerDialog.themeColor = themeColor;
            timePickerDialog.timeListener = timeListener;

            DataPickerRange hourRange = new DataPickerRange();
            hourRange.maxValue = 23;
            // The default hour and minute are used as given; nothing clamps them, so callers keep
            // them within 0..23 and 0..59.
            hourRange.currentValue = defaultHour;
            hourRange.minValue = 0;

            DataPickerRange minuteRange = new DataPickerRange();
            minuteRange.maxValue = 59;
            minuteRange.currentValue = defaultMinute;
            minuteRange.minValue = 0;
            // Runs after themeColor is copied, because initLayout draws its border in that color;
            // setupPickers comes after it.
            timePickerDialog.initLayout();
            // setupPickers takes a 12-hour flag, hence the negated use24Hour.
            timePickerDialog.setupPickers(!use24Hour, hourRange, minuteRange);

            return timePickerDialog;
        }

        public TimePickerBuilder setDefaultHour(int hour) {
            defaultHour = hour;
            return this;
        }

        public TimePickerBuilder setDefaultMinute(int minute) {
            defaultMinute = minute;
            return this;
        }

        public TimePickerBuilder setUse24Hour(boolean isUse24Hour) {
            use24Hour = isUse24Hour;
            return this;
        }
    }

    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        if (timeListener != null) {
            // Column 0 supplies the hour and column 1 the minute.
            timeListener.onTimeSet(getSelectedValue(0), getSelectedValue(1));
        }
        dismiss();
    }

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    /**
     * Builds a horizontal row 30 dp high with 25 dp side margins, a 20 dp top margin and a 1 dp
     * theme-colored border with a 5 dp corner radius.
     */
    void initLayout() {

            LinearLayout pickerLayout = new LinearLayout(getContext());
            pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams pickerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(30f));
            pickerParam.leftMargin = DensityUtils.dpToPx(25f);
            pickerParam.rightMargin = DensityUtils.dpToPx(25f);
            pickerParam.topMargin = DensityUtils.dpToPx(20f);
            pickerLayout.setLayoutParams(pickerParam);

            GradientDrawable pickerBg = new GradientDrawable();
            pickerBg.setStroke(DensityUtils.dpToPx(1f), themeColor);
            pickerBg.setCornerRadius(DensityUtils.dpToPx(5f));
            pickerLayout.setBackground(pickerBg);
    }

}
