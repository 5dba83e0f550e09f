/*
 * Binds the storageDisTv text view and the record and user lists to the dialog's fields, after the
 * base binding's constructor has bound its own views. On unbind it clears these three fields
 * first, then calls the base unbind.
 */
package com.torravel.foreign.measure.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.dialog.BaseCustomDialog_ViewBinding;
import com.qnniu.masaru.R;

public class StorageDataDispatchDialog_ViewBinding extends BaseCustomDialog_ViewBinding {
  private StorageDataDispatchDialog target;

  public StorageDataDispatchDialog_ViewBinding(StorageDataDispatchDialog target, View source) {
    super(target, source);

    this.target = target;

    target.storageDisTv = Utils.findRequiredViewAsType(source, R.id.storageDisTv, "field 'storageDisTv'", TextView.class);
    target.datasLv = Utils.findRequiredViewAsType(source, R.id.datasLv, "field 'datasLv'", RecyclerView.class);
    target.usersLv = Utils.findRequiredViewAsType(source, R.id.usersLv, "field 'usersLv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StorageDataDispatchDialog target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storageDisTv = null;
    target.datasLv = null;
    target.usersLv = null;

    super.unbind();
  }
}
