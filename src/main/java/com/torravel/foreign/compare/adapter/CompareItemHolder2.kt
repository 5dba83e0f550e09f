/*
 * Renders one row of a comparison table as three columns of equal width: item name, value with its
 * unit, and a status badge. createView builds the row and keeps its three TextViews in lateinit
 * fields, and bind later fills those same views, so creation must come first. The badge has no
 * fill; it is drawn as a rounded outline whose stroke and text share the item's colour, or a gray
 * fallback when the model carries no colour.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.horizontalLayoutFactory
import app.ui.helper.gray_4d4d4d
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.model.CompareItemModel
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CompareItemHolder2(context: Context) : ItemHolder<CompareItemModel>() {
    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            gravity = Gravity.CENTER_VERTICAL
            ankoView(horizontalLayoutFactory, 1) {
                gravity = Gravity.CENTER_VERTICAL
                txItemName = textView {
                    id = nextViewId()
                    textSize = 14f
                    textColor = 0xFF808080.toInt()
                }.lparams(width = dip(0), height = wrapContent) {
                    weight = 1f
                }

                txItemData = textView {
                    id = nextViewId()
                    textSize = 14f
                    textColor = 0xFF808080.toInt()
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = dip(0), height = wrapContent) {
                    weight = 1f
                }

                // The status column is wrapped in its own RelativeLayout so that it still takes a
                // full third of the row while the badge inside it can hug the column's end edge.
                relativeLayout {
                    txItemStatus2 = textView {
                        id = nextViewId()
                        textSize = 12f
                        padding = dip(3)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        // gravity of the enclosing RelativeLayout
                        gravity = Gravity.CENTER_HORIZONTAL
                        marginStart = dip(10)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        // The badge sits at the right end of the third column, vertically centred,
                        // and keeps at least 10dp from the column's start.
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                }.lparams(width = dip(0), height = wrapContent) {
                    weight = 1f
                }
            }.lparams(width = matchParent, height = wrapContent) {
                marginStart = dip(20)
                marginEnd = dip(20)
                // padding of the outer RelativeLayout
                padding = dip(8)
            }
        }
    }

    lateinit var txItemName: TextView
    lateinit var txItemData: TextView
    lateinit var txItemStatus2: TextView
    private val colorTintA = 0xFFA98CE9.toInt()
    private val colorTintB = 0xFF39BEE7.toInt()
    private val colorTintC = 0xFFFFC028.toInt()
    private val colorTintD = 0xFFE74C3C.toInt()
    private val colorTintE = 0xFF53A505.toInt()
    private val colorTintF = colorTintC
    private val colorTintG = 0xFFAC271E.toInt()
    private val colorTintH = colorTintD
    private val colorTintI = 0xFFF7931E.toInt()
    private val colorTintJ = colorTintF
    private val colorTintK = colorTintJ
    private val colorTintL = 0xFFAACC1D.toInt()

    override fun bind(data: CompareItemModel, position: Int) {
        txItemName.text = data.itemName
        // Value and unit are joined with no separator; for example, 65.2 and "kg" become "65.2kg".
        txItemData.text = "${data.itemValue}${data.itemValueUnit}"
        txItemStatus2.text = data.itemStatus

        // A colour of 0, which as ARGB would be fully transparent, is treated as "no colour" and
        // replaced by gray, so the badge never becomes invisible.
        val statusColor = if (data.itemShapeColor != 0) data.itemShapeColor else context.gray_4d4d4d
        applyStatusStyle(txItemStatus2, data.itemStatus, txItemName.text.toString(), statusColor)

    }

    /**
     * Each call builds a new GradientDrawable, so recycled rows never share one background and a
     * status from an earlier bind cannot leak into this one. Short statuses get tighter corners:
     * "Low" (3 characters) gets a 10dp radius, while "Normal" (6 characters) gets 15dp.
     */
    private fun applyStatusStyle(view: TextView, status: String, name: String, color: Int) {
        val drawable = GradientDrawable()
        if (status.length <= 3) {  //设置状态背景图形
            drawable.cornerRadius = context.dip(10).toFloat()
        } else {
            drawable.cornerRadius = context.dip(15).toFloat()
        }
        view.textColor = color
        view.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // setStroke takes its width in pixels, so the outline is 1px thick on every screen
        // density. No fill colour is set, so only the outline is drawn.
        drawable.setStroke(1, color)
        view.background = drawable
    }
}
