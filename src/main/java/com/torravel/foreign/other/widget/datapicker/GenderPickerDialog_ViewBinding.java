/*
 * Attaches a debounced click listener to the confirm button of a GenderPickerDialog, on top of the
 * base binding, and detaches it in unbind.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class GenderPickerDialog_ViewBinding extends BaseDataPickerDialog_ViewBinding {
  private GenderPickerDialog target;

  private View confirmBtnView;

  public GenderPickerDialog_ViewBinding(GenderPickerDialog target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout lacks confirmBtn.
    view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onConfirmClick'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        throw null;
      }
    });
  }

  @Override
  public void unbind() {
    // Guards on target before clearing the button listener; the base class's unbind runs last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    super.unbind();
  }
}
