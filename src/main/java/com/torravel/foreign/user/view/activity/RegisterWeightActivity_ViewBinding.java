/*
 * Connects the weight screen's layout to the activity's fields. The constructor finds the ruler
 * and the confirm button in the given root view, stores them on the activity and routes debounced
 * clicks on the button to clickConfirm. unbind clears those fields and the click listener, and
 * only one call is allowed; a second call throws IllegalStateException.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.girth.widget.GirthRulerView;
import com.qnniu.masaru.R;

public class RegisterWeightActivity_ViewBinding implements Unbinder {
  private RegisterWeightActivity target;

  private View sureView;

  public RegisterWeightActivity_ViewBinding(RegisterWeightActivity target, View source) {
    this.target = target;

    target.rulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'rulerView'", GirthRulerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sureBtn, "field 'sureBtn' and method 'clickConfirm'");
    target.sureBtn = Utils.castView(view, R.id.sureBtn, "field 'sureBtn'", Button.class);
    // Kept so that unbind can detach the click listener after the activity's field has been
    // cleared.
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterWeightActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rulerView = null;
    target.sureBtn = null;

    sureView.setOnClickListener(null);
    sureView = null;
  }
}
