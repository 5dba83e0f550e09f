/*
 * Binds the registration screen's three input fields and four clickable views to
 * UserRegisterActivity and wires the clickable ones to its handlers. The constructor finds and
 * casts each required view. For the button and the three text views it also keeps the view and
 * sets a debouncing listener. unbind nulls the activity fields, removes those four listeners, and
 * throws if it is called again.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.qnniu.masaru.R;

public class UserRegisterActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target marks the binding as already cleared.
   */
  private UserRegisterActivity target;
  /**
   * Kept only so unbind can detach their listeners. The edit-text fields have no listener and are
   * not stored.
   */
  private View viewNextBtn;
  private View viewLoginTv;
  private View viewAgreementYolandaTv;
  private View viewFeedBack;

  /**
   * The text fields are bound first, without listeners. A missing or wrongly typed view throws,
   * with the description string in the message.
   */
  public UserRegisterActivity_ViewBinding(final UserRegisterActivity target, View source) {
    this.target = target;
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", EditTextWithClear.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditTextWithClear.class);
    target.surePwdEt = Utils.findRequiredViewAsType(source, R.id.surePwdEt, "field 'surePwdEt'", EditTextWithClear.class);
    // nextBtn drives onClickNext, where the activity validates email and passwords before calling
    // its presenter.
    View view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onClickNext'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    this.viewNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginTv, "field 'loginTv' and method 'onClickLogin'");
    target.loginTv = Utils.castView(view, R.id.loginTv, "field 'loginTv'", TextView.class);
    this.viewLoginTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.agreementYolandaTv, "field 'agreementYolandaTv' and method 'onClickYolanda'");
    target.agreementYolandaTv = Utils.castView(view, R.id.agreementYolandaTv, "field 'agreementYolandaTv'", TextView.class);
    this.viewAgreementYolandaTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickYolanda();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedBack, "field 'feedBack' and method 'onClickFeedBackTv'");
    target.feedBack = Utils.castView(view, R.id.feedBack, "field 'feedBack'", TextView.class);
    this.viewFeedBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickFeedBackTv();
      }
    });
  }

  /**
   * Clears target before the fields, so only the first call does the work and any later call
   * throws.
   */
  public void unbind() {
    UserRegisterActivity userRegisterActivity = this.target;
    if (userRegisterActivity != null) {
      this.target = null;
      userRegisterActivity.emailEt = null;
      userRegisterActivity.passwordEt = null;
      userRegisterActivity.surePwdEt = null;
      userRegisterActivity.nextBtn = null;
      userRegisterActivity.loginTv = null;
      userRegisterActivity.agreementYolandaTv = null;
      userRegisterActivity.feedBack = null;
      // Listeners are removed from the kept views so that a late click cannot reach the cleared
      // activity.
      this.viewNextBtn.setOnClickListener(null);
      this.viewNextBtn = null;
      this.viewLoginTv.setOnClickListener(null);
      this.viewLoginTv = null;
      this.viewAgreementYolandaTv.setOnClickListener(null);
      this.viewAgreementYolandaTv = null;
      this.viewFeedBack.setOnClickListener(null);
      this.viewFeedBack = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
