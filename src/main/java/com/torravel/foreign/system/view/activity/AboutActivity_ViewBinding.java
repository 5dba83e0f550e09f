/*
 * Butter Knife binding for AboutActivity. It fills the activity's view fields from the given root
 * view and routes clicks on the version row to onVersionClick. unbind later nulls those fields and
 * detaches the click listener.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View viewNewVersionLy;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so layout and fields must stay in sync.
    target.newVersionIv = Utils.findRequiredViewAsType(source, R.id.newVersionIv, "field 'newVersionIv'", ImageView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.versionTv, "field 'versionTv'", TextView.class);
    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.companyNameTv, "field 'companyNameTv'", TextView.class);
    target.softWareDeveloper = Utils.findRequiredViewAsType(source, R.id.softWareDeveloper, "field 'softWareDeveloper'", TextView.class);
    view = Utils.findRequiredView(source, R.id.newVersionLy, "method 'onVersionClick'");
    viewNewVersionLy = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not open two upgrade dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVersionClick();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // unbind is allowed only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newVersionIv = null;
    target.versionTv = null;
    target.companyNameTv = null;
    target.softWareDeveloper = null;

    viewNewVersionLy.setOnClickListener(null);
    viewNewVersionLy = null;
  }
}
