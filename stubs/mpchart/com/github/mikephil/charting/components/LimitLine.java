/* Stand-in for MPAndroidChart 3.0.x (with the fork's extras): written from its callers in this app. */
package com.github.mikephil.charting.components;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;

/** A horizontal line at a value of its axis, with a label and (fork extra) a bitmap at its left end. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { RIGHT_TOP, OUTSIDE_RIGHT_TOP, OUTSIDE_RIGHT_CENTER }
    public enum LimitBitmapPosition { LEFT_TOP, LEFT_BOTTOM }
    public enum AxisLimitType { HORIZONTAL_CONTENT, HORIZONTAL_FULL }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private DashPathEffect dash;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private LimitBitmapPosition bitmapPosition = LimitBitmapPosition.LEFT_TOP;
    private AxisLimitType axisLimitType = AxisLimitType.HORIZONTAL_CONTENT;
    private Bitmap bitmap;

    public LimitLine(float limit, String label) { this.limit = limit; this.label = label; }
    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    public float getLineWidth() { return lineWidth; }
    /**
     * The library clamps the width to between 0.2 and 12, but this stub stores any value.
     */
    public void setLineWidth(float w) { lineWidth = w; }
    public int getLineColor() { return lineColor; }
    public void setLineColor(int c) { lineColor = c; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    public DashPathEffect getDashPathEffect() { return dash; }
    public LimitLabelPosition getLabelPosition() { return labelPosition; }
    public void setLabelPosition(LimitLabelPosition p) { labelPosition = p; }
    public LimitBitmapPosition getBitmapPosition() { return bitmapPosition; }
    public void setBitmapPosition(LimitBitmapPosition p) { bitmapPosition = p; }
    public AxisLimitType getAxisLimitType() { return axisLimitType; }
    public void setAxisLimitType(AxisLimitType t) { axisLimitType = t; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap b) { bitmap = b; }
}
