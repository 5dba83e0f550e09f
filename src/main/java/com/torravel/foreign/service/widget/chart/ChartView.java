/*
 * Draws a horizontally scrollable line chart of one metric across three consecutive periods, held
 * in an 18-slot array of six slots per period; only the middle six slots fall inside the visible
 * width. Data comes in through addNextPeriod and addPreviousPeriod, which shift the array by one
 * period and then either recompute right away or mark the view dirty until onDraw has laid out
 * sizes and paints. onDraw lays out on a size change, rebuilds the value range, points and paths
 * when dirty, then draws the axes fixed and the data translated by the drag offset. Touch handling
 * turns a horizontal drag into that offset, a tap into a point selection, and a fling into an
 * animated one-period scroll whose end callback shifts the date window and reports the newly
 * exposed period to the listener. The listener must be set before data is recalculated or the
 * chart is touched, because both call it without a null check.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.report.chart.ChartDateHelper;
import com.torravel.foreign.chart.data.ChartData;
import com.torravel.foreign.chart.data.MetricType;
import com.torravel.foreign.chart.data.TimeRange;
import com.torravel.foreign.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartView extends View {
    /**
     * Outer dot radius; drawPoints uses half of it for the inner dot and twice it for the
     * selection circle.
     */
    public static final float DOT_RADIUS = DensityUtils.dpToPx(3);

    private Context context;
    private float padding;
    private float halfPadding;
    private ScrollView parentScrollView;
    private float leftPadding;
    private float topPadding;

    /**
     * Set when data changed before any layout existed, or after a resize; onDraw then runs
     * recalculateData, which clears it.
     */
    private boolean dirty = false;


    private float lastY;//上次的触点Y
    private float downX;
    private float downY;
    private float lastX;//上次的触点X
    /**
     * Time of ACTION_DOWN, used both for the 100 ms tap test and for the fling speed.
     */
    private long lastTouchTime;


    /**
     * Three periods of six slots: 0–5 the earlier period, 6–11 the visible one, 12–17 the later
     * one. A null slot gets no point.
     */
    private ChartData[] series = new ChartData[18];
    private MetricType valueType;
    /**
     * Inner dot color; as an int field it starts at 0, which is a fully transparent color, until
     * it is assigned.
     */
    int innerPointColor;

    /**
     * Points for the non-null slots in slot order, rebuilt by recalculateData.
     */
    private List<ChartPoint> pointList = new ArrayList<ChartPoint>(18);
    private ChartPoint firstPoint;
    private ChartPoint lastPoint;
    /**
     * Virtual points at slots 0 and 17 for prevSeries and nextSeries, set only when those edge
     * slots are empty.
     */
    private ChartPoint prevPoint;
    private ChartPoint nextPoint;
    private float bottomY;

    //last drawn dimension
    private float chartWidth;
    private float chartHeight;

    //x-axis related values
    private String[] labels;
    /**
     * X of labels[0]; later labels step by pointSpacing in weekly mode and by one period width
     * otherwise.
     */
    private float labelStartX;
    /**
     * As updateLabels sets them up, startDate begins the first third and endDate ends the last
     * third, while prevStartDate and prevEndDate bound the middle third.
     */
    private Date endDate;
    private Date startDate;
    private TimeRange timeUnit;

    //y-axis related values
    private float maxValue;
    private float minValue;
    private float scaleY;
    private String maxLabel;
    private String minLabel;

    /**
     * chartWidth / 5, so slots 6 and 11 land exactly on leftPadding and rightEdge.
     */
    private float pointSpacing;
    private float axisLabelX;
    private float rightEdge;
    private ChartPoint selectedPoint;
    /**
     * Values just beyond the array; they are drawn as dashed trend segments and counted in the
     * value range.
     */
    private ChartData prevSeries;
    private ChartData nextSeries;
    private Date prevStartDate;
    private Date prevEndDate;
    /**
     * Horizontal canvas translation for the data layers; 0 at rest.
     */
    private float scrollOffset;
    private OnChartListener listener;

    private Path axisPath;
    private Path upArrowPath;
    private Path downArrowPath;
    private Path nextPath;
    private Path prevPath;
    private Path linePath;
    private Path fillPath;

    Paint axisPaint;
    Paint guidePaint;
    Paint trendPaint;
    Paint linePaint;
    Paint fillPaint;

    /**
     * Guide line is 2dp on, 2dp off; trend segments are 4dp on, 5dp off.
     */
    private PathEffect shortDash = new DashPathEffect(new float[]{DensityUtils.dpToPx(2), DensityUtils.dpToPx(2)}, 1);
    private PathEffect longDash = new DashPathEffect(new float[]{DensityUtils.dpToPx(4), DensityUtils.dpToPx(5)}, 1);

    /**
     * Drives the one-period scroll animation; while it runs, touches and further scroll requests
     * are ignored.
     */
    final ChartAnimator animator;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        padding = DensityUtils.dpToPx(10);
        halfPadding = padding / 2;
        leftPadding = padding;
        topPadding = DensityUtils.dpToPx(17);

        animator = new ChartAnimator(this);
    }

    /**
     * True when every non-null slot in [start, end) has a zero value, and also when all slots
     * there are null or the range is empty.
     */
    private boolean hasNoDataInRange(int start, int end) {
        for (int i = start; i < end; i++) {
            if (series[i] == null) continue;
            if (series[i].getValue(valueType) != 0) return false;
        }
        return true;
    }

    private void scrollByAndInvalidate(float diff) {
        // The offset is absolute, the total drag since ACTION_DOWN as passed from onTouchEvent, so
        // it replaces the old value instead of adding to it.
        scrollOffset = diff;
        invalidate();
    }

    private boolean selectPointAt(float x, float y) {
        // Hit test on x only: a point matches when the touch lies strictly within half a spacing
        // of it, so each point owns a band one spacing wide. The first match wins and y is
        // ignored.
        float w = pointSpacing / 2;
        for (ChartPoint p : pointList) {
            if (x <= p.x - w || x >= p.x + w) {
                continue;
            }
            selectedPoint = p;
            postInvalidate();
            listener.onPointSelected(p);
            return true;
        }
        return false;
    }

    private void resetScrollAndInvalidate() {
        scrollOffset = 0;
        invalidate();
    }

    private void animateScroll(Runnable callback, float x) {
        // A fling during a running animation is dropped and leaves the pending callback in place.
        if (animator.animating) return;
        animator.endCallback = callback;
        animator.animateTo(scrollOffset, x);
    }

    private ChartPoint createPoint(int index, float value) {
        // Slot 6 maps to leftPadding. For example, slot 11 lands at leftPadding + 5 spacings =
        // rightEdge, and slot 0 lands six spacings to the left of leftPadding.
        float x = leftPadding + (index - 6) * pointSpacing;
        // Larger values give smaller y; a value equal to minValue sits on bottomY.
        float y = bottomY - scaleY * (value - minValue);
        return new ChartPoint(x, y);
    }

    private void scrollForward() {
        if (!canScrollForward()) {
            resetScrollAndInvalidate();
            return;
        }
        // The target -(chartWidth + pointSpacing) is six spacings, exactly one period, so the
        // later third slides into view before the callback runs.
        animateScroll(new Runnable() {
            @Override
            public void run() {
                // Every bound moves one period later: the old middle start becomes the first
                // start, the old last period becomes the middle, and endDate moves to the end of
                // the following period, which the listener receives.
                startDate = prevStartDate;
                prevStartDate = DateUtils.addDays(prevEndDate, 1);
                prevEndDate = endDate;
                Date nextStart = DateUtils.addDays(endDate, 1);
                endDate = ChartDateHelper.periodEnd(nextStart, timeUnit);
                listener.onScrolledForward(nextStart, endDate);
            }
        }, -chartWidth - pointSpacing);
    }

    private void scrollBackward() {
        if (!canScrollBackward()) {
            resetScrollAndInvalidate();
            return;
        }
        animateScroll(new Runnable() {
            @Override
            public void run() {
                // Mirror shift one period earlier. The local endDate below shadows the field, so
                // the field keeps the old prevEndDate while the listener gets the bounds of the
                // new first period.
                endDate = prevEndDate;
                prevEndDate = DateUtils.addDays(prevStartDate, -1);
                prevStartDate = startDate;
                startDate = ChartDateHelper.shiftPeriod(startDate, timeUnit, -1);
                Date endDate = ChartDateHelper.periodEnd(startDate, timeUnit);
                listener.onScrolledBackward(startDate, endDate);
            }
        }, chartWidth + pointSpacing);
    }

    /**
     * For example, if slots 12–17 are all null or zero and nextSeries is null, a forward fling
     * only snaps back.
     */
    private boolean canScrollForward() {
        // (末尾无数据 && 前后无相关数据)，则不可前滚
        return !(hasNoDataInRange(series.length / 3 * 2, series.length)
                && nextSeries == null);
    }

    private void setParentScrollAble(boolean flag) {
        // flag true lets the parent intercept, for vertical scrolling; false keeps horizontal
        // drags in this view.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    private boolean canScrollBackward() {
        // （开头无数据 && 前后无相关数据），则不可后滚
        return !(hasNoDataInRange(0, series.length / 3)
                && prevSeries == null);
    }

    /**
     * Recomputes the value range, labels, scale, points, selection and paths from series. It needs
     * bottomY from a prior layoutChart and, through buildPaths, fillPaint.
     */
    private void recalculateData() {
        // max starts at 0, so when every value is zero or negative the range branch below is
        // skipped.
        float max = 0, min = Float.MAX_VALUE;
        for (ChartData data : series) {
            if (data == null) continue;
            if (data.getValue(valueType) > max) max = data.getValue(valueType);
            if (data.getValue(valueType) < min) min = data.getValue(valueType);
        }

        // A neighbour value joins the range only when its edge slot is empty, which is exactly
        // when buildPaths draws a dashed segment to it.
        if (series[0] == null && prevSeries != null) {
            if (prevSeries.getValue(valueType) > max) {
                max = prevSeries.getValue(valueType);
            }
            if (prevSeries.getValue(valueType) < min) {
                min = prevSeries.getValue(valueType);
            }
        }

        if (series[series.length - 1] == null && nextSeries != null) {
            if (nextSeries.getValue(valueType) > max) {
                max = nextSeries.getValue(valueType);
            }
            if (nextSeries.getValue(valueType) < min) {
                min = nextSeries.getValue(valueType);
            }
        }


        // In this case only the labels are blanked; maxValue and minValue keep their previous
        // values.
        if (max == 0) {
            minLabel = maxLabel = "";
        } else {
            // Widens a flat series so the spread is not zero: for example, 50 and 50 become 51 and
            // 49.
            if (max == min) {
                max += 1;
                min -= 1;
            }

            // Pads each side by 2.5 times the spread. For example, min 60 and max 70 give a margin
            // of 25 and a range of 35–95. Min 10 and max 20 give 10 − 25 = −15, which is clamped
            // to 0.
            double margin = (max - min) * 2 / 0.8f;
            maxValue = (float) (max + margin);
            minValue = (float) (min - margin);
            if (minValue < 0) minValue = 0;

            minLabel = WeightConverter.formatOneDecimal(minValue);
            maxLabel = WeightConverter.formatOneDecimal(maxValue);
        }

        // Maps minValue to bottomY and maxValue to the top line at halfPadding, where its label is
        // drawn.
        scaleY = (bottomY - halfPadding) / (maxValue - minValue);

        // The edge points must be cleared here, because buildPaths sets prevPoint and nextPoint
        // only when their conditions hold.
        pointList.clear();
        firstPoint = null;
        lastPoint = null;
        prevPoint = null;
        nextPoint = null;
        selectedPoint = null;
        for (int i = 0; i < series.length; i++) {
            if (series[i] == null) continue;
            ChartPoint p = createPoint(i, series[i].getValue(valueType));
            pointList.add(p);
            p.data = series[i];
            if (firstPoint == null) firstPoint = p;
            lastPoint = p;
            // The last non-null slot in the middle third becomes selected; if that third is empty,
            // selectedPoint stays null and the listener receives null.
            if (i >= 6
                    && i < 12) {
                selectedPoint = p;
            }
        }

        // buildPaths relies on firstPoint, lastPoint and the complete pointList from the loop
        // above.
        buildPaths();
        listener.onPointSelected(selectedPoint);

        updateLabels();
        dirty = false;
    }

    private void updateLabels() {
        Date d;
        // On the first call the middle period is derived from startDate: it starts the day after
        // startDate's period ends.
        if (prevStartDate == null) {
            Date e = ChartDateHelper.periodEnd(startDate, timeUnit);
            prevStartDate = DateUtils.addDays(e, 1);
            prevEndDate = ChartDateHelper.periodEnd(prevStartDate, timeUnit);
        }
        if (timeUnit == TimeRange.WEEK) {
            labels = new String[18];
            d = startDate;
            for (int i = 0; i < labels.length; i++) {
                // Date.getDate gives the day of the month, one label per slot starting at
                // startDate.
                labels[i] = d.getDate() + "";
                d = DateUtils.addDays(d, 1);
            }
            // Six spacings left of leftPadding, which is the x of slot 0, so each label sits under
            // its slot.
            labelStartX = leftPadding - pointSpacing * (series.length / 3);
            return;
        }
        labels = new String[3];
        // The day before the middle period starts falls in the first period, so it labels that
        // period.
        d = DateUtils.addDays(prevStartDate, -1);
        labels[0] = ChartDateHelper.periodLabel(context, d, timeUnit);
        d = prevEndDate;
        labels[1] = ChartDateHelper.periodLabel(context, d, timeUnit);
        d = endDate;
        labels[2] = ChartDateHelper.periodLabel(context, d, timeUnit);
        // These labels are right-aligned and step by chartWidth + pointSpacing; for example,
        // labels[1] ends at leftPadding + chartWidth + pointSpacing − 75dp.
        labelStartX = leftPadding - DensityUtils.dpToPx(75);
    }

    private boolean layoutChart(float width, float height) {
        // Re-layout runs only when the width or height changes. The paints are created here, so
        // buildPaths needs at least one prior layout for fillPaint.
        if (lastHeight == height && chartWidth == width - padding * 2) return false;
        lastHeight = height;

        chartWidth = width - padding * 2;
        bottomY = height - topPadding - padding * 2;
        chartHeight = height - padding - topPadding;
        rightEdge = width - padding;
        // Five spacings span chartWidth, so the six visible slots reach from leftPadding to
        // rightEdge.
        pointSpacing = chartWidth / 5;

        axisPath = new Path();
        // The dashed guide sits midway between the top line at halfPadding and the bottom line at
        // bottomY.
        axisPath.moveTo(rightEdge, (bottomY + halfPadding) / 2);
        axisPath.lineTo(leftPadding, (bottomY + halfPadding) / 2);

        float arrowWidth = DensityUtils.dpToPx(6);
        axisLabelX = width - DensityUtils.dpToPx(50);
        // A height of √3 × arrowWidth makes each arrow an equilateral triangle with side 2 ×
        // arrowWidth; the tip of the up arrow touches the top line and the tip of the down arrow
        // touches the bottom line.
        float arrowHeight = 1.732f * arrowWidth;

        upArrowPath = new Path();
        upArrowPath.moveTo(axisLabelX, halfPadding);
        upArrowPath.lineTo(axisLabelX - arrowWidth, halfPadding + arrowHeight);
        upArrowPath.lineTo(axisLabelX + arrowWidth, halfPadding + arrowHeight);
        upArrowPath.close();

        downArrowPath = new Path();
        downArrowPath.moveTo(axisLabelX, bottomY);
        downArrowPath.lineTo(axisLabelX - arrowWidth, bottomY - arrowHeight);
        downArrowPath.lineTo(axisLabelX + arrowWidth, bottomY - arrowHeight);
        downArrowPath.close();

        // Paints are recreated on every size change, which discards the gradient shader on
        // fillPaint; onDraw therefore reruns recalculateData after a resize once data exists.
        axisPaint = new Paint();
        axisPaint.setColor(Color.WHITE);
        axisPaint.setAntiAlias(true);

        guidePaint = new Paint();
        guidePaint.setColor(Color.WHITE);
        guidePaint.setAntiAlias(true);
        guidePaint.setPathEffect(shortDash);
        guidePaint.setStrokeWidth(DensityUtils.dpToPx(1));
        guidePaint.setStyle(Paint.Style.STROKE);

        trendPaint = new Paint();
        trendPaint.setColor(Color.WHITE);
        trendPaint.setAntiAlias(true);
        trendPaint.setPathEffect(longDash);
        trendPaint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(1));

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);

        return true;
    }

    public ChartView setListener(OnChartListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean handleFling(float diff, float verticalDiff) {
        boolean flag = false;

        // Only a mostly horizontal gesture counts. Speed is dp per ms since ACTION_DOWN: for
        // example, 30 px at density 3 over 20 ms gives 0.5, above 0.3. Any horizontal travel over
        // 10dp qualifies regardless of speed.
        if (Math.abs(diff) > Math.abs(verticalDiff)) {
            float speed = Math.abs(diff) / DensityUtils.dpToPx(1) / (System.currentTimeMillis() - lastTouchTime);
            if (Math.abs(diff) > DensityUtils.dpToPx(10) || speed > 0.3) {
                flag = true;
            }
            if (flag) {
                // Dragging right (positive diff) reveals the earlier period.
                if (diff > 0) {
                    scrollBackward();
                } else {
                    scrollForward();
                }
            }
        }
        return flag;
    }

    void drawXLabels(Canvas canvas) {
        // axisPaint is shared with the axes, points and value labels, so size and alignment are
        // set before drawing, and the weekly branch resets them afterwards.
        Paint paint = axisPaint;
        if (labels != null) {
            paint.setColor(Color.WHITE);
            float x, y;
            if (timeUnit == TimeRange.WEEK) {
                paint.setTextSize(DensityUtils.spToPx(13));
                x = labelStartX;
                y = bottomY + paint.getTextSize();
                paint.setTextAlign(Paint.Align.CENTER);
                for (String s : labels) {
                    if (s != null) {
                        canvas.drawText(s, x, y, paint);
                    }
                    // A null label still advances x, so positions stay tied to slots.
                    x += pointSpacing;
                }
                paint.setTextSize(DensityUtils.spToPx(15));
                paint.setTextAlign(Paint.Align.LEFT);
            } else {
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setTextSize(DensityUtils.spToPx(20));
                x = labelStartX;
                y = bottomY + paint.getTextSize();
                for (String s : labels) {
                    if (s != null) {
                        canvas.drawText(s, x, y, paint);
                    }
                    x += chartWidth + pointSpacing;
                }
            }
        }
    }

    void drawAxes(Canvas canvas) {
        // Drawn outside the scroll translation, so the lines, arrows and guide stay fixed while
        // the data moves.
        Paint paint = axisPaint;

        paint.setStrokeWidth(DensityUtils.dpToPx(2));
        canvas.drawLine(leftPadding, halfPadding, rightEdge, halfPadding, paint);
        canvas.drawLine(leftPadding, bottomY, rightEdge, bottomY, paint);

        canvas.drawPath(upArrowPath, paint);
        canvas.drawPath(downArrowPath, paint);

        paint = guidePaint;
        canvas.drawPath(axisPath, paint);
    }

    void drawLines(Canvas canvas) {
        // No paths exist before the first recalculateData; fillPath is always built together with
        // linePath.
        if (linePath == null) return;
        Paint paint = linePaint;
        canvas.drawPath(linePath, paint);
        // The fill is painted after the line, on top of it.
        canvas.drawPath(fillPath, fillPaint);

        paint = trendPaint;
        if (prevPath != null) {
            canvas.drawPath(prevPath, paint);
        }
        if (nextPath != null) {
            canvas.drawPath(nextPath, paint);
        }
    }

    void drawValueLabels(Canvas canvas) {
        Paint paint = axisPaint;
        // Both labels sit beside the arrows, max just below the top line and min just above the
        // bottom line; they are empty strings when max was 0.
        if (maxLabel != null) {
            paint.setTextSize(DensityUtils.spToPx(10));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(maxLabel, axisLabelX + DensityUtils.dpToPx(9), halfPadding + DensityUtils.dpToPx(11), paint);
        }
        if (minLabel != null) {
            paint.setTextSize(DensityUtils.spToPx(10));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(minLabel, axisLabelX + DensityUtils.dpToPx(9), bottomY - DensityUtils.dpToPx(3), paint);
        }
    }

    void drawPoints(Canvas canvas) {
        Paint paint = axisPaint;
        for (ChartPoint p : pointList) {
            paint.setColor(Color.WHITE);
            // Each point is a white dot of DOT_RADIUS with an inner dot of half that radius in
            // innerPointColor.
            canvas.drawCircle(p.x, p.y, DOT_RADIUS, paint);
            paint.setColor(innerPointColor);
            canvas.drawCircle(p.x, p.y, DOT_RADIUS / 2, paint);
        }
        paint.setColor(Color.WHITE);
        // The selection is a solid white circle of twice the radius, drawn last so it covers its
        // dot.
        if (selectedPoint != null)
            canvas.drawCircle(selectedPoint.x, selectedPoint.y, DOT_RADIUS * 2, paint);
    }

    /**
     * Height at the last layout; it starts at 0 and is compared in layoutChart.
     */
    private float lastHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        // A size change after data exists moves every point, so the data is recomputed; before any
        // data, the dirty flag set by addNextPeriod covers it.
        if (layoutChart(getWidth(), getHeight()) && linePath != null) dirty = true;

        if (dirty) recalculateData();

        drawAxes(canvas);

        // Only lines, points and x labels move with scrollOffset; the value labels are drawn after
        // restore and stay in place.
        canvas.save();
        canvas.translate(scrollOffset, 0);
        drawLines(canvas);
        drawPoints(canvas);
        drawXLabels(canvas);
        canvas.restore();

        drawValueLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here keeps a drag from overwriting the offset mid-animation.
        if (animator.animating) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction is judged per event against the previous event. A vertical step hands
                // the gesture to the parent; a horizontal step keeps it and moves the chart by the
                // total x since ACTION_DOWN.
                if (Math.abs(event.getY() - lastY) > Math.abs(event.getX() - lastX)) {
                    setParentScrollAble(true);
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    setParentScrollAble(false);
                    scrollByAndInvalidate(event.getX() - downX);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so a cancelled gesture can still select, fling or snap
            // back.
            case MotionEvent.ACTION_UP:
                long now = System.currentTimeMillis();

                float diff = event.getX() - downX;
                float verticalDiff = event.getY() - downY;
                // A tap is under 4dp of horizontal travel within 100 ms of ACTION_DOWN; it selects
                // a point and snaps back any small drag offset.
                if (Math.abs(diff) < DensityUtils.dpToPx(4) && now - lastTouchTime < 100) {
                    selectPointAt(event.getX(), event.getY());
                    resetScrollAndInvalidate();
                } else if (handleFling(diff, verticalDiff)) {

                } else {
                    resetScrollAndInvalidate();
                }
                break;
        }
        // Updating on DOWN as well gives the first MOVE a fresh reference point; returning true
        // for DOWN keeps the rest of the gesture coming to this view.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Sets the offset without invalidating, so a redraw has to be requested separately.
     */
    void setOffset(float offset) {
        scrollOffset = offset;
    }

    public void addNextPeriod(ChartData[] data, ChartData next) {
        // Shifts one period later: slots 6–17 move down six, the highest-indexed non-null entry in
        // slots 0–5 becomes prevSeries, and data fills from slot 12, so data may hold at most six
        // entries. Before the first layout fillPaint is null, and recalculation waits for onDraw
        // through dirty.
        ChartData[] newSeries = new ChartData[series.length];
        ChartData oldPrev = null;
        for (int i = 0; i < series.length; i++) {
            if (series[i] == null) continue;
            if (i < series.length / 3) {
                oldPrev = series[i];
            } else {
                newSeries[i - series.length / 3] = series[i];
            }
        }
        // If slots 0–5 were all null, prevSeries keeps its old value; next always replaces
        // nextSeries, even when it is null.
        if (oldPrev != null) prevSeries = oldPrev;
        System.arraycopy(data, 0, newSeries, 12, data.length);
        series = newSeries;
        nextSeries = next;
        if (fillPaint == null) dirty = true;
        else recalculateData();
        postInvalidate();
    }

    /**
     * Mirror of addNextPeriod. Entries move six slots up and the last third is dropped. Walking
     * downward makes the lowest-indexed dropped entry the new nextSeries. data is copied from slot
     * 0, so more than six entries overwrites shifted ones.
     */
    public void addPreviousPeriod(ChartData[] data, ChartData prev) {
        ChartData[] newSeries = new ChartData[series.length];
        ChartData oldNext = null;
        for (int i = series.length - 1; i >= 0; i--) {
            if (series[i] == null) continue;
            if (i >= series.length / 3 * 2) {
                oldNext = series[i];
            } else {
                newSeries[i + series.length / 3] = series[i];
            }
        }
        // If slots 12–17 were all null, nextSeries keeps its old value; prev always replaces
        // prevSeries.
        if (oldNext != null) nextSeries = oldNext;
        System.arraycopy(data, 0, newSeries, 0, data.length);
        series = newSeries;
        prevSeries = prev;
        if (fillPaint == null) dirty = true;
        else recalculateData();
        postInvalidate();
    }

    void buildPaths() {
        // Builds the solid line through pointList, the gradient fill under it, and dashed trend
        // segments to virtual points at slots 0 and 17 that stand for prevSeries and nextSeries.
        nextPath = null;
        prevPath = null;
        if (series[0] == null && prevSeries != null) {
            prevPoint = createPoint(0, prevSeries.getValue(valueType));
            if (firstPoint != null) {
                prevPath = new Path();
                prevPath.moveTo(prevPoint.x, prevPoint.y);
                prevPath.lineTo(firstPoint.x, firstPoint.y);
            }
        }
        if (series[series.length - 1] == null && nextSeries != null) {
            nextPoint = createPoint(series.length - 1, nextSeries.getValue(valueType));
            // With no real points, the dashed segment runs from the previous neighbour straight to
            // the next one; note that the lastPoint field is reassigned here.
            if (lastPoint == null) {
                lastPoint = prevPoint;
            }
            if (lastPoint != null) {
                nextPath = new Path();
                nextPath.moveTo(nextPoint.x, nextPoint.y);
                nextPath.lineTo(lastPoint.x, lastPoint.y);
            }
        }

        linePath = new Path();
        fillPath = new Path();
        // Without prevPoint, maxY starts at bottomY, so the fill reaches the bottom line. With
        // prevPoint, both bounds start at prevPoint.y, and the fill floor becomes the lowest drawn
        // point, the one with the largest y.
        float minY = prevPoint == null ? halfPadding : prevPoint.y;
        float maxY = prevPoint == null ? bottomY : prevPoint.y;
        if (firstPoint != null) linePath.moveTo(firstPoint.x, firstPoint.y);
        if (prevPoint != null) {
            fillPath.moveTo(prevPoint.x, prevPoint.y);
        } else if (firstPoint != null) {
            fillPath.moveTo(firstPoint.x, firstPoint.y);
        }

        // A single point leaves linePath with only a move, so no solid line is drawn for it.
        if (pointList.size() == 1) {
            fillPath.lineTo(firstPoint.x, firstPoint.y);
            if (minY > firstPoint.y) minY = firstPoint.y;
            if (maxY < firstPoint.y) maxY = firstPoint.y;
        } else {
            for (int i = 0; i < pointList.size(); i++) {
                if (minY > pointList.get(i).y) {
                    minY = pointList.get(i).y;
                }
                if (maxY < pointList.get(i).y) {
                    maxY = pointList.get(i).y;
                }
                linePath.lineTo(pointList.get(i).x, pointList.get(i).y);
                fillPath.lineTo(pointList.get(i).x, pointList.get(i).y);
            }
        }

        // The fill outline runs along the data to the far edge, drops to maxY, returns along maxY
        // to the starting x and closes.
        if (nextPoint != null) {
            if (minY > nextPoint.y) minY = nextPoint.y;
            if (maxY < nextPoint.y) maxY = nextPoint.y;
            fillPath.lineTo(nextPoint.x, nextPoint.y);
            fillPath.lineTo(nextPoint.x, maxY);
        } else if (lastPoint != null) {
            fillPath.lineTo(lastPoint.x, maxY);
        }
        if (prevPoint != null) {
            fillPath.lineTo(prevPoint.x, maxY);
        } else if (firstPoint != null) {
            fillPath.lineTo(firstPoint.x, maxY);
        }
        fillPath.close();

        // A vertical gradient from white at alpha 0x60 at minY to fully transparent at maxY,
        // spanning exactly the height of the fill.
        Shader fillShader = new LinearGradient(0, minY, 0, maxY,
                new int[]{0x60ffffff, 0x00ffffff}, null, Shader.TileMode.REPEAT);
        fillPaint.setShader(fillShader);
    }

    /**
     * onPointSelected fires on taps and after every recalculation, possibly with null; the two
     * scroll callbacks report the date range of the newly exposed outer period.
     */
    public interface OnChartListener {
        void onPointSelected(ChartPoint point);
        void onScrolledForward(Date start, Date end);
        void onScrolledBackward(Date start, Date end);
    }
}
