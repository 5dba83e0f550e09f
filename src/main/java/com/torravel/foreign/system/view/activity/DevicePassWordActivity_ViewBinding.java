/*
 * Butter Knife binding that fills DevicePassWordActivity's switch field from the given root, and
 * nulls it on unbind.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.qnniu.masaru.R;

public class DevicePassWordActivity_ViewBinding implements Unbinder {
  private DevicePassWordActivity target;

  public DevicePassWordActivity_ViewBinding(DevicePassWordActivity target, View source) {
    this.target = target;

    // Throws if the layout has no switchButton view or if that view is not an XSwitchButton.
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchBtn'", XSwitchButton.class);
  }

  @Override
  public void unbind() {
    DevicePassWordActivity target = this.target;
    // Only one unbind is allowed; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBtn = null;
  }
}
