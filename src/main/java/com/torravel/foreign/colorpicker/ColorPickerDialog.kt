/*
 * Shows a popup window holding a vertical list of named color entries, each with an icon decoded
 * from the drawable resource at the same position. The constructor builds the empty list view, and
 * setupAdapter must then be called to fill it and to mark one entry as selected with a tint.
 * Tapping an entry reports its position through onSelect and closes the popup. names and imageRes
 * are read by the same index, so imageRes needs at least as many entries as names.
 */
package com.torravel.foreign.colorpicker

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.measure.widget.ArrowPopupWindow
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager

import org.jetbrains.anko.*
import org.jetbrains.anko.recyclerview.v7.recyclerView

class ColorPickerDialog(context: Context, val imageRes: Array<Int>,
                        val names: Array<String>) : ArrowPopupWindow() {
    /**
     * Assigned inside init, so it is ready before setupAdapter can run.
     */
    lateinit var recycleView: RecyclerView
    /**
     * Receives the tapped entry's adapter position; while left null, a tap only closes the popup.
     */
    var onSelect: ((position: Int) -> Unit)? = null


    init {
        this.contentView = context.relativeLayout {
            layoutParams = ViewGroup.LayoutParams(wrapContent, wrapContent)
            recycleView = recyclerView {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = ExtendLinearLayoutManager(context).setDividerHeight(dip(1))
            }.lparams(matchParent, matchParent) {
                centerHorizontally()
            }
        }
    }


    fun setupAdapter(tintColor: Int, selectedIndex: Int) {
        val adapter = SingleSectionAdapter(names.asList()) {
            object : ItemHolder<String>() {
                lateinit var label: TextView

                override fun createView(context: Context): RelativeLayout = context.relativeLayout {
                    layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                    gravity = Gravity.CENTER_HORIZONTAL
                    label = textView {
                        setTextColor(0xff999999.toInt())
                        textSize = 14f
                        gravity = Gravity.CENTER
                        minWidth = dip(122)
                        leftPadding = dip(8)
                        topPadding = dip(5)
                        bottomPadding = dip(5)
                        singleLine = true
                        compoundDrawablePadding = dip(5)
                    }.lparams(matchParent, dip(30)) {
                        centerHorizontally()
                    }
                }

                override fun bind(data: String, i: Int) {
                    label.text = data

                    // The bitmap is decoded again on every bind, and imageRes[i] throws if
                    // imageRes is shorter than names.
                    var colorBitmap = BitmapFactory.decodeResource(context.resources, imageRes[i])
                    // The selected entry is tinted with the given color
                    if (selectedIndex == i) {
                        // OR-ing in the alpha byte forces the text to be opaque, e.g. a tint of
                        // 0x00FF0000 becomes 0xFFFF0000.
                        label.setTextColor(tintColor or 0xff000000.toInt())
                        colorBitmap = ImageUtils.replaceColorPix(tintColor, colorBitmap)

                    } else {
                        // Holders are recycled, so a row that showed the tint before must be reset
                        // to the grey default here.
                        label.setTextColor(0xff999999.toInt())
                    }
                    label.setCompoundDrawablesWithIntrinsicBounds(
                            BitmapDrawable(context.resources, colorBitmap), null, null, null)


                }

                override fun handleClick(data: String, i: Int) {
                    // The callback runs before dismiss, so the listener gets the choice while the
                    // popup is still showing.
                    onSelect?.invoke(i)
                    dismiss()
                }
            }
        }
        recycleView.adapter = adapter
        recycleView.addItemDecoration(adapter.buildItemDecoration(divider = { _, i, _, _ ->
            if (i != names.lastIndex) {
                BaseListAdapter.Divider(recycleView.dip(1), recycleView.dip(10), recycleView.dip(10), 0x7DDFDFDF)
            } else {
                BaseListAdapter.noDivider()
            }
        }))
    }
}
