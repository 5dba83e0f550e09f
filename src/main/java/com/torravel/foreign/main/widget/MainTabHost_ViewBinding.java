/*
 * ButterKnife binding that wires a MainTabHost to its layout, found by ButterKnife.bind through
 * the class name convention. The constructor looks up each of the thirteen bound views by id in
 * the source view and assigns it to the matching field, and unbind clears them again.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, and it names the
 * field in the message.
 */
package com.torravel.foreign.main.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class MainTabHost_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields, and null once unbind has run.
   */
  private MainTabHost target;

  public MainTabHost_ViewBinding(MainTabHost target, View source) {
    this.target = target;

    // Every lookup must succeed, including the product views in the three-tab case, because
    // MainTabHost only hides productRly after binding.
    target.measureIv = Utils.findRequiredViewAsType(source, R.id.measureIv, "field 'measureIv'", ImageView.class);
    target.measureTv = Utils.findRequiredViewAsType(source, R.id.measureTv, "field 'measureTv'", TextView.class);
    target.measureRly = Utils.findRequiredViewAsType(source, R.id.measureRly, "field 'measureRly'", RelativeLayout.class);
    target.serviceIv = Utils.findRequiredViewAsType(source, R.id.serviceIv, "field 'serviceIv'", ImageView.class);
    target.serviceTv = Utils.findRequiredViewAsType(source, R.id.serviceTv, "field 'serviceTv'", TextView.class);
    target.serviceRly = Utils.findRequiredViewAsType(source, R.id.serviceRly, "field 'serviceRly'", RelativeLayout.class);
    target.productIv = Utils.findRequiredViewAsType(source, R.id.productIv, "field 'productIv'", ImageView.class);
    target.productTv = Utils.findRequiredViewAsType(source, R.id.productTv, "field 'productTv'", TextView.class);
    target.productRly = Utils.findRequiredViewAsType(source, R.id.productRly, "field 'productRly'", RelativeLayout.class);
    target.userIv = Utils.findRequiredViewAsType(source, R.id.userIv, "field 'userIv'", ImageView.class);
    target.userTv = Utils.findRequiredViewAsType(source, R.id.userTv, "field 'userTv'", TextView.class);
    target.userRly = Utils.findRequiredViewAsType(source, R.id.userRly, "field 'userRly'", RelativeLayout.class);
    target.mineRedDot = Utils.findRequiredViewAsType(source, R.id.mineRedDot, "field 'mineRedDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainTabHost target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields means a second unbind call hits the check above
    // and throws IllegalStateException.
    this.target = null;

    target.measureIv = null;
    target.measureTv = null;
    target.measureRly = null;
    target.serviceIv = null;
    target.serviceTv = null;
    target.serviceRly = null;
    target.productIv = null;
    target.productTv = null;
    target.productRly = null;
    target.userIv = null;
    target.userTv = null;
    target.userRly = null;
    target.mineRedDot = null;
  }
}
