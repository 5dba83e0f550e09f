/*
 * Axis formatter returning an empty label for every value, so the axis shows no text.
 */
package com.torravel.foreign.chart.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal object EmptyAxisFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?) = ""
}
