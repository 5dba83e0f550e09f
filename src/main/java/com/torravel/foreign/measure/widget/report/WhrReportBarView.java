/*
 * Draws a horizontal bar of colored segments with boundary labels above, level names below and a
 * ring marker for a ratio value. setData copies boundaries, names, colors, the value and the level
 * from a ReportItemData, formats each boundary through WeightConverter, and calls invalidate.
 * onDraw lays out the segments from the view width, then places the marker. In the first and last
 * segments, the marker position is clamped to the range from SummaryBuilder. The marker is skipped
 * when the level is negative or no range is available.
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
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * 报告腰臀比进度条，对应游标为比值
 */
public class WhrReportBarView extends View {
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

    int[] colors;

    private Paint textPaint = new Paint();
    private Paint barPaint = new Paint();
    private Paint markerPaint = new Paint();

    /**
     * Only attribute-taking constructors exist, so the view is created through layout inflation or
     * with explicit attributes.
     */
    public WhrReportBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhrReportBarView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Boundaries must be non-empty, since the first and last are read at once.
     */
    public void setData(ReportItemData reportItemData) {
        unitType=reportItemData.getType();
        axisLabels = reportItemData.getLevelNames();
        valueLabels = new String[reportItemData.getBoundaries().length];
        values = reportItemData.getBoundaries();
        //选中blockview的当前值
        currentValue = reportItemData.getValue();
        colors = reportItemData.getColors();
        minValue = values[0];
        maxValue = values[values.length - 1];
        for (int i = 0; i < valueLabels.length; i++) {
            // Each boundary goes through WeightConverter.formatFixed with 2 as the second
            // argument; no unit is appended.
            valueLabels[i] = WeightConverter.formatFixed(reportItemData.getBoundaries()[i],2);
        }
        // A negative level means no marker; onDraw returns before drawing one.
        selectedIndex = reportItemData.getLevel();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 18dp per side, matching the 36dp taken off the width.
        int padding = DensityUtils.dpToPx(18);
        int barWidth = DensityUtils.dpToPx(3);

        int paddingTop = barWidth * 4 + barWidth * 3;
        int width = getWidth() - DensityUtils.dpToPx(36);
        int yValueHeight = paddingTop + DensityUtils.dpToPx(6);
        // Integer division; at 1x density a 300px view with 3 names gives (300 - 36) / 3 = 88px
        // per segment.
        int barSpan = width / axisLabels.length;

        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setStrokeCap(Paint.Cap.SQUARE);

        // Reset on each draw because the ring below leaves this paint in STROKE style.
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        DebugLog.logDebug("画", "padding     :" + barWidth);
        // 画区段色块
        for (int i = 0; i < colors.length; i++) {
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
            // Label i marks boundary i at the right end of segment i, moved 3dp left; a baseline
            // of -top + 2dp puts the text top 2dp below the view's upper edge.
            canvas.drawText(valueLabels[i],
                    padding + (i + 1) * barSpan-DensityUtils.dpToPx(3),
                    -fontMetrics.top + DensityUtils.dpToPx(2),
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
        // Bar and labels are already drawn, so a negative level or a missing range still shows the
        // bar without a marker.
        if(selectedIndex<0){
            return;
        }
        float[] valueRange = SummaryBuilder.INSTANCE.getValueRange(unitType, maxValue, minValue);
        if (valueRange==null){
            return;
        }
        float minRangeValue=valueRange[0];
        float maxRangeValue=valueRange[1];
        //画圆
        float x=txtPaddingLeft;
        // Inner segments interpolate between boundaries selectedIndex - 1 and selectedIndex,
        // pinning exact hits to the segment ends.
        if(selectedIndex>0 && selectedIndex<valueLabels.length){
            //当前值(腰臀比)和原本阶段值相等
            if(currentValue==values[selectedIndex-1]){
                x=padding;
            }else if(currentValue==values[selectedIndex]){
                x=padding+barSpan;
            }else {
                if(values[selectedIndex]-values[selectedIndex-1]<1){
                    x=padding+barSpan*((currentValue-values[selectedIndex-1])*10)/((values[selectedIndex]-values[selectedIndex-1])*10);
                }else {
                    x=padding+barSpan*(currentValue-values[selectedIndex-1])/(values[selectedIndex]-values[selectedIndex-1]);
                }
            }
        }else {
            if(selectedIndex==0){
                //一阶段，最低腰臀比
                if(currentValue<=minRangeValue){
                    x=padding;
                }else {
                    x = padding + barSpan * (currentValue - minRangeValue) / (values[0] - minRangeValue);
                }

            }else {
                //最后一阶段，最大腰臀比
                if(currentValue>=maxRangeValue){
                    x=padding+barSpan;
                }else {
                    x = padding + barSpan * (currentValue - values[values.length - 1]) / (maxRangeValue - values[values.length - 1]);
                }
            }
        }

        // Moves the offset from the first segment's slot into segment selectedIndex.
        x += selectedIndex * barSpan;
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, paddingTop + barWidth, DensityUtils.dpToPx(4f), markerPaint);
        markerPaint.setStyle(Paint.Style.STROKE);
        // setFlags replaces all flags with anti-aliasing alone.
        markerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStrokeWidth(barWidth);
        // The ring color comes from the selected segment, so colors needs selectedIndex + 1
        // entries.
        markerPaint.setColor(colors[selectedIndex]);
        canvas.drawCircle(x, paddingTop + barWidth, barWidth * 2, markerPaint);
    }
}
