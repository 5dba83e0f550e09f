/*
 * A dialog type built on BaseCustomDialog, created only through a protected no-argument
 * constructor that passes null to the base class.
 */
package com.torravel.foreign.main.widget;

import android.widget.FrameLayout;

import com.torravel.foreign.other.widget.dialog.BaseCustomDialog;

public class UpgradeDialog extends BaseCustomDialog {

  @Override protected void setupContent(FrameLayout contentFrame) {
    throw new AbstractMethodError();
  }

  protected UpgradeDialog() {
    super(null);
  }
}
