/*
 * Binds the color swatch and check icon of a theme color row holder to their ids in the row view.
 * Lookups fail when an id is missing. Unbind nulls both fields after clearing the target, so
 * calling it again throws.
 */
package com.torravel.foreign.system.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class ThemeColorAdapter$ThemeColorViewHolder_ViewBinding implements Unbinder {
    private ThemeColorAdapter.ThemeColorViewHolder target;

    public ThemeColorAdapter$ThemeColorViewHolder_ViewBinding(ThemeColorAdapter.ThemeColorViewHolder target,
            View source) {
        this.target = target;

        target.colorShowIv = Utils.findRequiredViewAsType(source, R.id.colorShowIv, "field 'colorShowIv'", ImageView.class);
        target.checkboxIv = Utils.findRequiredViewAsType(source, R.id.checkboxIv, "field 'checkboxIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        ThemeColorAdapter.ThemeColorViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.colorShowIv = null;
        target.checkboxIv = null;
    }
}
