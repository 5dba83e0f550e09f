/*
 * Renders a list of mixed items in three row styles: measurement rows, month headers and centred
 * text rows. The second lambda sorts each item into a type by its class, and the first builds the
 * holder for that type. A measurement row shows the formatted weight and the time, plus a tinted
 * check mark. Tapping the row flips the item's checked flag, updates the mark at once, then
 * reports the item and its position through selectListener. The flag lives on the data object, so
 * it survives view recycling and shows again on the next bind.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.font5
import app.ui.helper.font
import app.ui.helper.font2
import app.ui.helper.font3
import app.ui.helper.horizontalLayoutFactory
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.textView
import java.util.Date

/**
 * color tints the check mark on measurement rows. selectListener is called only from measurement
 * rows, after the toggle, so it sees the new checked value.
 */
class HistoryAdapter(private val color: Int, private val selectListener:(UnKnownData,Int)->Unit) : BaseListAdapter<Any, Any>(emptyList(), { itemType ->
    when (itemType) {
        // Measurement row, 55dp high: the weight sits at the left with the time below it, sharing
        // its left edge, and the check mark is pinned to the right and centred vertically.
        2 -> object : ItemHolder<UnKnownData>() {
            lateinit var weightTv: TextView
            lateinit var timeTv: TextView
            lateinit var chooseIv: ImageView

            override fun createView(context: Context): RelativeLayout {

                return context.relativeLayout {
                    layoutParams = ViewGroup.LayoutParams(matchParent, dip(55))
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL
                    weightTv = textView {
                        id = nextViewId()
                        font(15f, Color.BLACK)
                    }.lparams {
                        marginStart = dip(15)
                    }
                    timeTv = textView {
                        id = nextViewId()
                        font5()
                    }.lparams {
                        below(weightTv)
                        sameLeft(weightTv)
                    }
                    // Starts hidden; bind and handleClick show it only while the item is checked.
                    chooseIv = imageView {
                        id = nextViewId()
                        visibility = View.GONE
                        // The check bitmap is decoded and recoloured with the adapter's color each
                        // time a row view is created, not once per adapter.
                        setImageBitmap(ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(context.resources, R.drawable.choose_blue_background),  color))
                    }.lparams {
                        alignParentEnd()
                        marginEnd = dip(15)
                        centerVertically()
                    }
                }
            }

            override fun bind(data: UnKnownData, position: Int) {
                // The weight label is built from the context so the unit follows the user's
                // setting; styleLeadingNumber then colours the number at its start black.
                weightTv.text = StringUtils.styleLeadingNumber(WeightUnitUtils.formatWeightWithLabel(data.weight, context), Color.BLACK)
                // the timestamp is stored in seconds
                timeTv.text = DateUtils.formatWithPattern(Date(data.timestamp.toLong() * 1000), context.resources.getString(R.string.date_format_second))
                // Setting visibility on every bind, in both directions, keeps a recycled view from
                // showing the previous item's check mark.
                chooseIv.visibility = if (data.checked) View.VISIBLE else View.GONE
            }

            override fun handleClick(data: UnKnownData, position: Int) {
                // The flag is changed before the icon and the listener, so both see the new state
                // without a rebind.
                data.checked = !data.checked
                chooseIv.visibility = if (data.checked) View.VISIBLE else View.GONE
                selectListener(data,position)
            }

        }
        // Month header, 28dp on a light grey band, showing the Date as year and month only.
        1 -> object : ItemHolder<Date>() {

            lateinit var timeTv: TextView
            override fun createView(context: Context) = context.ankoView(horizontalLayoutFactory, 1) {
                layoutParams = ViewGroup.LayoutParams(matchParent, dip(28))
                backgroundColor = context.resources.getColor(R.color.color_gray_f2f2f2)

                timeTv = textView {
                    font3()
                }.lparams {
                    marginStart = dip(15)
                    gravity = Gravity.CENTER_VERTICAL
                }
            }

            override fun bind(data: Date, position: Int) {
                timeTv.text = DateUtils.formatWithPattern(data, context.getString(R.string.date_format_calendar_year_month))
            }
        }
        else -> object : ItemHolder<String>() {

            lateinit var distributeTv: TextView
            override fun createView(context: Context) = context.relativeLayout {
                layoutParams = ViewGroup.LayoutParams(matchParent, dip(60))
                backgroundColor = Color.WHITE

                distributeTv = textView {
                    font2()
                }.lparams {
                    centerInParent()
                }
            }

            // The string is shown as is, centred in a 60dp white row.
            override fun bind(data: String, position: Int) {
                distributeTv.text = data
            }
        }
    }
}, { data, _ ->
    // item types: 2 = measurement, 1 = date header, 0 = text row
    when (data) {
        is UnKnownData -> 2
        is Date -> 1
        else -> 0
    }
})
