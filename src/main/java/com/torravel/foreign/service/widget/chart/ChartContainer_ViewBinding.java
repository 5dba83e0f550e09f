/*
 * Binds ChartContainer's five views by id from the inflated layout and clears them again. The
 * constructor assigns each field through findRequiredViewAsType, which fails if a view is missing
 * or has another type. unbind nulls the same fields and may run only once.
 */
package com.torravel.foreign.service.widget.chart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;
import com.qnniu.masaru.R;

public class ChartContainer_ViewBinding implements Unbinder {
    private ChartContainer target;

    public ChartContainer_ViewBinding(ChartContainer target, View source) {
        this.target = target;
        target.timeTypeTv = Utils.findRequiredViewAsType(source, R.id.timeTypeTv, "field 'timeTypeTv'", HasBgButton.class);
        target.valueTv = Utils.findRequiredViewAsType(source, R.id.valueTv, "field 'valueTv'", TextView.class);
        target.typeTv = Utils.findRequiredViewAsType(source, R.id.typeTv, "field 'typeTv'", TextView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
        target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", ChartView.class);
    }

    @Override
    public void unbind() {
        ChartContainer target = this.target;
        // A second unbind throws IllegalStateException because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.timeTypeTv = null;
        target.valueTv = null;
        target.typeTv = null;
        target.dateTv = null;
        target.chartView = null;
    }
}
