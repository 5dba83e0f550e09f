/*
 * Draws grid-style dividers on top of a RecyclerView's children: a vertical bar along the right
 * edge and a horizontal bar under the bottom edge of each visible child. Instances are configured
 * through the nested Builder, which fills in a 1dp default width when none was set. onDrawOver
 * runs both drawing passes. Each pass skips the adapter's last item unless includeLast is set, and
 * also skips positions that callers add to the public exclusion lists. getItemOffsets reserves no
 * space, so the bars are painted into the space that already exists at those edges.
 */
package com.torravel.foreign.recycler.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torravel.foreign.util.display.DensityUtils

class DividerItemDecoration : RecyclerView.ItemDecoration() {

    private var color: Int = 0
    private var width: Float = 0.toFloat()
    private var horizontalInset: Int = 0
    private var includeLast: Boolean = false
    private var verticalInset: Int = 0
    /**
     * These are adapter positions that get no right-hand bar. Callers may fill the list after
     * build, and the next draw uses it.
     */
    val rightExcludedPositions: ArrayList<Int> = ArrayList()
    /**
     * Holds adapter positions that get no bottom bar, read on every draw in the same way.
     */
    val bottomExcludedPositions: ArrayList<Int> = ArrayList()


    class Builder {
        private var color: Int = 0
        private var width: Float = 0.toFloat()
        private var verticalInset: Int = 0
        private var horizontalInset: Int = 0
        private var includeLast: Boolean = false

        fun setColor(color: Int): Builder {
            this.color = color
            return this
        }

        // build calls this, so a Builder left at width 0 still yields a line one dp thick,
        // converted to pixels.
        fun applyDefaultWidth() {
            if (width == 0f) {
                width = DensityUtils.dpToPx(1f).toFloat()
            }
        }

        fun setIncludeLast(includeLast: Boolean): Builder {
            this.includeLast = includeLast
            return this
        }

        fun setVerticalInset(verticalInset: Int): Builder {
            this.verticalInset = verticalInset
            return this
        }

        fun setWidth(width: Float): Builder {
            this.width = width
            return this
        }

        fun build(): DividerItemDecoration {
            applyDefaultWidth()
            val decoration = DividerItemDecoration()
            decoration.color = color
            decoration.width = width
            decoration.horizontalInset = horizontalInset
            decoration.includeLast = includeLast
            decoration.verticalInset = verticalInset

            return decoration
        }
    }

    /**
     * outRect is never changed, so no room is added around items and the bars overlap existing
     * space.
     */
    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State) {
        if (shouldSkip(parent, view)) {
            return
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView,
                   state: RecyclerView.State) {
        // A new Paint is made on each call and carries only the color; its default fill style
        // makes drawRect paint solid bars.
        val paint = Paint()
        paint.color = color
        drawVerticalDividers(canvas, parent, paint)
        drawHorizontalDividers(canvas, parent, paint)
    }

    private
    fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView, paint: Paint) {
        (0..parent.childCount-1).forEach {
            val child = parent.getChildAt(it)
            val position = parent.getChildAdapterPosition(child)
            if ((!shouldSkip(parent, child)) && !(rightExcludedPositions.contains(position))
            ) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The bar starts just past the right margin and is width pixels wide, with
                // verticalInset trimmed at top and bottom; e.g. a child spanning 0 to 100 with
                // inset 10 gets a bar from 10 to 90.
                val left = child.right + params.rightMargin
                val right = left + width
                canvas.drawRect(left.toFloat(),
                        (child.top + verticalInset).toFloat(),
                        right,
                        (child.bottom - verticalInset).toFloat(),
                        paint)
            }
        }
    }

    fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView, paint: Paint) {

        (0..parent.childCount-1).forEach {
            val child = parent.getChildAt(it)
            val position = parent.getChildAdapterPosition(child)
        if ((!shouldSkip(parent, child)) && !(bottomExcludedPositions.contains(position))) {
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The bar extends width pixels past the inset left edge, e.g. left 100, inset 0 and
            // width 2 give a start at 98.
            val left = child.left + horizontalInset - width
            val right = child.right - horizontalInset
            // The bar begins below the bottom margin and is width pixels tall.
            val top = (child.bottom + params.bottomMargin).toFloat()
            val bottom = top + width
            canvas.drawRect(left, top, right.toFloat(), bottom, paint)
        }
        }
    }

    private fun shouldSkip(parent: RecyclerView, child: View): Boolean {
        val position = parent.getChildAdapterPosition(child)
        // Only the adapter's final position is skipped, e.g. position 4 of 5 items when
        // includeLast is false; the !! throws if the list has no adapter.
        return !includeLast && position == parent.adapter!!.itemCount - 1
    }
}
