/*
 * Connects FeedBackNoLoginActivity's annotated fields to views in the inflated layout by id, and
 * routes taps on the send button to onClickSendTv. Each lookup throws if its view is missing or of
 * the wrong type, and the message names the field. unbind nulls every bound field and detaches the
 * click listener, and after that the binding cannot be used again.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.qnniu.masaru.R;

public class FeedBackNoLoginActivity_ViewBinding implements Unbinder {
  private FeedBackNoLoginActivity target;

  /**
   * Holds the send button itself so that unbind can still remove its listener after target.sendTv
   * has been nulled.
   */
  private View sendTvView;

  public FeedBackNoLoginActivity_ViewBinding(final FeedBackNoLoginActivity target,
      View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.textNumTv = Utils.findRequiredViewAsType(source, R.id.textNumTv, "field 'textNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv' and method 'onClickSendTv'");
    target.sendTv = Utils.castView(view, R.id.sendTv, "field 'sendTv'", Button.class);
    sendTvView = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched on
    // the main thread, which keeps a fast double tap from running onClickSendTv twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendTv();
      }
    });
    target.editRly = Utils.findRequiredViewAsType(source, R.id.editRly, "field 'editRly'", LinearLayout.class);
    target.publishImageGv = Utils.findRequiredViewAsType(source, R.id.publishImageGv, "field 'publishImageGv'", GridView.class);
    target.sendEmailAddressEt = Utils.findRequiredViewAsType(source, R.id.sendEmailAddressEt, "field 'sendEmailAddressEt'", EditTextWithClear.class);
    target.feedBackContactTv = Utils.findRequiredViewAsType(source, R.id.feedBackContactTv, "field 'feedBackContactTv'", TextView.class);
    target.feedBackContactFly = Utils.findRequiredViewAsType(source, R.id.feedBackContactFly, "field 'feedBackContactFly'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FeedBackNoLoginActivity target = this.target;
    // target is cleared on the first unbind, so calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.textNumTv = null;
    target.sendTv = null;
    target.editRly = null;
    target.publishImageGv = null;
    target.sendEmailAddressEt = null;
    target.feedBackContactTv = null;
    target.feedBackContactFly = null;

    sendTvView.setOnClickListener(null);
    sendTvView = null;
  }
}
