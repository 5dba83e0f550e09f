/*
 * Builds a bottom-anchored, full-width dialog in code: a white vertical container holding a row
 * for the wheel columns and a bar of two equal-width buttons. Subclasses describe columns as
 * DataPickerRange objects and pass them to initPickers, or to setupPickers for hour and minute.
 * Each wheel reports its changes, with its column index, to onColumnChanged. The column getters
 * and setters index into pickers, so they work only after initPickers has created that column.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.ButterKnife;

import com.qnniu.masaru.R;

/**
 * Bottom dialog with one wheel (NumberPicker) per column over a cancel and a confirm button.
 * Subclasses handle confirm and react to column changes in onColumnChanged.
 */
public class BaseDataPickerDialog extends Dialog {

    LinearLayout pickerContainer;
    Button birthdayBtn;
    LinearLayout dialogContainer;
    ViewGroup buttonBar;
    int themeColor;
    /**
     * Starts as an empty array rather than null, so the array exists before any columns are set
     * up.
     */
    protected NumberPicker[] pickers = new NumberPicker[0];

    public BaseDataPickerDialog(Context context) {
        super(context);
        Context ctx = getContext();
        LinearLayout container = new LinearLayout(ctx);
        container.setId(R.id.dialogContainer);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xFFFFFFFF);
        LinearLayout pickerRow = new LinearLayout(ctx);
        pickerRow.setId(R.id.pickerContainer);
        container.addView(pickerRow);
        LinearLayout bar = new LinearLayout(ctx);
        bar.setId(R.id.buttonBar);
        bar.addView(button(ctx, R.id.cancelBtn, R.string.cancel), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(ctx, R.id.confirmBtn, R.string.sure), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(bar);
        setContentView(container);
        // A transparent window background leaves only the white container visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ButterKnife.bind(this);
    }

    private static Button button(Context context, int id, int textRes) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(textRes);
        return button;
    }

    /**
     * One column per range, left to right; replaces the columns shown before.
     */
    protected void initPickers(DataPickerRange... ranges) {
        pickerContainer.removeAllViews();
        pickers = new NumberPicker[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            // Copied to a final local so that each change listener reports its own column.
            final int index = i;
            DataPickerRange range = ranges[i];
            NumberPicker picker = new NumberPicker(getContext());
            picker.setMinValue(range.minValue);
            picker.setMaxValue(range.maxValue);
            // Labels take priority over the suffix; NumberPicker expects at least maxValue -
            // minValue + 1 labels.
            if (range.displayValues != null) {
                picker.setDisplayedValues(range.displayValues);
            } else if (range.suffix != null) {
                picker.setFormatter(value -> value + range.suffix);
            }
            // Set after min and max so the start value is checked against this column's range.
            picker.setValue(range.currentValue);
            picker.setWrapSelectorWheel(range.cyclic);
            // A theme colour of 0 means none was given, so the wheel keeps its default text
            // colour.
            if (themeColor != 0) picker.setTextColor(themeColor);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onColumnChanged(index, newVal));
            pickers[i] = picker;
            pickerContainer.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        birthdayBtn.setTextColor(themeColor);
    }

    /**
     * Hour and minute columns; with twelveHour the hours read "12 AM" to "11 PM" (the values stay 0-23).
     */
    protected void setupPickers(boolean twelveHour, DataPickerRange hours, DataPickerRange minutes) {
        if (twelveHour) {
            hours.displayValues = new String[hours.maxValue - hours.minValue + 1];
            for (int h = hours.minValue; h <= hours.maxValue; h++) {
                // E.g. 0 gives 12 AM, 12 gives 12 PM and 13 gives 1 PM; labels are indexed from
                // minValue, so a range of 6-18 gets 13 labels starting at 6 AM.
                hours.displayValues[h - hours.minValue] = (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM");
            }
        }
        initPickers(hours, minutes);
    }

    /**
     * Called for every wheel change with the column index and the new value; it does nothing here.
     */
    protected void onColumnChanged(int index, int value) {
    }

    /**
     * Returns the wheel value, not its label; when labels are set, the label shown is
     * displayValues[value - minValue].
     */
    public int getSelectedValue(int column) {
        return pickers[column].getValue();
    }

    public void setMinValue(int column, int value) {
        pickers[column].setMinValue(value);
    }

    public void setMaxValue(int column, int value) {
        pickers[column].setMaxValue(value);
    }

    public void onCancelClick() {
        dismiss();
    }

    /**
     * A column: the values from minValue to maxValue (or the labels displayValues at 0..n-1),
     * starting at currentValue, each shown with suffix.
     */
    public static class DataPickerRange {
        public int minValue;
        public int maxValue;
        public int currentValue;
        public String suffix;
        String[] displayValues;
        /**
         * Wheels wrap from max back to min by default; setCyclic(false) makes them stop at the
         * ends.
         */
        boolean cyclic = true;

        public void setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
        }
    }

    public abstract static class DataPickerBuilder<D extends BaseDataPickerDialog> {
        protected Context context;
        protected int themeColor;

        /**
         * The setters return the base builder type, so a chain ends with build, which gives the
         * concrete dialog.
         */
        public DataPickerBuilder<D> setContext(Context context) {
            this.context = context;
            return this;
        }

        public DataPickerBuilder<D> setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public abstract D build();
    }
}
