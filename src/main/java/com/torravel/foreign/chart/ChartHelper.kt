/*
 * Sets up MPAndroidChart line charts for measurement history and builds their labels. setupChart
 * applies touch, axis and legend styling. drawLineChart then binds one data set, fixes the visible
 * window width and scrolls it to a position. createLimitLines turns a min/max reading into two
 * transparent limit lines that carry padded bound labels, taking the label numbers from
 * computeAxisRange. formatDateRange builds the date caption for a window of indices into a date
 * array.
 */
package com.torravel.foreign.chart

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.chart.formatter.UnitValueFormatter
import com.qnniu.masaru.R
import java.util.ArrayList
import java.util.Date

/**
 * Stateless singleton; every method works only on its arguments and the chart it is given.
 */
object ChartHelper {

    /**
     * 根据index和偏移量返回相应的日期区间
     *
     * @param dateArray 日期数组
     * @param index 坐标
     * @param xDate xoffset 偏移量
     */
    fun formatDateRange(dateArray: Array<Date>, index: Int, xDate: Int): String {
        // An empty array returns an empty caption, before any indexing.
        if (dateArray.isEmpty()) return ""
        // The window runs from index - xDate to index - 1, and both ends are clamped into
        // 0..size-1. For example, with size 10, index 7 and xDate 7, the window is 0..6.
        var startIndex = index - xDate //起点时间
        when {
            startIndex < 0 ->
                startIndex = 0
            startIndex >= dateArray.size - 1 ->
                startIndex = dateArray.size - 1
        }
        // The end is one before index, so index acts as an exclusive upper bound.
        var endIndex = index - 1
        when {
            endIndex < 0 -> endIndex = 0
            endIndex >= dateArray.size - 1 -> endIndex = dateArray.size - 1
        }
        val startDate = dateArray[startIndex]
        val endDate = dateArray[endIndex]
        DebugLog.logDebug("WeightFragment", "initDataTime--" + "初始化时间" + startDate.time + "     " + endDate.time)
        // Both ends use the same style code (3), so two dates that format alike collapse to a
        // single label.
        var label = DateUtils.formatDateStyled(startDate, 3)
        val endLabel = DateUtils.formatDateStyled(endDate, 3)
        // A one-day window, or two dates with equal text, gives "start"; otherwise the caption is
        // "start ~ end".
        label = if (label == endLabel) label else label + " ~ " + endLabel
        return label
    }

    /**
     * 创建左边y值区间
     */
    fun createLimitLines(context: Context,
                         minWeight: Float,
                         maxWeight: Float
            , unit: Int
            , isGirthChart: Boolean = false
                         // isGirthChart 是否维度数据 是的话不用转换单位
    ): ArrayList<LimitLine> {
        val limitLines = ArrayList<LimitLine>()
        // Lines sit on the raw values padded by 5% (for example, max 60 and min 50 give 63 and
        // 47.5), while the labels below use the unit-converted values.
        val showMax = maxWeight * 1.05f
        val showMin = minWeight * 0.95f

        // Reuses the same 5% padding, so each label matches the line it is placed on.
        val range = computeAxisRange(unit, maxWeight, minWeight, isGirthChart)
        val maxValue = range.first
        val minValue = range.second

        DebugLog.logDebug(ChartHelper::class.java.simpleName, "isGirthChart:" + isGirthChart
                + "   showMax" + showMax
                + "    showMin" + showMin
                + "   maxValue" + maxValue
                + "    minValue" + minValue)

        // The upper label goes through ceilInt and the lower through floorInt, so the two labels
        // round in opposite directions.
        limitLines.add(createLimitLine(context, showMax, "${WeightConverter.ceilInt(maxValue.toDouble())}"))
        limitLines.add(createLimitLine(context, showMin, "${WeightConverter.floorInt(minValue.toDouble())}"))

        return limitLines
    }

    /**
     * Returns Pair(max, min), with max first. Girth charts skip convertForUnit and keep the padded
     * raw values.
     */
    fun computeAxisRange(unit: Int, maxWeight: Float, minWeight: Float, isGirthChart: Boolean = false): Pair<Float, Float> {
        val showMax = maxWeight * 1.05f
        val maxValue = if (!isGirthChart) WeightUnitUtils.convertForUnit(unit, showMax) else showMax
        val showMin = minWeight * 0.95f
        val minValue = if (!isGirthChart) WeightUnitUtils.convertForUnit(unit, showMin) else showMin
        return Pair(maxValue, minValue)
    }

    /**
     * Only sets styling and listeners; no data is bound until drawLineChart.
     */
    fun setupChart(context: Context, chart: LineChartWithClick, xAxisFormatter: IAxisValueFormatter, onChartGestureListener: OnChartGestureListener) {
        chart.setDrawGridBackground(false)
        val description = chart.description
        description.isEnabled = false
        // 没有数据的时候显示的文字
        chart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
        chart.setTouchEnabled(true)
        chart.isDragEnabled = true
        // Scaling is turned off, so a drag only pans the chart and the visible width set by
        // drawLineChart holds.
        chart.setScaleEnabled(false)
        chart.setPinchZoom(true)
        chart.setLogEnabled(false)
        chart.setOnChartGestureListener(onChartGestureListener)
        // XAxis x轴相关参数设置
        val xAxis = chart.xAxis
        // 虚线分割线
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setDrawGridLines(true)
        // Light grey at alpha 204 of 255 for the dashed vertical grid lines.
        xAxis.gridColor = Color.argb(204, 201, 201, 201)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawLabels(true)
        xAxis.xOffset = 0f
        xAxis.textColor = context.resources.getColor(R.color.color_gray_4d4d4d)
        xAxis.axisLineColor = context.resources.getColor(R.color.color_gray_999999)
        xAxis.textSize = 10f
        // A granularity of 1 keeps x labels on whole steps, one per data index given to the
        // formatter.
        xAxis.granularity = 1f
        xAxis.valueFormatter = xAxisFormatter
        val leftAxis = chart.axisLeft
        // Clears any limit lines left from an earlier setup, so repeated calls do not stack
        // labels.
        leftAxis.removeAllLimitLines() // reset all limit lines
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setEnabled(true)
        leftAxis.axisLineColor = Color.TRANSPARENT
        leftAxis.gridColor = Color.TRANSPARENT
        leftAxis.textColor = context.resources.getColor(R.color.color_gray_4d4d4d)
        // Left-axis labels sit inside the chart, but the formatter below blanks them, so only
        // limit-line labels show.
        leftAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        leftAxis.setDrawLimitLinesBehindData(true)
        // 左侧Y轴不显示刻度文字
        leftAxis.valueFormatter = IAxisValueFormatter { _, _ -> "" }
        // Deceleration lets a fling keep panning after the finger lifts.
        chart.setDragDecelerationEnabled(true)
        val legend = chart.legend
        legend.form = Legend.LegendForm.LINE

        legend.isEnabled = false
        // Redraws so the new settings take effect at once.
        chart.invalidate()
    }

    /**
     * 创建Y刻度值
     */
    fun createLimitLine(context: Context, value: Float, label: String, isSafeArea: Boolean = false): LimitLine {
        // value 显示开始的点
        // label 显示的内容（最大值和最小值）
        val limitLine = LimitLine(value, label)
        // 显示方向
        limitLine.axisLimitType = LimitLine.AxisLimitType.HORIZONTAL_FULL
        // Each line is transparent, so only its 9-sized grey label is seen.
        limitLine.textSize = 9f
        limitLine.lineColor = Color.TRANSPARENT

        // 设置颜色
        limitLine.textColor = context.resources.getColor(R.color.color_gray_999999)

        // label显示在线的右侧
        limitLine.labelPosition = LimitLine.LimitLabelPosition.OUTSIDE_RIGHT_CENTER
        // The caller must add this line to an axis; it is not attached here.
        return limitLine
    }

    /**
     * Replaces the chart's data with a single data set and scrolls the view so the window ends at
     * position.
     */
    fun drawLineChart(chart: LineChartWithClick, color: Int, values: ArrayList<Entry>, position: Int
                      , rangeCount: Int
                      , chartValueFormatter: UnitValueFormatter, isPlot: Boolean) {
        // The set label is not seen when setupChart has disabled the legend.
        val dataSet = LineDataSet(values, "Brightscale")

        dataSet.setCircleColors(color)
        // 设置折线的颜色
        dataSet.color = color

        // Above API 18 the fill is a gradient from fully transparent at the bottom to the opaque
        // line color at the top. Older versions draw no fill.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val start = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color))
            val end = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
            val drawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(start, end))
            dataSet.fillDrawable = drawable
        } else {
            dataSet.fillColor = Color.TRANSPARENT
            dataSet.fillAlpha = 0
        }
        // A gap length of 0 makes the line solid.
        dataSet.enableDashedLine(10f, 0f, 0f) // 中间是实线
        // 手指移动显示虚线
        dataSet.enableDashedHighlightLine(10f, 10f, 0f)
        // Plotted against the right axis, so its scale does not depend on the left-axis limit
        // lines.
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.highlightLineWidth = 1.2f
        dataSet.highLightColor = color
        dataSet.valueTextColor = color
        dataSet.lineWidth = 1f
        dataSet.circleRadius = 3f
        dataSet.setDrawCircleHole(true)
        dataSet.valueTextSize = 9f
        dataSet.setDrawFilled(true)

        //手指移动到点的时候,画一条线
        dataSet.setDrawHighlightIndicators(true)
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(true)
        dataSet.setDrawCircles(true)

        // The intensity takes effect because the mode below is CUBIC_BEZIER.
        dataSet.setCubicIntensity(0.15f)

        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER

        // The value formatter is set only when values are drawn; otherwise any earlier formatter
        // is left as it was.
        if (isPlot) {
            dataSet.setDrawValues(true)//重量上面的值显示
            dataSet.valueFormatter = chartValueFormatter
        } else {
            dataSet.setDrawValues(false) // 不显示重量上面的值
        }

        val dataSets = ArrayList<ILineDataSet>()

        dataSets.add(dataSet) // add the datasets

        // create a data object with the datasets
        val data = LineData(dataSets)

        // set data
        chart.setData(data)

        // Minimum and maximum are equal, so exactly rangeCount x units are always visible.
        chart.setVisibleXRange(rangeCount.toFloat(), rangeCount.toFloat())

        // For example, with position 30 and rangeCount 7 the left edge is 22.5, so x 23 to 29 show
        // with half-unit margins.
        chart.moveViewToX(position - rangeCount - 0.5f)

        // Forces a redraw after the data and viewport change.
        chart.invalidate()
    }

}
