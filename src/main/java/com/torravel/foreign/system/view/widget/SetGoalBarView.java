/*
 * Draws the base report bar, then the goal text over it, right-aligned at the right padding edge.
 * setData stores the joined value and unit before handing the bar to the base class.
 */
package com.torravel.foreign.system.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torravel.foreign.measure.widget.report.NewReportBarView;
import com.torravel.foreign.report.ReportItemData;

/**
 * The report bar of a goal, with the goal value and its unit written at its top right.
 */
public class SetGoalBarView extends NewReportBarView {
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String valueText = "";

    public SetGoalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(ReportItemData bar, String value, String unit) {
        valueText = value + unit;
        setData(bar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A baseline at -ascent puts the top of the text at the view's top edge. Right alignment
        // ends the text at the width minus the right padding.
        canvas.drawText(valueText, getWidth() - getPaddingRight(), -valuePaint.ascent(), valuePaint);
    }
}
