/*
 * Binds allDialogLl for BaseCustomDialog on top of the base binding, which fills dialogBtnBar
 * first; unbind clears this class's field, then the base one, and a second unbind throws.
 */
package com.torravel.foreign.other.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class BaseCustomDialog_ViewBinding extends BaseDialog_ViewBinding {
  private BaseCustomDialog target;

  public BaseCustomDialog_ViewBinding(BaseCustomDialog target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks allDialogLl or it is not a LinearLayout.
    target.allDialogLl = Utils.findRequiredViewAsType(source, R.id.allDialogLl, "field 'allDialogLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseCustomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allDialogLl = null;

    super.unbind();
  }
}
