/*
 * Renders a compact cell 81dp tall, with a value centred above its name. bind picks a body-shape
 * label, an integer or a unit-formatted weight for the value. It greys out invalid or empty items
 * and adjusts text size and padding by item type. A tap hands the item to the grid layout
 * manager's selectItem.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.font
import app.ui.helper.formatValue
import app.ui.helper.gray_4d4d4d
import app.ui.helper.normalTextColor
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.report.item.BodyShapeItem
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ValueCell(private val textColor: Int, private val gridLayoutManager: IndicateGridLayoutManager) : ItemHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(81))
            horizontalPadding = dip(3)
            valueTv = textView {
                // The generated id lets the name view refer to valueTv in its below rule, because
                // RelativeLayout rules locate sibling views by id.
                id = nextViewId()
                // The colour is qualified with this@ValueCell because inside the textView block a
                // bare textColor would resolve to the TextView's own Anko property, not the
                // constructor colour.
                font(19f, this@ValueCell.textColor)
                setLineSpacing(0f, 0.7f)
                minHeight = dip(23)
                gravity = Gravity.CENTER
            }.lparams(wrapContent, wrapContent) { centerHorizontally(); topMargin = dip(15) }

            nameTv = textView {
                font(13f, context.normalTextColor)
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(wrapContent, wrapContent) { topMargin = dip(3); centerHorizontally(); below(valueTv) }
        }
    }

    override fun bind(data: ReportItemData, position: Int) {
        val pointerColor = if (data.pointerColor != 0) data.pointerColor else context.gray_4d4d4d
        var unit = ""
        var value = "--"
        var displayTextColor = pointerColor
        // types 2 and 3 without a value are shown as empty
        val noValue = (data.type == 2 || data.type == 3) && data.value == 0.0f
        if (!data.isValid || noValue) {
            displayTextColor = context.gray_4d4d4d
        }
        // A type 0 value indexes the body-shape labels, so 2.0 shows labels[2], and the value must
        // lie within the label list. Other types are normalized and formatted, and valueType 1 is
        // truncated to an integer.
        if (data.isValid && !noValue) {
            if (data.type == 0) {
                val labels = BodyShapeItem.buildBodyShapeLabels(context)
                value = labels[data.value.toInt()]
            } else {
                val dataValue = data.value
                val dataType = data.type
                unit = WeightUnitUtils.normalizeUnit(data.unit, context)
                value = when ((data.valueType)) {
                    1 -> data.value.toInt().toString()
                    else -> WeightUnitUtils.formatWeightForDisplay(dataValue, unit, dataType, context)
                }
            }
        }
        nameTv.text = data.name
        // Type 0 cells get a 3dp left inset on the name and value size 17. All other types set the
        // padding back to 0 and use 20.
        val valueTextSize = if (data.type == 0) {
            nameTv.leftPadding = context.dip(3)
            17
        } else {
            nameTv.leftPadding = 0
            20
        }
        if (unit == "st") {
            valueTv.formatValue(value, valueTextSize, displayTextColor, "", 12)
        } else {
            // Type 0 labels skip formatValue and are set as plain 12sp text, so the size 17 chosen
            // above is never applied to them.
            if (data.type == 0) {
                valueTv.textSize = 12f
                valueTv.text = value
                valueTv.textColor = displayTextColor
            } else {
                valueTv.formatValue(value, valueTextSize, displayTextColor, unit, 12)
            }
        }
    }

    override fun handleClick(data: ReportItemData, position: Int) {
        gridLayoutManager.selectItem(data)
    }
}
