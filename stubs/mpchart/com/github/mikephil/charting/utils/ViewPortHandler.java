/* Stand-in for MPAndroidChart 3.0.x (with the fork's extras): written from its callers in this app. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content area, handed to value formatters. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() { return contentRect; }
}
