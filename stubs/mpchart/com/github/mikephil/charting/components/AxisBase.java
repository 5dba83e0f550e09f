/* Stand-in for MPAndroidChart 3.0.x (with the fork's extras): written from its callers in this app. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private int gridColor = Color.GRAY, axisLineColor = Color.GRAY, labelCount = 6;
    private boolean drawGridLines = true, drawLabels = true, limitLinesBehindData, customMin, customMax;
    private float granularity = 1f, axisMinimum, axisMaximum;
    private DashPathEffect gridDash;
    private IAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public int getGridColor() { return gridColor; }
    public void setGridColor(int c) { gridColor = c; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int c) { axisLineColor = c; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean b) { drawGridLines = b; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawLabels(boolean b) { drawLabels = b; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    public DashPathEffect getGridDashPathEffect() { return gridDash; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float g) { granularity = g; }
    public int getLabelCount() { return labelCount; }
    /**
     * The library also caps the count at 25, but this stub only raises it to at least 2.
     */
    public void setLabelCount(int count) { labelCount = Math.max(2, count); }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return limitLinesBehindData; }
    public void setDrawLimitLinesBehindData(boolean b) { limitLinesBehindData = b; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; customMin = true; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; customMax = true; }
    public boolean isAxisMinCustom() { return customMin; }
    public boolean isAxisMaxCustom() { return customMax; }
}
