/*
 * Builds and fills one row of a report list: a white strip with a triangle marker, then a
 * body-shape image with caption, a bar view or a plain text line. createView must run before bind,
 * because bind reads the lateinit views that createView assigns. bind places the triangle using
 * the grid layout manager's selected position and span count. It then picks which views show from
 * data.isValid, data.type, data.value and data.boundaries. When clickable, a tap selects the item
 * in the grid manager and sends a local broadcast carrying the item's name resource.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.helper.font5
import app.ui.helper.font6
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.widget.report.NewReportBarView
import com.torravel.foreign.report.ReportItemData
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * clickable is fixed per holder and decides whether bind attaches a tap listener to the root
 * layout.
 */
class ReportItemViewHolder(
    val indicateGridLayoutManager: IndicateGridLayoutManager,
    private val clickable: Boolean
) : ItemHolder<ReportItemData>() {

    /**
     * Assigned inside createView and read in bind; touching any of these before createView runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var rootRl: RelativeLayout
    lateinit var triangleIv: ImageView
    lateinit var bodyShapeIv: ImageView
    lateinit var bodyShapeTv: TextView
    lateinit var reportBarView: NewReportBarView
    lateinit var reportItemTv: TextView

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            rootRl = this
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent)
            backgroundColor = 0xFFF4F4F4.toInt()
            setPaddingRelative(0, 0, 0, dip(15))

            // Gets an id so that the body image and the bar can be positioned below it.
            val triangleRl = relativeLayout {
                id = nextViewId()
                backgroundColor = Color.WHITE

                triangleIv = imageView {
                    imageResource = R.drawable.top_triangle
                }
            }.lparams(width = matchParent)

            // Sits below the triangle strip with the same 15dp top margin as the bar, so the two
            // overlap; bind never makes both visible at once.
            bodyShapeIv = imageView {
                id = nextViewId()
            }.lparams {
                below(triangleRl)
                marginStart = dip(30)
                topMargin = dip(15)
            }

            // Has no below rule, so it is placed only by margins from the parent's top-start
            // corner (70dp in, 40dp down), over the body image.
            bodyShapeTv = textView {
                id = nextViewId()
                font5()
            }.lparams {
                marginStart = dip(70)
                topMargin = dip(40)
            }

            // Built outside the Anko DSL, so it joins the layout only through the explicit addView
            // below; its height is fixed at 50dp.
            reportBarView = NewReportBarView(context).apply {
                id = nextViewId()
                setPaddingRelative(0, dip(25), 0, 0)
                // applies to the root layout, not to the bar view
                this@relativeLayout.gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(matchParent, dip(50)) {
                below(triangleRl)
                topMargin = dip(15)
            }
            addView(reportBarView)

            reportItemTv = textView {
                id = nextViewId()
                font6()
            }.lparams {
                // Order matters: verticalMargin sets top and bottom to 10dp, then the later
                // topMargin overrides the top to 5dp.
                verticalMargin = dip(10)
                below(reportBarView)
                marginStart = dip(20)
                topMargin = dip(5)
            }
        }
    }

    /**
     * Example with integer division: spanCount 4, screenWidth 1080, selectedPosition 5 and a 40px
     * triangle give column 1, a column width of 270, 270 + 135 - 20 = 385px.
     */
    override fun bind(data: ReportItemData, position: Int) {
        // centre the triangle under the selected column of the grid
        val triangleLeft =
            (indicateGridLayoutManager.selectedPosition % indicateGridLayoutManager.spanCount) * (DensityUtils.screenWidth / indicateGridLayoutManager.spanCount) + (DensityUtils.screenWidth / indicateGridLayoutManager.spanCount / 2) - (triangleIv.drawable.intrinsicWidth / 2)

        // Fresh params replace those from createView on every bind, so marginStart is the only
        // thing that positions the triangle.
        val params = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        params.marginStart = triangleLeft
        triangleIv.layoutParams = params

        if (clickable)
            rootRl.setOnClickListener {
                indicateGridLayoutManager.selectItem(data)
                // Receivers registered for "broadcast_show_chart" read the name resource from
                // "extra_chart_name".
                val intent = Intent("broadcast_show_chart").putExtra("extra_chart_name", data.nameRes)

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }


        // Invalid data shows only the text line, whatever its type.
        if (!data.isValid) {
            bodyShapeIv.visibility = View.GONE
            bodyShapeTv.visibility = View.GONE

            reportBarView.visibility = View.GONE
            reportItemTv.visibility = View.VISIBLE
            reportItemTv.text = data.textInfo
        } else {

            // A type outside 0 to 16 matches no branch, so the views keep whatever visibility they
            // had before.
            when (data.type) {
                // body shape image with caption
                0 -> {
                    bodyShapeIv.visibility = View.VISIBLE
                    bodyShapeTv.visibility = View.VISIBLE

                    reportBarView.visibility = View.GONE
                    reportItemTv.visibility = View.GONE
                    bodyShapeIv.setImageResource(data.barResId)
                    bodyShapeTv.text = data.textInfo
                }

                // text only
                1 -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE

                    reportBarView.visibility = View.GONE
                    reportItemTv.visibility = View.VISIBLE
                    reportItemTv.text = data.textInfo

                }

                // bar shown only when a value is present
                2, 3 -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE

                    // A value of exactly 0f shows only the text; any other value also shows the
                    // bar, provided boundaries are non-empty.
                    if (data.value == 0f) {
                        reportBarView.visibility = View.GONE
                        reportItemTv.visibility = View.VISIBLE
                        reportItemTv.text = data.textInfo
                    } else {
                        reportItemTv.visibility = View.VISIBLE
                        if (data.boundaries != null && data.boundaries!!.size > 0) {
                            reportBarView.visibility = View.VISIBLE
                            reportBarView.setData(data)
                        } else {
                            reportBarView.visibility = View.GONE
                        }
                        reportItemTv.text = data.textInfo
                    }

                }


                // bar shown whenever boundaries exist
                4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 -> {

                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE

                    reportItemTv.visibility = View.VISIBLE
                    if (data.boundaries != null && data.boundaries!!.size > 0) {
                        reportBarView.visibility = View.VISIBLE
                        reportBarView.setData(data)
                    } else {
                        reportBarView.visibility = View.GONE
                    }
                    reportItemTv.text = data.textInfo
                    val compare = CompareResultData()
                    compare.bmiDif = 30f

                }

            }

        }

    }
}
