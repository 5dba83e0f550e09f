/*
 * Connects the athlete mode screen's layout to the activity's fields. The constructor looks up the
 * title bar, the switch and the two description texts in the root view and stores them on the
 * activity, failing if a required view is absent. unbind clears those four fields and the activity
 * reference, and it throws IllegalStateException if called twice.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.torravel.foreign.titlebar.TitleBar;
import com.qnniu.masaru.R;

public class SetAthleteModeActivity_ViewBinding implements Unbinder {
  private SetAthleteModeActivity target;

  public SetAthleteModeActivity_ViewBinding(SetAthleteModeActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.athleteSb = Utils.findRequiredViewAsType(source, R.id.athleteSb, "field 'athleteSb'", XSwitchButton.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
  }

  @Override
  public void unbind() {
    SetAthleteModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that a repeated call hits the null check
    // above.
    this.target = null;

    target.mTitleBar = null;
    target.athleteSb = null;
    target.desc1 = null;
    target.desc2 = null;
  }
}
