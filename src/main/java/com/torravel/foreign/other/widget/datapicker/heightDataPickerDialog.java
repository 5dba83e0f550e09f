package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;

/**
 * Picker dialog whose columns can be swapped while it is open (e.g. cm against feet and inches).
 */
public class heightDataPickerDialog extends BaseDataPickerDialog {

    public heightDataPickerDialog(Context context) {
        super(context);
    }

    protected void showPickers(HeightRange... ranges) {
        initPickers(ranges);
    }

    public abstract static class HeightBuilder<D extends heightDataPickerDialog> extends DataPickerBuilder<D> {
    }
}
