/*
 * Connects the message list screen's layout to the activity's fields. The constructor looks up the
 * list, the pull-to-refresh frame and the empty-state layout in the root view. It resolves the
 * divider color from resources through the view's context. unbind clears the three views and the
 * activity reference, and it throws IllegalStateException if called twice.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SystemMessageActivity_ViewBinding implements Unbinder {
  private SystemMessageActivity target;

  public SystemMessageActivity_ViewBinding(SystemMessageActivity target, View source) {
    this.target = target;

    target.messageRv = Utils.findRequiredViewAsType(source, R.id.messageRv, "field 'messageRv'", RecyclerView.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
    target.no_message_lay = Utils.findRequiredViewAsType(source, R.id.no_message_lay, "field 'no_message_lay'", LinearLayout.class);
    // The color is stored as a plain int, so unbind has nothing to clear for it.
    target.divideColor = ContextCompat.getColor(source.getContext(), R.color.list_divider_color);
  }

  @Override
  public void unbind() {
    SystemMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageRv = null;
    target.ptrClassicFrameLayout = null;
    target.no_message_lay = null;
  }
}
