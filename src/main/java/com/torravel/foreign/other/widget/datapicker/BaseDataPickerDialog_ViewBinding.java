/*
 * Binds views from an inflated layout into fields of BaseDataPickerDialog and wires its cancel
 * button to onCancelClick. The constructor performs all the lookups. unbind, which may be called
 * only once, clears those fields and detaches the listener.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class BaseDataPickerDialog_ViewBinding implements Unbinder {
    private BaseDataPickerDialog target;

    /**
     * Kept so unbind can remove the click listener that refers to the target.
     */
    private View cancelBtnView;

    public BaseDataPickerDialog_ViewBinding(BaseDataPickerDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the field when the id is absent or the
        // view has a different type, so the layout must contain all four ids.
        target.pickerContainer = Utils.findRequiredViewAsType(source, R.id.pickerContainer, "field 'pickerContainer'", LinearLayout.class);
        // The confirmBtn id is bound to the field named birthdayBtn.
        target.birthdayBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'birthdayBtn'", Button.class);
        target.dialogContainer = Utils.findRequiredViewAsType(source, R.id.dialogContainer, "field 'dialogContainer'", LinearLayout.class);
        target.buttonBar = Utils.findRequiredViewAsType(source, R.id.buttonBar, "field 'buttonBar'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelClick'");
        cancelBtnView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so onCancelClick
        // does not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        BaseDataPickerDialog target = this.target;
        // A second unbind call throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pickerContainer = null;
        target.birthdayBtn = null;
        target.dialogContainer = null;
        target.buttonBar = null;

        // Removing the listener drops the button's reference to the dialog.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
