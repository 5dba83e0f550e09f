/*
 * Renders one report row from an inflated layout, showing the name, the icon, a formatted value
 * with its unit, and a caption that may come with a bar chart. createView captures the view
 * references once and each bind call reuses them, so createView must run first. When showChart is
 * set, tapping the row sends a local broadcast naming the item.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.helper.formatValue
import app.ui.helper.gray_4d4d4d
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.measure.widget.report.NewReportBarView
import com.torravel.foreign.report.ReportItemData
import com.qnniu.masaru.R

class ReportItemCell(private val themeColor: Int, private val showChart: Boolean) : ItemHolder<ReportItemData>() {
    lateinit var rootLl: LinearLayout
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var icon: ImageView
    lateinit var reportBarView: NewReportBarView
    lateinit var reportItemTv: TextView

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.weight_scale_measure_indicate_item, null).apply {
            rootLl = findViewById<LinearLayout>(R.id.root_ll)
            nameTv = findViewById<TextView>(R.id.item_first_measure_name)
            valueTv = findViewById<TextView>(R.id.item_first_measure_value)
            icon = findViewById<ImageView>(R.id.item_first_measure_icon)
            reportBarView = findViewById<NewReportBarView>(R.id.reportBarView)
            reportItemTv = findViewById<TextView>(R.id.reportItemTv)
        }
    }

    override fun bind(data: ReportItemData, position: Int) {
        if (showChart) {
            // The listener is attached only when showChart is true. The broadcast carries nameRes
            // under extra_chart_name, so a receiver of broadcast_show_chart can tell which item
            // was tapped.
            rootLl.setOnClickListener {
                val intent = Intent("broadcast_show_chart")
                intent.putExtra("extra_chart_name", data.nameRes)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }

        // A pointerColor of 0 counts as unset and falls back to gray, and invalid items are forced
        // to gray a few lines below whatever their colour.
        var textColor = if (data.pointerColor != 0) data.pointerColor else context.gray_4d4d4d
        var unit = ""
        var value = "--"

        if (data.isValid) {
            unit = WeightUnitUtils.normalizeUnit(data.unit, context)
            value = when (data.valueType) {
                // valueType 1 truncates toward zero, so 72.9 shows as 72. Other value types are
                // formatted by WeightUnitUtils using the normalized unit and the item type.
                1 -> data.value.toInt().toString()
                else -> WeightUnitUtils.formatWeightForDisplay(data.value, unit, data.type, context)
            }
        } else {
            textColor = context.gray_4d4d4d
        }

        // For the unit st the suffix argument is passed empty. Every other unit is passed through,
        // including the empty unit of invalid items.
        if (unit == "st") {
            valueTv.formatValue(value, 18, textColor, "", 10)
        } else {
            valueTv.formatValue(value, 18, textColor, unit, 10)
        }

        nameTv.text = data.name
        icon.setImageResource(data.logoResId)

        // Invalid items show only the caption. For valid items, type 2 with a value of exactly 0
        // also hides the bar, while other type 2 values and every type 3 item show both the bar
        // and the caption.
        if (!data.isValid) {
            reportBarView.visibility = View.GONE
            reportItemTv.visibility = View.VISIBLE
            reportItemTv.text = data.textInfo
        } else {
            when (data.type) {
                2 -> {
                    if (data.value == 0f) {
                        reportBarView.visibility = View.GONE
                        reportItemTv.visibility = View.VISIBLE
                        reportItemTv.text = data.textInfo
                    } else {
                        reportBarView.visibility = View.VISIBLE
                        reportItemTv.visibility = View.VISIBLE
                        reportBarView.setData(data)
                        reportItemTv.text = data.textInfo
                    }
                }

                3 -> {
                    reportBarView.visibility = View.VISIBLE
                    reportItemTv.visibility = View.VISIBLE
                    reportBarView.setData(data)
                    reportItemTv.text = data.textInfo
                }
            }
        }
    }
}
