/*
 * Renders a single remark line in the comparison list: a fixed description icon followed by grey
 * text. createView builds the row and keeps the icon and text views in fields, and bind then only
 * replaces the text.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.horizontalLayoutFactory
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.ids.nextViewId
import com.qnniu.masaru.R
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CompareRemarkHolder(context: Context) : ItemHolder<String>() {

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            gravity = Gravity.CENTER_VERTICAL
            ankoView(horizontalLayoutFactory, 1) {
                gravity = Gravity.CENTER_VERTICAL
                // The icon is set once, at creation, and bind never changes it, so every remark
                // row shows the same icon.
                iconView = imageView {
                    imageResource = R.drawable.measure_data_desc_icon
                }.lparams(width = wrapContent, height = wrapContent)
                tv_remark = textView {
                    id = nextViewId()
                    textSize = 14f
                    textColor = 0xFF808080.toInt()
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = wrapContent, height = wrapContent) {
                    // A 10dp start margin keeps the text clear of the icon.
                    marginStart = dip(10)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                marginStart = dip(20)
                marginEnd = dip(20)
                // padding of the outer RelativeLayout
                padding = dip(8)
            }
        }
    }

    lateinit var iconView: ImageView
    lateinit var tv_remark: TextView

    /**
     * The string is shown exactly as passed; an empty string leaves a row with only the icon
     * showing.
     */
    override fun bind(data: String, position: Int) {
        tv_remark.text = data
    }


}
