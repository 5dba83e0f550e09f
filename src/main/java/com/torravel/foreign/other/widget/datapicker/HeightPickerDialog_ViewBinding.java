/*
 * Connects the height dialog's confirm button to onConfirmClick through a debounced listener,
 * extending the height base binding, and releases the button and target in unbind.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class HeightPickerDialog_ViewBinding extends heightDataPickerDialog_ViewBinding {
  private HeightPickerDialog target;

  private View confirmBtnView;

  public HeightPickerDialog_ViewBinding(final HeightPickerDialog dialog, View source) {
    super(dialog, source);

    target = dialog;

    View view;
    // Throws at bind time if the layout has no confirmBtn; the text names onConfirmClick for that
    // error.
    view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onConfirmClick'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    super.unbind();
  }
}
