/*
 * Draws a thin gray baseline across the full width and a thicker accent-coloured bar under the
 * selected segment. segmentCount splits the width evenly and selectedIndex picks the segment.
 * setSelectedIndex triggers a redraw, but setSegmentCount does not.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

public class ChartTabsBottomLineView extends View {
    private int selectedIndex = 0;
    /**
     * lineColor takes the theme's colorAccent when that resolves and otherwise stays 0, which is a
     * fully transparent colour.
     */
    private int segmentCount, lineColor;

    public ChartTabsBottomLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            lineColor = value.data;
        }
    }

    public ChartTabsBottomLineView setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
        return this;
    }

    public ChartTabsBottomLineView setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke widths are 1dp and 5dp, converted to pixels on every draw.
        float linePx = 1;
        float indexLinePx = 5;
        linePx = DensityUtils.dpToPx(linePx);
        indexLinePx = DensityUtils.dpToPx(indexLinePx);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_gray_dfdfdf));
        paint.setStrokeWidth(linePx);
        // Each line sits half its stroke width below the top, so the stroke is not clipped above y
        // 0.
        canvas.drawLine(0, linePx / 2, getWidth(), linePx / 2, paint);
        // This is integer division: a width of 1080 with 6 segments gives 180, so index 2 draws
        // from 360 to 540. segmentCount must be above 0 before the first draw, because integer
        // division by zero throws.
        float len = getWidth() / segmentCount;
        float x = len * selectedIndex;
        paint.setColor(lineColor);
        paint.setStrokeWidth(indexLinePx);
        canvas.drawLine(x, indexLinePx / 2, x + len, indexLinePx / 2, paint);
    }
}
