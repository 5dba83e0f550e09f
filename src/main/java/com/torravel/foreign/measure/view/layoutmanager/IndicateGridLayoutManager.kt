/*
 * Lays out a grid of report items in which tapping an item puts a full-width expanded copy at the
 * start of the next row, and keeps the divider decoration in step with that. selectItem works out
 * the new expanded slot, edits the adapter through removeSelectedIndicator and adapter.set, then
 * calls refreshDecoration. refreshDecoration rebuilds the decoration's excluded positions through
 * padIndicateList and re-attaches the decoration. The span lookup, selectItem and
 * refreshDecoration all read indicatorPosition and selectedPosition. When indicatorFirst is set,
 * adapter position 0 is an extra full-width cell and list indices are offset by one.
 */
package com.torravel.foreign.measure.view.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.recycler.decoration.DividerItemDecoration
import com.torravel.foreign.report.ReportItemData

class IndicateGridLayoutManager(val indicatorFirst: Boolean, private val gridItemDecoration: DividerItemDecoration,
                                context: Context,
                                spanCount: Int) : GridLayoutManager(context, spanCount) {
    /**
     * These three must be assigned before selectItem, refreshDecoration or removeSelectedIndicator
     * runs, or access throws.
     */
    lateinit var indicateRecyclerView: RecyclerView
    lateinit var adapter: BaseListAdapter<Any, Any>
    lateinit var indicateList: List<ReportItemData>
    /**
     * Grid slot of the expanded copy counted without the leading cell, or -1 when nothing is
     * expanded.
     */
    var indicatorPosition = -1
        private set
    private var hideIndicators = false

    /** Mode 2 is the placeholder grid shown without a report. */
    fun setMode(mode: Int) {
        hideIndicators = mode == 2
    }
    /**
     * Index into indicateList of the selected item, or -1 when nothing is selected.
     */
    var selectedPosition = -1
        private set

    init {
        // Full-width cells span all columns, every other cell takes one
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position == 0) {
                    // The leading cell is full width only when indicatorFirst is set.
                    return if (indicatorFirst) this@IndicateGridLayoutManager.spanCount else 1
                }
                val indicatorPos = if (indicatorFirst) {
                    position - 1
                } else {
                    position
                }
                // The last adapter item is full width with a leading cell and a single column
                // without one, unless it is the expanded copy.
                return if (position == itemCount - 1 && indicatorPos != indicatorPosition) {
                    if (indicatorFirst) {
                        this@IndicateGridLayoutManager.spanCount
                    } else {
                        1
                    }
                } else {
                    if (indicatorPos == indicatorPosition) {
                        this@IndicateGridLayoutManager.spanCount
                    } else {
                        1
                    }
                }
            }
        }
    }

    fun selectItem(data: ReportItemData) {
        // A missing type gives indexOf(null), which returns -1.
        val index = indicateList.indexOf(indicateList.find { it.type == data.type })
        if (index < 0) {
            return
        }
        // Any previous expanded copy is taken out before the new state is decided.
        removeSelectedIndicator(data)
        // Tapping the selected item again collapses it and clears both positions.
        if (selectedPosition == index) {
            indicatorPosition = -1
            selectedPosition = -1
            data.isExtend = false
            data.isExpanded = false
        } else {
            // The expanded copy goes to the start of the row below the selected item
            val row = index / spanCount
            // With spanCount 3, index 4 sits in row 1, so indicatorPosition becomes 6, or target 7
            // when there is a leading cell.
            indicatorPosition = spanCount * (row + 1)
            data.isExpanded = true
            var targetPosition = indicatorPosition
            if (indicatorFirst) {
                targetPosition += 1
            }
            if (selectedPosition >= 0) {
                indicateList[selectedPosition].isExpanded = false
            }
            adapter.set(data.copy(isExtend = true), targetPosition)
            selectedPosition = index
            adapter.notifyDataSetChanged()
            // The list scrolls only when the new copy would land below the last visible item.
            if (findLastVisibleItemPosition() < targetPosition) {
                indicateRecyclerView.scrollToPosition(targetPosition)
            }
        }
        refreshDecoration()
    }

    /**
     * Only resets the indices and decoration; adapter items are left as they are.
     */
    fun clearSelection() {
        indicatorPosition = -1
        selectedPosition = -1
        refreshDecoration()
    }

    // Marks the blank cells that fill up the last row of three
    fun padIndicateList() {
        // The row width is fixed at 3 here rather than taken from spanCount. For example, 7 items
        // give 2 blank cells at positions 7 and 8, plus one for a leading cell and one for an
        // expanded copy.
        if (indicateList.size % 3 > 0) {
            val paddingCount = 3 - indicateList.size % 3
            for (i in 0 until paddingCount) {
                val position = i + indicateList.size + (if (indicatorFirst) 1 else 0) + (if (selectedPosition == -1) 0 else 1)
                gridItemDecoration.rightExcludedPositions.add(position)
                // In mode 2, blank cells keep their bottom divider.
                if (!hideIndicators) {
                    gridItemDecoration.bottomExcludedPositions.add(position)
                }
            }
        }
    }

    fun refreshDecoration() {
        gridItemDecoration.rightExcludedPositions.clear()
        gridItemDecoration.bottomExcludedPositions.clear()
        padIndicateList()
        if (selectedPosition >= 0) {
            gridItemDecoration.bottomExcludedPositions.add(selectedPosition)
            // The bottom divider is dropped for the whole row of three holding the selection. For
            // example, selectedPosition 4 excludes 3, 4 and 5.
            when (selectedPosition % 3) {
                0 -> {
                    gridItemDecoration.bottomExcludedPositions.add(selectedPosition + 1)
                    gridItemDecoration.bottomExcludedPositions.add(selectedPosition + 2)
                }
                1 -> {
                    gridItemDecoration.bottomExcludedPositions.add(selectedPosition - 1)
                    gridItemDecoration.bottomExcludedPositions.add(selectedPosition + 1)
                }
                else -> {
                    gridItemDecoration.bottomExcludedPositions.add(selectedPosition - 1)
                    gridItemDecoration.bottomExcludedPositions.add(selectedPosition - 2)
                }
            }
            if (indicatorFirst) {
                // With a leading cell, every bottom exclusion is moved up by one.
                val shiftedPositions = gridItemDecoration.bottomExcludedPositions.map { it + 1 }
                gridItemDecoration.bottomExcludedPositions.clear()
                gridItemDecoration.bottomExcludedPositions.addAll(shiftedPositions)
            }
        }
        // Re-attaching the decoration makes the list redraw it
        indicateRecyclerView.removeItemDecoration(gridItemDecoration)
        indicateRecyclerView.addItemDecoration(gridItemDecoration)
    }


    fun removeSelectedIndicator(data: ReportItemData) {
        if (selectedPosition >= 0) {
            // The copy is found by its isExtend flag, not by the data argument.
            val index = adapter.items.indexOfFirst { it is ReportItemData && it.isExtend }
            if (index >= 0) {
                adapter.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
