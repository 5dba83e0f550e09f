/* Stand-in for MPAndroidChart 3.0.x (with the fork's extras): written from its callers in this app. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerViewWithClick;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart view: keeps the data, axes, limit lines and formatters it is given, draws them
 * plainly on the Canvas, scrolls its x window by dragging and highlights the entry nearest a tap.
 */
public class BarLineChartBase<T extends LineData> extends View {
    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT), axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The description and legend are kept only for their settings and are never drawn, whereas the
     * library draws both when they are enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    /**
     * scaleEnabled, pinchZoom, dragDeceleration and logEnabled are stored but never read, so this
     * stub neither zooms nor flings after a drag, whereas the library does both when they are
     * enabled.
     */
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom, drawGridBackground, dragDeceleration = true, drawMarkers = true, logEnabled;
    /**
     * Only the maximum passed to setVisibleXRange is kept and the minimum is ignored, whereas the
     * library uses both as zoom limits.
     */
    private float visibleXRange, lowX;
    private float downX, lastX;
    private ChartGesture gesture = ChartGesture.NONE;
    private OnChartGestureListener gestureListener;
    private MarkerViewWithClick marker;
    private Highlight highlight;

    public BarLineChartBase(Context context) { this(context, null); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public T getData() { return data; }
    public void setData(T data) { this.data = data; highlight = null; lowX = xMin(); invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public void setDrawGridBackground(boolean b) { drawGridBackground = b; }
    public void setTouchEnabled(boolean b) { touchEnabled = b; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean b) { dragEnabled = b; }
    public void setScaleEnabled(boolean b) { scaleEnabled = b; }
    public void setPinchZoom(boolean b) { pinchZoom = b; }
    public void setLogEnabled(boolean b) { logEnabled = b; }
    public void setDragDecelerationEnabled(boolean b) { dragDeceleration = b; }
    public void setDrawMarkers(boolean b) { drawMarkers = b; }
    public MarkerViewWithClick getMarker() { return marker; }
    public void setMarker(MarkerViewWithClick m) { marker = m; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public Highlight getHighlight() { return highlight; }

    /** Shows at most maxXRange x units at a time. */
    public void setVisibleXRange(float minXRange, float maxXRange) { visibleXRange = maxXRange; moveViewToX(lowX); }

    /** Moves the left edge of the visible window to xValue, kept within the x axis. */
    public void moveViewToX(float xValue) { lowX = Math.max(xMin(), Math.min(xValue, xMax() - range())); invalidate(); }

    public float getLowestVisibleX() { return Math.max(xMin(), lowX); }
    public float getHighestVisibleX() { return Math.min(xMax(), lowX + range()); }

    private float xMin() {
        if (xAxis.isAxisMinCustom()) return xAxis.getAxisMinimum();
        float m = Float.MAX_VALUE;
        for (Entry e : entries(null)) m = Math.min(m, e.getX());
        return m == Float.MAX_VALUE ? 0 : m;
    }

    private float xMax() {
        if (xAxis.isAxisMaxCustom()) return xAxis.getAxisMaximum();
        float m = -Float.MAX_VALUE;
        for (Entry e : entries(null)) m = Math.max(m, e.getX());
        return m == -Float.MAX_VALUE ? 0 : m;
    }

    private float range() {
        float full = xMax() - xMin();
        return visibleXRange > 0 && visibleXRange < full ? visibleXRange : Math.max(full, 1e-3f);
    }

    private java.util.List<Entry> entries(YAxis.AxisDependency dependency) {
        java.util.List<Entry> list = new java.util.ArrayList<>();
        if (data != null) for (ILineDataSet s : data.getDataSets())
            if (dependency == null || s.getAxisDependency() == dependency)
                for (int i = 0; i < s.getEntryCount(); i++) list.add(s.getEntryForIndex(i));
        return list;
    }

    /** The y range of an axis: its set bounds, else those of its data. */
    private float[] yRange(YAxis axis) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : entries(axis.getAxisDependency())) { min = Math.min(min, e.getY()); max = Math.max(max, e.getY()); }
        if (min > max) { min = 0; max = 1; }
        if (axis.isAxisMinCustom()) min = axis.getAxisMinimum();
        if (axis.isAxisMaxCustom()) max = axis.getAxisMaximum();
        if (max <= min) max = min + 1;
        return new float[]{min, max};
    }

    private RectF content() { return viewPort.getContentRect(); }
    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }
    private float px(float x) { return content().left + (x - lowX) * content().width() / range(); }
    private float py(float y, YAxis axis) { float[] r = yRange(axis); return content().bottom - (y - r[0]) / (r[1] - r[0]) * content().height(); }
    private YAxis axisOf(ILineDataSet s) { return s.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft; }

    @Override
    protected void onDraw(Canvas canvas) {
        // The content area uses fixed dp margins, whereas the library sizes its offsets from the
        // axis labels, legend and description.
        content().set(dp(12), dp(16), getWidth() - dp(36), getHeight() - dp(20));
        paint.setPathEffect(null);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (drawGridBackground) { paint.setColor(Color.rgb(240, 240, 240)); canvas.drawRect(content(), paint); }
        // No y axis line, grid or labels are drawn here, unlike the library, which draws them for
        // each enabled y axis.
        drawXAxis(canvas);
        // The behind-data flag on either axis puts the limit lines of both axes behind the data,
        // whereas the library decides this for each axis separately.
        if (axisRight.isDrawLimitLinesBehindDataEnabled() || axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        int save = canvas.save();
        canvas.clipRect(content().left, 0, content().right, getHeight());
        for (int i = 0; i < data.getDataSetCount(); i++) drawDataSet(canvas, data.getDataSetByIndex(i), i);
        canvas.restoreToCount(save);
        if (!axisRight.isDrawLimitLinesBehindDataEnabled() && !axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        drawHighlight(canvas);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        float step = Math.max(xAxis.getGranularity(), (float) Math.ceil(range() / Math.max(1, xAxis.getLabelCount() - 1)));
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content().bottom : content().top;
        paint.setColor(xAxis.getAxisLineColor());
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(content().left, y, content().right, y, paint);
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(getLowestVisibleX() / step) * step; x <= getHighestVisibleX(); x += step) {
            float p = px(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setPathEffect(xAxis.getGridDashPathEffect());
                canvas.drawLine(p, content().top, p, content().bottom, paint);
                paint.setPathEffect(null);
            }
            if (xAxis.isDrawLabelsEnabled() && xAxis.getValueFormatter() != null) {
                paint.setColor(xAxis.getTextColor());
                float ty = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? y + paint.getTextSize() + dp(2) : y - dp(2);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), p, ty, paint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas) {
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            for (LimitLine l : axis.getLimitLines()) {
                float y = py(l.getLimit(), axis);
                float left = l.getAxisLimitType() == LimitLine.AxisLimitType.HORIZONTAL_FULL ? 0 : content().left;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(l.getLineColor());
                paint.setStrokeWidth(dp(l.getLineWidth()));
                paint.setPathEffect(l.getDashPathEffect());
                canvas.drawLine(left, y, content().right, y, paint);
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                if (l.getBitmap() != null) {
                    float top = l.getBitmapPosition() == LimitLine.LimitBitmapPosition.LEFT_TOP ? y - l.getBitmap().getHeight() : y;
                    canvas.drawBitmap(l.getBitmap(), content().left, top, paint);
                }
                if (l.getLabel() == null || l.getLabel().isEmpty()) continue;
                paint.setColor(l.getTextColor());
                paint.setTextSize(dp(l.getTextSize()));
                boolean outside = l.getLabelPosition() != LimitLine.LimitLabelPosition.RIGHT_TOP;
                paint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float ty = l.getLabelPosition() == LimitLine.LimitLabelPosition.OUTSIDE_RIGHT_CENTER ? y + paint.getTextSize() / 3 : y - dp(2);
                canvas.drawText(l.getLabel(), outside ? content().right + dp(axis.getXOffset() / 4) : content().right, ty, paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index) {
        YAxis axis = axisOf(set);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setPathEffect(set.getDashPathEffect());
        for (int i = 1; i < set.getEntryCount(); i++) {
            Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
            canvas.drawLine(px(a.getX()), py(a.getY(), axis), px(b.getX()), py(b.getY(), axis), paint);
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX()), y = py(e.getY(), axis), r = dp(set.getCircleRadius());
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, r, paint);
                if (set.isDrawCircleHoleEnabled()) { paint.setColor(Color.WHITE); canvas.drawCircle(x, y, r / 2, paint); }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPort) : String.valueOf(e.getY());
                canvas.drawText(text, x, y - r - dp(3), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        Entry e = highlightedEntry();
        if (e == null) return;
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        float x = px(e.getX()), y = py(e.getY(), axisOf(set));
        // Only the vertical highlight line is drawn, and without the set's dash, whereas the
        // library also draws the horizontal line when it is enabled.
        if (set.isVerticalHighlightIndicatorEnabled()) {
            paint.setColor(set.getHighLightColor());
            paint.setStrokeWidth(dp(set.getHighlightLineWidth()));
            canvas.drawLine(x, content().top, x, content().bottom, paint);
        }
        if (drawMarkers && marker != null) {
            marker.refreshContent(e, highlight);
            marker.draw(canvas, x, y);
        }
    }

    private Entry highlightedEntry() {
        if (highlight == null || data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) return null;
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) if (set.getEntryForIndex(i).getX() == highlight.getX()) return set.getEntryForIndex(i);
        return null;
    }

    /** Highlights the entry nearest to the tapped x, or clears the highlight when it is tapped again. */
    protected void onTap(float x, float y) {
        if (data == null) return;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only the horizontal pixel distance counts, and a tie keeps the first data set
                // scanned, whereas the library picks the closest x and then the data set nearest
                // in y.
                float d = Math.abs(px(e.getX()) - x);
                if (d < bestDist) { bestDist = d; best = new Highlight(e.getX(), e.getY(), s); }
            }
        }
        highlight = best != null && highlight != null && best.getX() == highlight.getX() && best.getDataSetIndex() == highlight.getDataSetIndex() ? null : best;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled) return false;
        // Only down, move, up and cancel are handled, with no double tap, long press, fling or
        // pinch, all of which the library reports to the gesture listener.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                gesture = ChartGesture.NONE;
                if (gestureListener != null) gestureListener.onChartGestureStart(e, gesture);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - lastX;
                if (gesture == ChartGesture.DRAG || Math.abs(e.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    gesture = ChartGesture.DRAG;
                    lastX = e.getX();
                    if (dragEnabled && data != null && content().width() > 0) {
                        moveViewToX(lowX - dx * range() / content().width());
                        if (gestureListener != null) gestureListener.onChartTranslate(e, dx, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gesture == ChartGesture.NONE && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    gesture = ChartGesture.SINGLE_TAP;
                    onTap(e.getX(), e.getY());
                    if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                    performClick();
                }
                if (gestureListener != null) gestureListener.onChartGestureEnd(e, gesture);
                return true;
        }
        return false;
    }
}
