/*
 * Builds a list adapter that renders a mixed list of CompareResultData and ReportItemData items.
 * CellTypeSelector maps each item to a type number, and CellFactory maps that number to the
 * ItemHolder that draws it. The colour, highlight flag and grid layout manager given to the
 * adapter are passed through the factory to the cells it creates.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.widget.FrameLayout
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.report.ReportItemData
import org.jetbrains.anko.frameLayout

class IndicateAdapter(private val context: Context, private val cells: ItemHolder<CompareResultData>?,
                      private val gridLayoutManager: IndicateGridLayoutManager, themeColor:Int,
                      private val highlight: Boolean = false)
    : BaseListAdapter<Any, Any>(emptyList<Any>(),
        CellFactory(themeColor, highlight, cells, gridLayoutManager),
        CellTypeSelector) {

    private var themeColor: Int = themeColor

    private class CellFactory(val themeColor: Int, val highlight: Boolean, val cells: ItemHolder<CompareResultData>?, val gridLayoutManager: IndicateGridLayoutManager) : Function1<Int, ItemHolder<*>> {
        override fun invoke(type: Int): ItemHolder<*> {
            return when (type) {
                // Every type 0 item gets the same holder instance passed in as cells, so cells
                // must be non-null whenever a CompareResultData item is in the list.
                0 -> cells!!
                1 -> ValueCell(themeColor, gridLayoutManager)
                2 -> ReportItemViewHolder(gridLayoutManager, highlight)
                3 -> ReportItemCell(themeColor, highlight)
                else -> PlaceholderCell()
            }
        }

        private class PlaceholderCell : ItemHolder<String>() {
            override fun createView(context: Context): FrameLayout {
                return context.frameLayout {}
            }

            override fun bind(data: String, position: Int) {

            }
        }
    }

    private object CellTypeSelector : Function2<Any, Int, Int> {
        /**
         * isWeightScaleData is checked before isExtend, so a ReportItemData item with both flags
         * set gets type 3. Any other kind of item maps to -1, which the factory turns into an
         * empty PlaceholderCell.
         */
        override fun invoke(data: Any, position: Int) = when (data) {
            is CompareResultData -> 0
            is ReportItemData -> if (data.isWeightScaleData) 3 else if (data.isExtend) 2 else 1
            else -> -1
        }
    }
}
