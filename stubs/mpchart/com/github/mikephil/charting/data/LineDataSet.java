/* Stand-in for MPAndroidChart 3.0.x (with the fork's extras): written from its callers in this app. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** A list of entries and how to draw them. The chart draws straight segments whatever the mode. */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255), highLightColor = Color.rgb(255, 187, 115), valueTextColor = Color.BLACK;
    private int[] circleColors;
    private int fillColor = color, fillAlpha = 85;
    private Drawable fillDrawable;
    private float lineWidth = 1f, circleRadius = 4f, valueTextSize = 9f, highlightLineWidth = 0.5f, cubicIntensity = 0.2f;
    private DashPathEffect dash, highlightDash;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawCircleHole = true, drawFilled, drawCircles = true, drawValues = true, drawVertical = true, drawHorizontal = true;
    private Mode mode = Mode.LINEAR;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> values, String label) { this.values = values == null ? new ArrayList<Entry>() : values; this.label = label; }
    @Override public int getEntryCount() { return values.size(); }
    @Override public Entry getEntryForIndex(int index) { return values.get(index); }
    public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColors(int... colors) { circleColors = colors; }
    @Override public int getCircleColor(int index) { return circleColors == null || circleColors.length == 0 ? color : circleColors[index % circleColors.length]; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable d) { fillDrawable = d; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int c) { fillColor = c; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int a) { fillAlpha = a; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    @Override public DashPathEffect getDashPathEffect() { return dash; }
    /**
     * The highlight dash is stored but never applied by the chart here, unlike the library.
     */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { highlightDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    @Override public YAxis.AxisDependency getAxisDependency() { return axisDependency; }
    public void setAxisDependency(YAxis.AxisDependency d) { axisDependency = d; }
    @Override public float getHighlightLineWidth() { return highlightLineWidth; }
    public void setHighlightLineWidth(float w) { highlightLineWidth = w; }
    @Override public int getHighLightColor() { return highLightColor; }
    public void setHighLightColor(int c) { highLightColor = c; }
    @Override public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int c) { valueTextColor = c; }
    @Override public float getLineWidth() { return lineWidth; }
    /**
     * The library clamps the line width to between 0.2 and 10, but this stub stores any value.
     */
    public void setLineWidth(float w) { lineWidth = w; }
    @Override public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float r) { circleRadius = r; }
    @Override public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setDrawCircleHole(boolean b) { drawCircleHole = b; }
    @Override public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float s) { valueTextSize = s; }
    /**
     * The chart here never reads this flag or the fill colour, alpha or drawable, so no area under
     * the line is drawn, unlike the library.
     */
    public void setDrawFilled(boolean b) { drawFilled = b; }
    public void setDrawHighlightIndicators(boolean b) { drawVertical = b; drawHorizontal = b; }
    /**
     * The horizontal flag is kept but never drawn by the chart here.
     */
    public void setDrawHorizontalHighlightIndicator(boolean b) { drawHorizontal = b; }
    public void setDrawVerticalHighlightIndicator(boolean b) { drawVertical = b; }
    @Override public boolean isVerticalHighlightIndicatorEnabled() { return drawVertical; }
    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean b) { drawCircles = b; }
    /**
     * This is kept but unused, since only straight segments are drawn, and the library clamps the
     * intensity to between 0.05 and 1.
     */
    public void setCubicIntensity(float f) { cubicIntensity = f; }
    public Mode getMode() { return mode; }
    public void setMode(Mode m) { mode = m; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean b) { drawValues = b; }
    @Override public IValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
}
