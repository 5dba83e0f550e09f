/*
 * Binds and clears three of PhotoViewActivity's view fields. The constructor finds the pager, the
 * position label and the content view in the source view by id and assigns them to the target;
 * unbind nulls those fields and drops the target.
 */
package com.torravel.foreign.system.view.widget;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.positionTv = Utils.findRequiredViewAsType(source, R.id.position, "field 'positionTv'", TextView.class);
    target.background = Utils.findRequiredView(source, android.R.id.content, "field 'background'");
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.positionTv = null;
    target.background = null;
  }
}
