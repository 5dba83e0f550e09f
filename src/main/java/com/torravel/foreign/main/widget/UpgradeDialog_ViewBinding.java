/*
 * ButterKnife binding for UpgradeDialog that first runs the BaseCustomDialog binding on the same
 * source view, then requires a contentTv view in it.
 */
package com.torravel.foreign.main.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.dialog.BaseCustomDialog_ViewBinding;
import com.qnniu.masaru.R;

public class UpgradeDialog_ViewBinding extends BaseCustomDialog_ViewBinding {
  private UpgradeDialog dialog;

  public UpgradeDialog_ViewBinding(UpgradeDialog dialog, View source) {
    super(dialog, source);

    // findRequiredViewAsType fails when contentTv is missing or is not a TextView.
    TextView contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
