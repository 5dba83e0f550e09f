/*
 * Butter Knife binding that fills DevicePassWordSetActivity's password view field from the given
 * root, and nulls it on unbind.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.lookpwdview.LockPwdView;
import com.qnniu.masaru.R;

public class DevicePassWordSetActivity_ViewBinding implements Unbinder {
  private DevicePassWordSetActivity target;

  public DevicePassWordSetActivity_ViewBinding(DevicePassWordSetActivity target, View source) {
    this.target = target;

    // Throws if the lockPwdView id is missing or the view is not a LockPwdView.
    target.lockPwdView = Utils.findRequiredViewAsType(source, R.id.lockPwdView, "field 'lockPwdView'", LockPwdView.class);
  }

  @Override
  public void unbind() {
    DevicePassWordSetActivity target = this.target;
    // The null check makes unbind single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockPwdView = null;
  }
}
