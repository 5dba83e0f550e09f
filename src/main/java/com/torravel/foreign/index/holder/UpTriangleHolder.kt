/*
 * Draws one selectable index entry as a round icon, with an upward triangle above it and its name
 * below it, both shown only while the entry is selected. The views are built once in createView
 * and kept in lateinit fields, so bind can run only after that. bind compares the listener's
 * selected value for the position with the item's type and styles the views to match. handleClick
 * passes taps to the same listener.
 */
package com.torravel.foreign.index.holder

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.helper.font
import app.ui.helper.lineColor
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.chart.data.IndexData
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class UpTriangleHolder(override val context: Context, private val color: Int, private val onIndexRlyHolderConverterListener: UpHolderListener): ItemHolder<IndexData>() {

    lateinit var topImage: ImageView
    lateinit var indexImage: ImageView
    lateinit var indexNameTv: TextView

    override fun createView(context: Context): View {
        return with(context) {
            frameLayout {
                layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                minimumWidth = dip(60)
                // The triangle has no top margin and sits at the top edge, above the icon.
                topImage = imageView{
                    id = nextViewId()
                    visibility = View.GONE
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                indexImage = imageView{
                    id = nextViewId()
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(dip(40), dip(40)){
                    // The 10dp margin leaves room for the triangle, and the 40dp icon ends at
                    // 50dp.
                    topMargin = dip(10)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                indexNameTv = textView{
                    id = nextViewId()
                    font(13f, color)
                    visibility = View.GONE
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(wrapContent, wrapContent){
                    // 52dp puts the label just under the icon.
                    topMargin = dip(52)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }
    }

    override fun bind(item: IndexData, position: Int) {
        val image = BitmapFactory.decodeResource(context.resources, item.imageRes)
        // The entry counts as selected when getSelectedIndex for this position equals the item's
        // type.
        if(onIndexRlyHolderConverterListener.getSelectedIndex(position) == item.type) {
            topImage.imageBitmap = ImageUtils.replaceColorPix(context, R.drawable.up_triangle, color)
            topImage.visibility = View.VISIBLE
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            // The OR sets the alpha byte to 0xFF, so the fill is always opaque whatever alpha
            // color carries.
            drawable.setColor(-0x1000000 or color)
            indexImage.background = drawable
            indexImage.imageBitmap = ImageUtils.replaceColorPix(Color.WHITE,image)
            indexNameTv.text = item.name
            indexNameTv.textColor = color
            indexNameTv.visibility = View.VISIBLE
        }else {
            // When unselected, the circle keeps only a 1dp outline in lineColor, with a gray icon.
            val drawable = GradientDrawable()
            drawable.setShape(GradientDrawable.OVAL)
            drawable.setStroke(context.dip(1), context.lineColor)
            indexImage.background = drawable
            indexImage.imageBitmap = ImageUtils.replaceColorPix(Color.GRAY,image)
            // The triangle and the label are hidden explicitly, which undoes what the selected
            // branch showed.
            topImage.visibility = View.GONE
            indexNameTv.visibility = View.GONE
        }

    }

    override fun handleClick(item: IndexData, position: Int) {
        onIndexRlyHolderConverterListener.onIndexSelected(item,position)
    }

    /**
     * Selection state belongs to the implementer, and bind asks it again for every position.
     */
    interface UpHolderListener {
        fun getSelectedIndex(position: Int): Int
        fun onIndexSelected(item: IndexData, position: Int)
    }

}
