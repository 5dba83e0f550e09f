/*
 * Butter Knife binding that fills DeviceLockActivity's password view field from the given root,
 * and clears it again on unbind.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.lookpwdview.LockPwdView;
import com.qnniu.masaru.R;

public class DeviceLockActivity_ViewBinding implements Unbinder {
  private DeviceLockActivity target;

  public DeviceLockActivity_ViewBinding(DeviceLockActivity target, View source) {
    this.target = target;

    target.lockpwdView = Utils.findRequiredViewAsType(source, R.id.lockPwdView, "field 'lockpwdView'", LockPwdView.class);
  }

  @Override
  public void unbind() {
    DeviceLockActivity target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockpwdView = null;
  }
}
