/*
 * Binds WebProgress's logo, loading text and cancel button from the given root view and routes
 * cancel clicks through a debouncing listener to onCancelBtnClick. A missing view or wrong type
 * throws during binding, and unbinding twice throws.
 */
package com.torravel.foreign.other.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;
import com.qnniu.masaru.R;

public class WebProgress_ViewBinding implements Unbinder {
  private WebProgress target;

  /**
   * Held so unbind can remove the click listener.
   */
  private View cancelBtnView;

  public WebProgress_ViewBinding(final WebProgress target, View source) {
    this.target = target;

    target.mProgressLogoIv = Utils.findRequiredViewAsType(source, R.id.ProgressLogoIv, "field 'mProgressLogoIv'", ImageView.class);
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.LoadingTv, "field 'mLoadingTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'mCancelBtn' and method 'onCancelBtnClick'");
    target.mCancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'mCancelBtn'", HasBgButton.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    WebProgress target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressLogoIv = null;
    target.mLoadingTv = null;
    target.mCancelBtn = null;

    // Removing the listener stops a late click from calling onCancelBtnClick after the fields are
    // nulled.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
