/*
 * Connects the prompt screen's layout to the activity's fields. The constructor looks up the
 * content text, both buttons and the button bar in the root view. It routes debounced clicks on
 * cancel to onCancelClick and clicks on confirm to onConfirmClick. unbind clears the four fields,
 * detaches both listeners and drops the activity reference; a second call throws
 * IllegalStateException.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class RequestActivity_ViewBinding implements Unbinder {
  private RequestActivity target;

  private View cancelView;

  private View confirmView;

  public RequestActivity_ViewBinding(RequestActivity target, View source) {
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    // One local variable is reused for each button lookup, so each view is saved to its own field
    // before the next lookup overwrites the variable.
    View view;
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onConfirmClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    // The button bar is only stored on the activity; it gets no click handler here.
    target.buttonBar = Utils.findRequiredViewAsType(source, R.id.buttonBar, "field 'buttonBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RequestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.cancelBtn = null;
    target.confirmBtn = null;
    target.buttonBar = null;

    // Both saved views are needed here because the activity's button fields were already nulled
    // above.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
