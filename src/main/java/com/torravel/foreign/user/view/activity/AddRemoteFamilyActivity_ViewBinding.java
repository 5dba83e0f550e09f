/*
 * Connects AddRemoteFamilyActivity to its layout. It fills the email field and confirm button from
 * the given root view and sends debounced clicks on the button to onClickConfirmBtn. unbind undoes
 * this once: it clears both fields and detaches the listener. A second call throws
 * IllegalStateException.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.qnniu.masaru.R;

public class AddRemoteFamilyActivity_ViewBinding implements Unbinder {
  private AddRemoteFamilyActivity target;

  private View confirmBtnView;

  public AddRemoteFamilyActivity_ViewBinding(final AddRemoteFamilyActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw if the id is absent or the view has another type, and
    // the message names the field.
    target.addUserRemoteEt = Utils.findRequiredViewAsType(source, R.id.add_user_remoteEt, "field 'addUserRemoteEt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClickConfirmBtn'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    // Kept so that unbind can still remove the listener after target.confirmBtn has been cleared.
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirmBtn();
      }
    });
  }

  @Override
  public void unbind() {
    AddRemoteFamilyActivity target = this.target;
    // Guards against a repeated unbind, which would otherwise dereference the already-cleared view
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addUserRemoteEt = null;
    target.confirmBtn = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
