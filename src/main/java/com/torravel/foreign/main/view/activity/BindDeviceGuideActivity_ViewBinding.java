/*
 * Butter Knife binding for BindDeviceGuideActivity. The constructor looks up each annotated view
 * in the source tree, assigns it to the activity's fields, and routes next-button clicks to
 * onClickNextBtn. unbind reverses this by clearing the fields and the click listener, and it may
 * run only once.
 */
package com.torravel.foreign.main.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;
import com.qnniu.masaru.R;

public class BindDeviceGuideActivity_ViewBinding implements Unbinder {
  private BindDeviceGuideActivity target;

  private View nextBtnView;

  public BindDeviceGuideActivity_ViewBinding(final BindDeviceGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted description appears in the error message.
    target.putBateriesTv = Utils.findRequiredViewAsType(source, R.id.putBateriesTv, "field 'putBateriesTv'", TextView.class);
    target.putBateriesIv = Utils.findRequiredViewAsType(source, R.id.putBateriesIv, "field 'putBateriesIv'", ImageView.class);
    target.ledOnTv = Utils.findRequiredViewAsType(source, R.id.ledOnTv, "field 'ledOnTv'", TextView.class);
    target.ledOnIv = Utils.findRequiredViewAsType(source, R.id.ledOnIv, "field 'ledOnIv'", ImageView.class);
    // The button needs both a field and a click handler, so the plain view is fetched once, cast
    // for the field, and kept in nextBtnView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onClickNextBtn'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", HasBgButton.class);
    nextBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap does not start BindDeviceActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextBtn();
      }
    });
  }

  @Override
  public void unbind() {
    BindDeviceGuideActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.putBateriesTv = null;
    target.putBateriesIv = null;
    target.ledOnTv = null;
    target.ledOnIv = null;
    target.nextBtn = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
