/*
 * Wires LoginActivity's ten view fields to views found by id in the source view, and attaches
 * debounced click listeners to six of them, each calling the matching handler on the activity. The
 * six clickable views are also kept in their own fields so unbind can remove their listeners.
 * unbind nulls the activity fields and may run only once.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.qnniu.masaru.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * Each stored clickable view lets unbind detach its listener after the activity fields are
   * nulled.
   */
  private View viewForgetPwdTv;

  private View viewLoginBtn;

  private View viewUseRegisterBtn;

  private View viewFeedBack;

  private View viewRemindPsdLay;

  private View viewUseRegisterTv;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; each is saved to its own field before the next
    // lookup overwrites it.
    View view;
    target.backgroundRly = Utils.findRequiredViewAsType(source, R.id.backgroundRly, "field 'backgroundRly'", ViewGroup.class);
    target.loginEmailAddressEt = Utils.findRequiredViewAsType(source, R.id.loginEmailAddressEt, "field 'loginEmailAddressEt'", EditTextWithClear.class);
    target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.loginPasswordEt, "field 'loginPasswordEt'", EditTextWithClear.class);
    // Lookup and cast are split so the same View can receive the listener; the quoted text names
    // both the field and the handler in the error.
    view = Utils.findRequiredView(source, R.id.forgetPwdTv, "field 'forgetPwdTv' and method 'onClickForgetPwdTv'");
    target.forgetPwdTv = Utils.castView(view, R.id.forgetPwdTv, "field 'forgetPwdTv'", TextView.class);
    viewForgetPwdTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickForgetPwdTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClickLoginBtn'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    viewLoginBtn = view;
    // Debounced, so a quick second tap on login is dropped instead of sending a second login call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.useRegisterBtn, "field 'useRegisterBtn' and method 'onClickRegisterBtn'");
    target.useRegisterBtn = Utils.castView(view, R.id.useRegisterBtn, "field 'useRegisterBtn'", TextView.class);
    viewUseRegisterBtn = view;
    // useRegisterBtn and useRegisterTv both open the registration screen through their own
    // handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegisterBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedBack, "field 'feedBack' and method 'onClickFeedBackTv'");
    target.feedBack = Utils.castView(view, R.id.feedBack, "field 'feedBack'", TextView.class);
    viewFeedBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFeedBackTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.remindPsdLay, "field 'remindPsdLay' and method 'onClickRemindPsdLay'");
    target.remindPsdLay = Utils.castView(view, R.id.remindPsdLay, "field 'remindPsdLay'", LinearLayout.class);
    viewRemindPsdLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemindPsdLay();
      }
    });
    // Bound without a listener; its selected state is toggled by the remindPsdLay handler.
    target.remindCheckIv = Utils.findRequiredViewAsType(source, R.id.remindCheckIv, "field 'remindCheckIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.useRegisterTv, "field 'useRegisterTv' and method 'onClickRegisterTv'");
    target.useRegisterTv = Utils.castView(view, R.id.useRegisterTv, "field 'useRegisterTv'", TextView.class);
    viewUseRegisterTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegisterTv();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that touches these fields sees null, which onLoginSuccess checks
    // for remindCheckIv.
    target.backgroundRly = null;
    target.loginEmailAddressEt = null;
    target.loginPasswordEt = null;
    target.forgetPwdTv = null;
    target.loginBtn = null;
    target.useRegisterBtn = null;
    target.feedBack = null;
    target.remindPsdLay = null;
    target.remindCheckIv = null;
    target.useRegisterTv = null;

    // Each listener captures the activity, so removing them drops that reference from the views.
    viewForgetPwdTv.setOnClickListener(null);
    viewForgetPwdTv = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewUseRegisterBtn.setOnClickListener(null);
    viewUseRegisterBtn = null;
    viewFeedBack.setOnClickListener(null);
    viewFeedBack = null;
    viewRemindPsdLay.setOnClickListener(null);
    viewRemindPsdLay = null;
    viewUseRegisterTv.setOnClickListener(null);
    viewUseRegisterTv = null;
  }
}
