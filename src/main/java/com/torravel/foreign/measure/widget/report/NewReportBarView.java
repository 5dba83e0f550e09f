/*
 * Draws a horizontal bar split into colored segments, with boundary labels above each segment's
 * right end, level names centred below, and a ring marker placed on the bar at the current value.
 * setData must run before the first draw. It copies boundaries, colors, names, the current value
 * and the selected level out of a ReportItemData, builds the boundary label strings and calls
 * invalidate. onDraw derives all sizes from the view width and the number of level names. It
 * positions the marker by interpolating the current value inside the selected segment, using
 * SummaryBuilder's value range to scale the open-ended first and last segments.
 */
package com.torravel.foreign.measure.widget.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.measure.convert.SummaryBuilder;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * 报告指标进度条，游标为当前值
 */
public class NewReportBarView extends View {
    /**
     * Kept so setData can pass it to WeightUnitUtils when building unit labels.
     */
    Context context;

    //报告各阶段的图表底部文字
    String[] axisLabels;
    //各分界值的文字
    String[] valueLabels;

    //选中的blockview的index
    int selectedIndex;

    //报告项类型
    int unitType;
    //各阶段分界值
    float[] values;
    //第一个分界值
    float minValue;

    //当前值
    float currentValue;
    //最后一个分界值
    float maxValue;

    /**
     * One color per segment. onDraw draws one segment for each entry and also indexes it with
     * selectedIndex for the marker ring, so it needs at least selectedIndex + 1 entries.
     */
    int[] colors;

    /**
     * Shared by both label rows; onDraw resets its size to 10sp, replacing the 12sp set in the
     * constructor.
     */
    private Paint textPaint = new Paint();
    private Paint barPaint = new Paint();
    private Paint markerPaint = new Paint();

    public NewReportBarView(Context context) {
        this(context, null);
    }

    public NewReportBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewReportBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        float fontSize = 12;
        textPaint.setTextSize(DensityUtils.spToPx(fontSize));//设置文字的大小（这里设置12sp）
        textPaint.setAntiAlias(true);//设置抗锯齿,让画出来的字更清晰
        textPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setAntiAlias(true);
        markerPaint.setAntiAlias(true);
    }

    /**
     * Boundaries must hold at least one value, because the first and last are read at once and an
     * empty array throws.
     */
    public void setData(ReportItemData reportItemData) {
        unitType = reportItemData.getType();
        axisLabels = reportItemData.getLevelNames();
        valueLabels = new String[reportItemData.getBoundaries().length];
        values = reportItemData.getBoundaries();
        //选中blockview的当前值
        currentValue = reportItemData.getValue();
        colors = reportItemData.getColors();
        // minValue and maxValue are the first and last boundaries, not the range ends; the outer
        // segments take their far ends from SummaryBuilder's range instead.
        minValue = values[0];
        maxValue = values[values.length - 1];
        for (int i = 0; i < valueLabels.length; i++) {
            String label;
            // Value type 1 truncates toward zero before appending the unit, so 65.8 shows as
            // "65" plus the unit. Types 15 and 16 show the raw float text.
            if (reportItemData.getValueType() == 1) {
                label = (int) reportItemData.getBoundaries()[i] + WeightUnitUtils.normalizeUnit(reportItemData.getUnit(), context);
            } else if (reportItemData.getType() == 15 || reportItemData.getType() == 16) {
                label = String.valueOf(reportItemData.getBoundaries()[i]);
            } else {
                String thirdUnit = WeightUnitUtils.normalizeUnit(reportItemData.getUnit(), context);
                label = WeightUnitUtils.formatWeightWithUnit(reportItemData.getBoundaries()[i], thirdUnit, reportItemData.getType(), context);
            }

            valueLabels[i] = label;
        }
        // The level picks the segment the marker sits in; onDraw treats 0 as the first segment and
        // a level equal to the boundary count as the last one.
        selectedIndex = reportItemData.getLevel();

        // Schedules onDraw so the new data replaces whatever was drawn before.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 30dp on each side matches the 60dp taken off the width, so the segments fill what
        // remains.
        int padding = DensityUtils.dpToPx(30);
        int barWidth = DensityUtils.dpToPx(3);
        // The bar centre line sits at 7 × barWidth + barWidth, e.g. 24dp with barWidth 3dp,
        // leaving room for the boundary labels above it.
        int paddingTop = barWidth * 4 + barWidth * 3;
        int width = getWidth() - DensityUtils.dpToPx(60);
        int yValueHeight = paddingTop + DensityUtils.dpToPx(6);
        // Integer division, so leftover pixels stay unused at the right; at 1x density a 360px
        // view with 4 names gives (360 - 60) / 4 = 75 per segment.
        int barSpan = width / axisLabels.length;

        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setStrokeCap(Paint.Cap.SQUARE);

        // Reset on each draw because the marker ring switches this paint to STROKE; without it the
        // next white disc would be drawn as an outline only.
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        DebugLog.logDebug("画", "padding     :" + barWidth);
        // 画区段色块
        for (int i = 0; i < colors.length; i++) {
            // A stroke twice barWidth thick with a square cap makes each segment a 6dp band whose
            // ends reach half the stroke past the segment bounds.
            barPaint.setStrokeWidth(barWidth * 2);
            barPaint.setColor(colors[i]);
            canvas.drawLine(i * barSpan + padding,
                    paddingTop + barWidth,
                    (i + 1) * barSpan + padding,
                    paddingTop + barWidth, barPaint);
        }

        textPaint.setTextSize(DensityUtils.spToPx(10));
        //画每个区段右端点的标示数字
        textPaint.setColor(getContext().getResources().getColor(R.color.color_gray_666666));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        for (int i = 0; i < valueLabels.length; i++) {
            // Label i sits at the right end of segment i, on boundary i; a baseline of minus (top
            // + 2dp) places the top of the text box 2dp above the view's upper edge.
            canvas.drawText(valueLabels[i],
                    padding + (i + 1) * barSpan,
                    -(fontMetrics.top + DensityUtils.dpToPx(2)),
                    textPaint);
        }
        //画底部区段文字标示
        int txtPaddingLeft = padding + barSpan / 2;
        textPaint.setTextSize(DensityUtils.spToPx(10));
        for (int i = 0; i < axisLabels.length; i++) {
            canvas.drawText(axisLabels[i],
                    txtPaddingLeft + i * barSpan,
                    yValueHeight - fontMetrics.top + DensityUtils.dpToPx(2),
                    textPaint);
        }
        //画圆
        float x = txtPaddingLeft;
        // The first and last segments have only one boundary each, so their position comes from
        // the outer boundary or SummaryBuilder's range; every other level interpolates between
        // boundaries selectedIndex - 1 and selectedIndex.
        if (selectedIndex == 0 || selectedIndex == valueLabels.length) {
            if (selectedIndex == 0) {
                //当前值比第一个分界值还小
                if (currentValue < minValue) {
                    // Below the first boundary the segment spans valueRange[0] to values[0]; range
                    // start 10, boundary 18.5, value 14.25 and barSpan 100 give x = padding + 4.25
                    // × 100 / 8.5 = padding + 50. If the range is null, x keeps the segment
                    // midpoint.
                    float[] valueRange = SummaryBuilder.INSTANCE.getValueRange(unitType, maxValue, minValue);
                    if (valueRange != null) {
                        float temp = values[0] - valueRange[0];
                        // The divisor falls back to the range start and then to 1, so a range
                        // start at or above the first boundary never divides by zero.
                        float divisor = 1;
                        if (temp > 0) {
                            divisor = temp;
                        } else if (valueRange[0] != 0) {
                            divisor = valueRange[0];
                        }
                        x = padding + (currentValue - valueRange[0]) * barSpan / divisor;
                    }
                } else if (currentValue == minValue) {
                    // A value equal to the first boundary lands on the right end of the first
                    // segment, where that boundary's label is drawn.
                    x = padding + barSpan;
                } else {
                    if (values[0] - minValue < 1) {
                        x = padding + barSpan * ((currentValue - minValue) * 10) / ((values[0] - minValue) * 10);
                    } else {
                        x = padding + barSpan * (currentValue - minValue) / (values[0] - minValue);
                    }
                }
            } else {
                if (currentValue > maxValue) {
                    // Above the last boundary the segment spans from that boundary to
                    // valueRange[1], or is scaled by valueRange[1] alone when that end is not
                    // above the boundary.
                    float[] valueRange = SummaryBuilder.INSTANCE.getValueRange(unitType, maxValue, minValue);
                    if (valueRange != null) {
                        float temp = valueRange[1] - values[values.length - 1];
                        x = padding + (currentValue - values[values.length - 1]) * barSpan / (temp > 0 ? temp : valueRange[1]);
                    }
                } else if (currentValue == maxValue) {
                    // A value equal to the last boundary lands on the left end of the last
                    // segment.
                    x = padding;
                } else {
                    if (maxValue - values[values.length - 1] < 1) {
                        x = padding + barSpan * ((currentValue - values[values.length - 1]) * 10) / ((maxValue - values[values.length - 1]) * 10);
                    } else {
                        x = padding + barSpan * (currentValue - values[values.length - 1]) / (maxValue - values[values.length - 1]);
                    }
                }
            }
        } else {
            // Exact boundary hits skip the division and pin the marker to the segment's left or
            // right end.
            if (currentValue == values[selectedIndex - 1]) {
                x = padding;
            } else if (currentValue == values[selectedIndex]) {
                x = padding + barSpan;
            } else {
                // Multiplying both sides by 10 leaves the fraction unchanged; boundaries 18.5 and
                // 24, value 21.25 and barSpan 100 give padding + 100 × 2.75 / 5.5 = padding + 50.
                if (values[selectedIndex] - values[selectedIndex - 1] < 1) {
                    x = padding + barSpan * ((currentValue - values[selectedIndex - 1]) * 10) / ((values[selectedIndex] - values[selectedIndex - 1]) * 10);
                } else {
                    x = padding + barSpan * (currentValue - values[selectedIndex - 1]) / (values[selectedIndex] - values[selectedIndex - 1]);
                }
            }
        }
        // Up to here x is an offset within the first segment's slot; this shifts it into segment
        // selectedIndex.
        x += selectedIndex * barSpan;
        markerPaint.setColor(Color.WHITE);
        // A white 4dp disc drawn under a ring of radius 2 × barWidth, stroked barWidth wide in the
        // segment's color, both centred on the bar line.
        canvas.drawCircle(x, paddingTop + barWidth, DensityUtils.dpToPx(4f), markerPaint);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(barWidth);
        markerPaint.setColor(colors[selectedIndex]);
        canvas.drawCircle(x, paddingTop + barWidth, barWidth * 2, markerPaint);
    }
}
