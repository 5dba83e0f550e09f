/*
 * Binds a height picker dialog's view fields to views found inside a source view, and sends
 * cancel-button clicks to the dialog's cancel handler. unbind can run only once after
 * construction: it clears the bound fields and the click listener, and a second call throws.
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

public class heightDataPickerDialog_ViewBinding implements Unbinder {
  private heightDataPickerDialog dialog;

  /**
   * Kept so unbind can detach the click listener set on it here.
   */
  private View cancelButton;

  public heightDataPickerDialog_ViewBinding(final heightDataPickerDialog dialog, View source) {
    this.dialog = dialog;

    dialog.pickerContainer = Utils.findRequiredViewAsType(source, R.id.pickerContainer, "field 'pickerContainer'", LinearLayout.class);
    // The birthdayBtn field is bound to the view with id confirmBtn.
    dialog.birthdayBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'birthdayBtn'", Button.class);
    dialog.dialogContainer = Utils.findRequiredViewAsType(source, R.id.dialogContainer, "field 'dialogContainer'", LinearLayout.class);
    dialog.buttonBar = Utils.findRequiredViewAsType(source, R.id.buttonBar, "field 'buttonBar'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelClick'");
    cancelButton = view;
    // The debouncing listener stops rapid repeated taps from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        dialog.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    heightDataPickerDialog dialog = this.dialog;
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the dialog reference first makes any later unbind reach the exception above.
    this.dialog = null;

    dialog.pickerContainer = null;
    dialog.birthdayBtn = null;
    dialog.dialogContainer = null;
    dialog.buttonBar = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
