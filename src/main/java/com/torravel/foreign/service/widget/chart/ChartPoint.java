/*
 * Holds a chart point's current x and y, a copy of them as its start position, and its attached
 * chart data.
 */
package com.torravel.foreign.service.widget.chart;

import com.torravel.foreign.chart.data.ChartData;

/**图表点
 */
public class ChartPoint {
    public float x, y;
    public float startX, startY;
    public ChartData data;

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
        startX = x;
        startY = y;
    }
}
