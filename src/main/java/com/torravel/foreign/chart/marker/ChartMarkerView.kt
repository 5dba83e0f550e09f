/*
 * Shows a popup over a highlighted chart point with its date and a unit-formatted value, and
 * starts the history screen for that date when the popup is tapped. Callers fill datesAry,
 * datasAry and indexType, then the chart calls refreshContent with the highlighted entry. That
 * entry's x value indexes both arrays and is kept in xPos for onLayoutClick. The background bitmap
 * is tinted with the theme color at construction and again on each updateBackground call. In
 * display-only mode values get the height unit instead of the per-index units that showValue
 * otherwise picks.
 */
package com.torravel.foreign.chart.marker

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.formatValue
import app.report.index.ReportIndex
import com.github.mikephil.charting.components.MarkerViewWithClick
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.ui.util.LocaleThemeChecker
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.qnniu.masaru.R
import java.util.Date

class ChartMarkerView : MarkerViewWithClick {

    /**
     * Index of the last highlighted point, written by refreshContent and read by onLayoutClick; 0
     * until a point is highlighted.
     */
    private var xPos = 0
    private val rvContent: RelativeLayout
    private val chartDataTime: TextView
    private val chartDataValue: TextView

    /**
     * Parallel to datasAry: the same position holds the date and value of one chart point, and
     * both start empty.
     */
    var datesAry: Array<Date>
    var datasAry: Array<Float>
    var indexType: Int = 0
    val themeColor: Int
    val markerContext: Context
    private val isFriend: Boolean
    private val isDisplayOnly: Boolean
    val userId: Long

    constructor(context: Context, layoutResource: Int, themeColor: Int, isFriend: Boolean, userId: Long, isDisplayOnly: Boolean = false) : super(context, layoutResource) {
        markerContext = context
        this.themeColor = themeColor
        datasAry = arrayOf()
        datesAry = arrayOf()
        rvContent = findViewById(R.id.rvContent)
        chartDataTime = findViewById(R.id.chart_data_time)
        chartDataValue = findViewById(R.id.chart_data_value)
        this.isFriend = isFriend
        this.isDisplayOnly = isDisplayOnly
        this.userId = userId
        // Runs last because it writes into rvContent, which must already be bound by findViewById.
        updateBackground(themeColor)
    }

    private fun showValue(index: Int, data: Float) {
        DebugLog.logDebug("TopMarkerView", "index     " + index + "    data     " + data)
        if (isDisplayOnly) {
            // Index type 12 is shown without a unit
            if (index != 12) {
                chartDataValue.text = "${(data).toString()}${WeightUnitUtils.heightUnit}"
            } else {
                chartDataValue.text = "${(data).toString()}"
            }
            return
        }
        when {
            index == ReportIndex.weight || index == ReportIndex.fatFreeWeight ||
                    index == ReportIndex.bone || index == ReportIndex.sinew -> {
                if (WeightUnitUtils.isKg) {
                    var dataStr = WeightConverter.formatFixed(data.toDouble(), 2)
                    // Any '0' digit anywhere in the text, integer part included, switches the
                    // Japanese locale to one decimal.
                    if (LocaleThemeChecker.isJapaneseLocale(markerContext) && dataStr.contains("0")) {
                        dataStr = WeightConverter.formatFixed(data.toDouble(), 1)
                    }
                    chartDataValue.text = "$dataStr kg"
                } else if (WeightUnitUtils.isLb) {
                    chartDataValue.text = "${WeightConverter.formatFixed(data.toDouble(), 1)} lb"
                } else {
                    chartDataValue.text = WeightConverter.formatWeightStones(data, WeightUnitUtils.isStAndLb)
                }
            }
            index == ReportIndex.bmr -> chartDataValue.text = "${data.toInt()} kcal"
            index == ReportIndex.bodyFat || index == ReportIndex.water ||
                    index == ReportIndex.muscle || index == ReportIndex.subfat || index == ReportIndex.protein -> {
                chartDataValue.text = "${WeightConverter.formatFixed(data.toDouble(), 1)} %"
            }
            index == ReportIndex.heartRate -> chartDataValue.text = "${data.toInt()} bpm"
            index == ReportIndex.calcHeartIndex -> {
                val dataStr = WeightConverter.formatFixed(data.toDouble(), 2)
                // Hands the two-decimal number, the size 14, white, the unit text and the size 10
                // to the formatValue extension instead of setting the text directly.
                chartDataValue.formatValue(dataStr, 14, context.resources.getColor(R.color.white), "L/Min/M²", 10)
            }
            else -> chartDataValue.text = WeightConverter.formatFixed(data.toDouble(), 1)
        }
    }

    fun updateBackground(color: Int) {
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.marker_black_bg)
        val newBitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, color)
        rvContent.background = BitmapDrawable(newBitmap)
    }

    override fun getOffset(): MPPointF {
        // Centers the marker horizontally on the point, e.g. width 120 gives an x offset of -60;
        // vertically it moves up by twice the chart's height, or by the marker's own height when
        // no chart is attached.
        return MPPointF((-(width / 2)).toFloat(), chartView?.height?.toFloat()?.times(-2f) ?: -height.toFloat())
    }

    override fun onLayoutClick(v: View?) {
        // Uses the position stored by the last refreshContent, so a tap opens the day of the point
        // currently shown.
        val dateStr = DateUtils.formatDay(datesAry[xPos])
        markerContext.startActivity(NewHistoryActivity.createHistoryIntent(
                context, dateStr, userId, isFriend, isDisplayOnly))
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Truncates the entry's x to an array position; datesAry and datasAry must each hold more
        // than pos elements or the lookup throws.
        val pos = e.x.toInt()
        DebugLog.logDebug("TopMarkerView", "pos     ${pos}")
        xPos = pos
        chartDataTime.text = DateUtils.formatDateStyled(datesAry[pos], 3)
        showValue(indexType, datasAry[pos])
        // Called after the text views are filled so the base marker measures and lays out the new
        // content.
        super.refreshContent(e, highlight)
    }
}
