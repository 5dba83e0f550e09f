/*
 * Wraps the platform date picker in a dialog fragment. The Builder writes the listener and the
 * initial date straight into a new instance. onCreateDialog then builds the platform dialog from
 * those fields, limits it to the year range when one was set, and tints its two buttons once the
 * dialog is shown. The picked year, month and day are passed to the listener unchanged, so months
 * stay 0-based.
 */
package com.dravanex.datepicklibarary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker shown as a dialog fragment; months are 0-based as in Calendar.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private int minYear, maxYear;
    private int themeColor;

    // Only years from minYear to maxYear (inclusive) can be picked.
    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireContext(),
                (picker, y, m, d) -> {
                    // A null listener drops the pick. The fragment itself, not the platform
                    // dialog, is passed as the view.
                    if (listener != null) listener.onDateSet(this, y, m, d);
                }, year, month, day);
        // A maxYear of 0, the field's default, means no range, so setYearRange only takes effect
        // if it is called before the dialog is created. Example: setYearRange(1950, 2010) allows 1
        // January 1950 through 31 December 2010.
        if (maxYear > 0) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes every field, including the time of day, so both bounds fall at
            // midnight rather than at the current clock time.
            calendar.clear();
            calendar.set(minYear, Calendar.JANUARY, 1);
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            calendar.set(maxYear, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        if (themeColor != 0) {
            // The dialog's buttons are only available once it is shown, so the colour is applied
            // from the show listener.
            dialog.setOnShowListener(d -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(themeColor);
            });
        }
        return dialog;
    }

    public static class Builder {
        private final DatePickerDialog dialog = new DatePickerDialog();

        public Builder(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            dialog.listener = listener;
            dialog.year = year;
            dialog.month = monthOfYear;
            dialog.day = dayOfMonth;
        }

        public DatePickerDialog build() {
            return dialog;
        }
    }
}
