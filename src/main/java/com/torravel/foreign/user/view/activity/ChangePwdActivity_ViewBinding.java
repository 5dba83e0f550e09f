/*
 * Connects ChangePwdActivity to its layout. It fills both password fields and the confirm button
 * from the root view. Debounced clicks on the button go to onClickForgetPwdConfirm. unbind clears
 * all three fields and removes the click listener. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  private View forgetPwdConfirmBtnView;

  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    // Throws if either password field is missing from the layout or is not an EditText.
    target.newPwdEt = Utils.findRequiredViewAsType(source, R.id.newPwdEt, "field 'newPwdEt'", EditText.class);
    target.sureNewPwdEt = Utils.findRequiredViewAsType(source, R.id.sureNewPwdEt, "field 'sureNewPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn' and method 'onClickForgetPwdConfirm'");
    target.forgetPwdConfirmBtn = Utils.castView(view, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn'", Button.class);
    // Kept separately so unbind can still reach the view to remove its listener after the field is
    // nulled.
    forgetPwdConfirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickForgetPwdConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    // Nulling target first makes any later unbind call fail fast instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPwdEt = null;
    target.sureNewPwdEt = null;
    target.forgetPwdConfirmBtn = null;

    forgetPwdConfirmBtnView.setOnClickListener(null);
    forgetPwdConfirmBtnView = null;
  }
}
