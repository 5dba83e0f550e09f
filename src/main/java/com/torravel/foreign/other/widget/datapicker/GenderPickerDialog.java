/*
 * Declares a picker dialog type with nothing beyond its base class.
 */
package com.torravel.foreign.other.widget.datapicker;

public class GenderPickerDialog extends BaseDataPickerDialog {
    protected GenderPickerDialog() {
        super(null);
    }
}
