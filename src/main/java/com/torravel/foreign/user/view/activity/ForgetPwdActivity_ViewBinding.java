/*
 * Connects ForgetPwdActivity to its layout. It fills six fields from the given root view: two
 * EditTexts, the CodeButton, the confirm Button, the status ImageView and the no-code TextView.
 * Three of these views, the code button, the confirm button and the no-code text, get debounced
 * click listeners that call onClickGetCode, onClickForgetPwdConfirm and onClickNoCode. The binding
 * keeps its own reference to each clickable view, so unbind can detach the listeners after nulling
 * the activity's fields. The bindings can be cleared once, and a second unbind throws
 * IllegalStateException.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.user.widget.CodeButton;
import com.qnniu.masaru.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * References to the three clickable views, held apart from the activity's fields for use in
   * unbind.
   */
  private View getCodeBtnView;

  private View forgetPwdConfirmBtnView;

  private View noCodeClickView;

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing or the view has the wrong type, and the
    // message names the field.
    target.emailAddressEt = Utils.findRequiredViewAsType(source, R.id.emailAddressEt, "field 'emailAddressEt'", EditText.class);
    target.authCodeEt = Utils.findRequiredViewAsType(source, R.id.authCodeEt, "field 'authCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCodeBtn, "field 'getCodeBtn' and method 'onClickGetCode'");
    // Cast to CodeButton, so the layout view must be that class for start, stop and the countdown
    // to work.
    target.getCodeBtn = Utils.castView(view, R.id.getCodeBtn, "field 'getCodeBtn'", CodeButton.class);
    getCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGetCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn' and method 'onClickForgetPwdConfirm'");
    target.forgetPwdConfirmBtn = Utils.castView(view, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn'", Button.class);
    forgetPwdConfirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickForgetPwdConfirm();
      }
    });
    // The status icon has no click handler, so only its field is filled.
    target.verificationCodeStatusIv = Utils.findRequiredViewAsType(source, R.id.verificationCodeStatusIv, "field 'verificationCodeStatusIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.no_code_click, "field 'noCodeClick' and method 'onClickNoCode'");
    target.noCodeClick = Utils.castView(view, R.id.no_code_click, "field 'noCodeClick'", TextView.class);
    noCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNoCode();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes a repeated unbind fail fast.
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailAddressEt = null;
    target.authCodeEt = null;
    target.getCodeBtn = null;
    target.forgetPwdConfirmBtn = null;
    target.verificationCodeStatusIv = null;
    target.noCodeClick = null;

    // Each listener is removed through the binding's own reference, since the matching activity
    // fields were nulled above.
    getCodeBtnView.setOnClickListener(null);
    getCodeBtnView = null;
    forgetPwdConfirmBtnView.setOnClickListener(null);
    forgetPwdConfirmBtnView = null;
    noCodeClickView.setOnClickListener(null);
    noCodeClickView = null;
  }
}
