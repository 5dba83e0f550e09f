/*
 * Builds and fills one comparison row: a grey item name above a horizontal strip. The strip holds
 * the earlier status, a compare icon, then the current status followed by a sign, a change value
 * and a unit. createView builds the view tree and stores its child views in the lateinit fields,
 * and bind writes a CompareItemModel into those fields, so bind must only run after createView.
 * Each status gets a text color and a matching rounded outline, taken from the model or gray when
 * the model's color is 0.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.horizontalLayoutFactory
import app.ui.helper.gray_4d4d4d
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.model.CompareItemModel
import com.qnniu.masaru.R
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class CompareItemHolder(context: Context) : ItemHolder<CompareItemModel>() {
    private val colorA = 0xFFA98CE9.toInt()
    private val colorB = 0xFF39BEE7.toInt()
    private val colorC = 0xFFFFC028.toInt()
    private val colorD = 0xFFE74C3C.toInt()
    private val colorE = 0xFF53A505.toInt()
    private val colorF = colorC
    private val colorG = 0xFFAC271E.toInt()
    private val colorH = colorD
    private val colorI = 0xFFF7931E.toInt()
    private val colorJ = colorF
    private val colorK = colorJ
    private val colorL = 0xFFAACC1D.toInt()
    private val colorM = 0xFFFFFFFF.toInt()
    private val colorN = 0xFFFF9350.toInt()
    private val colorO = 0xFF3BE5E6.toInt()
    private val colorP = 0xFFC5EC3C.toInt()

    /**
     * Building the tree has a side effect: it assigns every lateinit field below, which bindModel
     * reads later.
     */
    private fun createRowView(context: Context): RelativeLayout = context.relativeLayout {
        gravity = Gravity.CENTER_VERTICAL
        //项目名称
        txItemName = textView {
            // The id is needed because the strip is placed with below(txItemName), and
            // RelativeLayout rules refer to views by id.
            id = nextViewId()
            textSize = 12f
            textColor = 0xFF808080.toInt()
        }.lparams(width = matchParent) {
            marginStart = dip(20)
            topMargin = dip(5)
        }
        //状态与图标
        ankoView(horizontalLayoutFactory, 1) {
            gravity=Gravity.CENTER_VERTICAL
            //状态一
            linearLayout {
                //状态1
                txItemStatus1 = textView() {
                    id = nextViewId()
                    textSize = 10f
                    horizontalPadding = dip(5)
                }

            }.lparams(dip(0), LinearLayout.LayoutParams.WRAP_CONTENT) {
                // Width 0 plus a weight lets the weight alone decide this cell's share of the
                // strip.
                weight = 3f
            }
            //对比图标
            ivCompareIcon = imageView() {
                id = nextViewId()
                gravity=Gravity.CENTER
                imageResource = R.mipmap.compare_to_gray
            }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                marginStart = dip(5)
                marginEnd = dip(5)
            }
            //状态二 和 对比数值
            ankoView(horizontalLayoutFactory, 1) {
                gravity = Gravity.CENTER_VERTICAL
                //状态2
                txItemStatus2 = textView() {
                    id = nextViewId()
                    textSize = 10f
                    horizontalPadding = dip(5)
                    // Caps the second status at 110dp so it cannot crowd out the value group
                    // beside it.
                    maxWidth = dip(110)
                }
                //数值
                ankoView(horizontalLayoutFactory, 1) {
                    gravity=Gravity.CENTER_VERTICAL
                    // Keeps the value group at least 100dp wide, even when only the "--" sign is
                    // shown.
                    minimumWidth = dip(100)

                    //对比符号
                    txItemValueSymbol = textView() {
                        id = nextViewId()
                        textColor = 0xFF4D4D4D.toInt()
                        textSize = 13f
                        typeface=Typeface.DEFAULT_BOLD
                    }
                    //对比数值
                    txItemValue = textView() {
                        id = nextViewId()
                        textColor = 0xFF4D4D4D.toInt()
                        textSize = 13f
                        typeface=Typeface.DEFAULT_BOLD
                    }
                    //数值单位
                    txItemValueUnit = textView() {
                        id = nextViewId()
                        textColor = 0xFF4D4D4D.toInt()
                        textSize = 8f
                    }.lparams {
                        // Puts the small 8sp unit on the bottom edge, next to the 13sp value.
                        gravity=Gravity.BOTTOM
                    }
                }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                    marginStart = dip(10)
                }
                //布局
            }.lparams(dip(0), LinearLayout.LayoutParams.WRAP_CONTENT) {
                weight = 4.5f
            }
            //状态与图标
        }.lparams(width = matchParent) {
            marginStart = dip(20)
            topMargin = dip(3)
            below(txItemName)
            padding = dip(6)
        }

    }

    //**********************************type1***********************************
    lateinit var txItemName: TextView
    lateinit var ivCompareIcon: ImageView
    lateinit var txItemStatus1: TextView
    lateinit var txItemStatus2: TextView
    lateinit var txItemValueSymbol: TextView
    lateinit var txItemValue: TextView
    lateinit var txItemValueUnit: TextView

    /**
     * Fills the views in order: name, first status, second status, then the value group. Each
     * status gets its text, a chosen color, styling and a border.
     */
    private fun bindModel(model: CompareItemModel, pos: Int) {
        txItemName.text = model.itemName
        //状态一
        txItemStatus1.text = model.vsItemStatus
        //状态一颜色
        val vsStatusColor = if (model.vsItemShapeColor != 0)
            model.vsItemShapeColor
        else
            context.gray_4d4d4d
        // The same color goes to both the text (styleStatus) and the outline (applyBorder), so the
        // two match.
        styleStatus(txItemStatus1, model.vsItemStatus, txItemName.text.toString(), vsStatusColor)
        applyBorder(txItemStatus1, vsStatusColor)
        //状态二
        txItemStatus2.text = model.itemStatus

        val statusColor = if (model.itemShapeColor != 0)
            model.itemShapeColor
        else
            context.gray_4d4d4d
        //状态二颜色
        styleStatus(txItemStatus2, model.itemStatus, txItemName.text.toString(), statusColor)
        applyBorder(txItemStatus2,statusColor)

        // A "--" sign clears the value and unit, so only the dash shows. Any other sign shows
        // sign, change value and unit. Both branches write all three fields, so nothing from an
        // earlier bind of this holder stays visible.
        if (model.itemValueSymbol == "--") {
            txItemValueSymbol.text = model.itemValueSymbol
            txItemValue.text = ""
            txItemValueUnit.text = ""
        } else {
            txItemValueSymbol.text = model.itemValueSymbol
            txItemValue.text = model.itemChangeValue
            txItemValueUnit.text = model.itemValueUnit
        }

    }

    /**
     * 加边框
     */
    private fun applyBorder(view: View, color: Int) {
        // A new drawable is made on each call. It has a stroke 1 pixel wide and corners of 10dp,
        // with no fill color set, so only the outline is drawn.
        val shape=GradientDrawable()
        shape.setStroke(1,color)
        shape.setCornerRadius(context.dip(10).toFloat())
        view.background=shape
    }

    private fun styleStatus(v: TextView, statusText: String, itemName: String, color: Int) {
        v.textColor = color
        v.text = statusText
        // Centers the status text inside its outlined box.
        v.textAlignment=View.TEXT_ALIGNMENT_CENTER
    }

    /**
     * Called before bind; see createRowView for the fields it sets.
     */
    override fun createView(context: Context) = createRowView(context)

    override fun bind(data: CompareItemModel, pos: Int) {
        bindModel(data, pos)
    }

}
