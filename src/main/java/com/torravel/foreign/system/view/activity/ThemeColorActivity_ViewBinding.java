/*
 * Binds ThemeColorActivity's recycler view and divider colour from the source view. unbind clears
 * the view field, and a second call throws; the colour is a plain int, so it is not cleared.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class ThemeColorActivity_ViewBinding implements Unbinder {
  private ThemeColorActivity target;

  public ThemeColorActivity_ViewBinding(ThemeColorActivity target, View source) {
    this.target = target;

    target.themeColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeColorRecyclerView, "field 'themeColorRecyclerView'", RecyclerView.class);
    Context context = source.getContext();
    // The colour is resolved with the source view's context, so it follows that context's theme
    // and configuration.
    target.divideLineColor = ContextCompat.getColor(context, R.color.list_divider_color);
  }

  @Override
  public void unbind() {
    ThemeColorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeColorRecyclerView = null;

  }
}
