package com.torravel.foreign.other.widget.datapicker;

/**
 * A picker column of numbers, or of the given labels (values 0..n-1).
 */
public class HeightRange extends BaseDataPickerDialog.DataPickerRange {

    public HeightRange() {
    }

    public HeightRange(String[] labels) {
        this(labels, true);
    }

    public HeightRange(String[] labels, boolean cyclic) {
        displayValues = labels;
        maxValue = labels.length - 1;
        setCyclic(cyclic);
    }
}
