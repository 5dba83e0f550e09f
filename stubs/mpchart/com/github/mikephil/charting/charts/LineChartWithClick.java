/* Stand-in for MPAndroidChart 3.0.x (with the fork's extras): written from its callers in this app. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerViewWithClick;
import com.github.mikephil.charting.data.LineData;

/** A line chart whose drawn marker takes taps: a tap on it calls the marker's onLayoutClick. */
public class LineChartWithClick extends BarLineChartBase<LineData> {
    public LineChartWithClick(Context context) { super(context); }
    public LineChartWithClick(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onTap(float x, float y) {
        MarkerViewWithClick m = getMarker();
        if (m != null && getHighlight() != null && m.getDrawnBounds().contains(x, y)) m.onLayoutClick(m);
        else super.onTap(x, y);
    }
}
