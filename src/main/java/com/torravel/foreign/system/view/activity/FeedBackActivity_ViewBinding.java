/*
 * Butter Knife binding for FeedBackActivity. It fills the form's view fields from the given root
 * and routes clicks on the send button to onClickSendTv through a debouncing listener. unbind
 * later nulls the fields and removes the listener.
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

import com.qnniu.masaru.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same send view.
   */
  private View viewSendTv;

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.textNumTv = Utils.findRequiredViewAsType(source, R.id.textNumTv, "field 'textNumTv'", TextView.class);
    // Looked up once as a plain View, then used both for the typed field and for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv' and method 'onClickSendTv'");
    // castView throws if the sendTv view is not a Button.
    target.sendTv = Utils.castView(view, R.id.sendTv, "field 'sendTv'", Button.class);
    viewSendTv = view;
    // The debouncing listener drops a click that follows another too quickly, which keeps a double
    // tap from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSendTv();
      }
    });
    target.editRly = Utils.findRequiredViewAsType(source, R.id.editRly, "field 'editRly'", LinearLayout.class);
    target.publishImageGv = Utils.findRequiredViewAsType(source, R.id.publishImageGv, "field 'publishImageGv'", GridView.class);
    target.feedBackContactTv = Utils.findRequiredViewAsType(source, R.id.feedBackContactTv, "field 'feedBackContactTv'", TextView.class);
    target.feedBackContactFly = Utils.findRequiredViewAsType(source, R.id.feedBackContactFly, "field 'feedBackContactFly'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // The null check makes unbind single-use; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.textNumTv = null;
    target.sendTv = null;
    target.editRly = null;
    target.publishImageGv = null;
    target.feedBackContactTv = null;
    target.feedBackContactFly = null;

    // Removing the listener means a click after unbind can no longer reach the cleared activity.
    viewSendTv.setOnClickListener(null);
    viewSendTv = null;
  }
}
