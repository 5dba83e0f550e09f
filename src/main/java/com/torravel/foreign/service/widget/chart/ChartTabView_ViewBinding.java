/*
 * Binds ChartTabView's underline view and icon grid by id, and unbind clears both fields. A second
 * unbind throws because the target reference is already null.
 */
package com.torravel.foreign.service.widget.chart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class ChartTabView_ViewBinding implements Unbinder {
    private ChartTabView target;

    public ChartTabView_ViewBinding(ChartTabView target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if either view is missing from the layout or has another
        // type.
        target.bottomLineView = Utils.findRequiredViewAsType(source, R.id.bottomLineView, "field 'bottomLineView'", ChartTabsBottomLineView.class);
        target.indexImageRly = Utils.findRequiredViewAsType(source, R.id.indexImageRly, "field 'indexImageRly'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChartTabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomLineView = null;
        target.indexImageRly = null;
    }
}
