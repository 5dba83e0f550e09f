/*
 * A ButterKnife binding for UserFragmentTopPart that copies the three header views from the source
 * view into the target's fields. unbind() nulls them out and can run only once.
 */
package com.torravel.foreign.user.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class UserFragmentTopPart_ViewBinding implements Unbinder {
  private UserFragmentTopPart target;

  public UserFragmentTopPart_ViewBinding(UserFragmentTopPart target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
    target.accountNameTv = Utils.findRequiredViewAsType(source, R.id.accountNameTv, "field 'accountNameTv'", TextView.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.emailTv, "field 'emailTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UserFragmentTopPart target = this.target;
    // A second unbind() call fails here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.accountNameTv = null;
    target.emailTv = null;
  }
}
