/*
 * Connects FromUserRegisterActivity's view fields to views found by id in the source view, and
 * routes clicks on the register button to onClickRegister; unbind undoes this once.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.qnniu.masaru.R;

public class FromUserRegisterActivity_ViewBinding implements Unbinder {
  private FromUserRegisterActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewRegisterBtn;

  public FromUserRegisterActivity_ViewBinding(final FromUserRegisterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has another type; the quoted text
    // names the field in that error.
    target.emailAddressEt = Utils.findRequiredViewAsType(source, R.id.emailAddressEt, "field 'emailAddressEt'", EditTextWithClear.class);
    target.registerPwdEt = Utils.findRequiredViewAsType(source, R.id.registerPwdEt, "field 'registerPwdEt'", EditTextWithClear.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'confirmPassword'", EditTextWithClear.class);
    target.registerUsernameEt = Utils.findRequiredViewAsType(source, R.id.registerUsernameEt, "field 'registerUsernameEt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onClickRegister'");
    target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", Button.class);
    viewRegisterBtn = view;
    // The debouncing listener drops a click that comes too soon after one just handled, so a
    // double tap sends one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
  }

  @Override
  public void unbind() {
    FromUserRegisterActivity target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailAddressEt = null;
    target.registerPwdEt = null;
    target.confirmPassword = null;
    target.registerUsernameEt = null;
    target.registerBtn = null;

    viewRegisterBtn.setOnClickListener(null);
    viewRegisterBtn = null;
  }
}
