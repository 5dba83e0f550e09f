/*
 * Turns chart point values into label text for an MPAndroidChart dataset, choosing the format from
 * unitType, which callers change through setUnitType before the chart redraws. In friend mode each
 * value is printed as is, with WeightUnitUtils.heightUnit appended except for type 12. Otherwise
 * weight-type indexes follow the user's weight unit, bmr and heart rate become whole numbers, and
 * everything else gets one decimal.
 */
package com.torravel.foreign.chart.formatter

import android.content.Context
import app.report.index.ReportIndex
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.ui.util.LocaleThemeChecker
import com.torravel.foreign.measure.convert.WeightUnitUtils

class UnitValueFormatter(private val context: Context, private val isFriend: Boolean = false) : IValueFormatter {
    /**
     * Starts at the first entry of ReportIndex.indexes until setUnitType is called.
     */
    private var unitType = ReportIndex.indexes[0]

    fun setUnitType(unitType: Int) {
        this.unitType = unitType
    }

    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        if (isFriend) {
            // Index type 12 is shown without a unit
            if (unitType != 12) {
                return "${(value)}${WeightUnitUtils.heightUnit}"
            } else {
                return "${(value)}"
            }
        }
        return when (unitType) {
            ReportIndex.weight, ReportIndex.fatFreeWeight, ReportIndex.sinew, ReportIndex.bone ->
                if (WeightUnitUtils.isKg) {
                    val weight = WeightConverter.formatFixed(value.toDouble(), 2)
                    // Any '0' character in the two-decimal text, including one in the integer
                    // part, drops the Japanese-locale label to one decimal.
                    if (LocaleThemeChecker.isJapaneseLocale(context) && weight.contains("0")) {
                        "${WeightConverter.formatFixed(value.toDouble(), 1)}kg"
                    } else {
                        "${weight}kg"
                    }
                } else if (WeightUnitUtils.isLb) {
                    "${WeightConverter.formatFixed(value.toDouble(), 1)}lb"
                } else {
                    WeightConverter.formatWeightStones(value, WeightUnitUtils.isStAndLb)
                }
            // toInt truncates toward zero, so 71.9 is labelled 71.
            ReportIndex.bmr, ReportIndex.heartRate -> "${value.toInt()}"
            else -> WeightConverter.formatFixed(value.toDouble(), 1)
        }
    }
}
