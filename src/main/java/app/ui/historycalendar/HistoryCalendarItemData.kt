/*
 * Holds one calendar day: its date, its display flags and the measurement records dated that day.
 */
package app.ui.historycalendar

import com.torravel.foreign.g.measure.MeasureRecord
import java.util.Date

/**
 * 历史日历某一天的信息
 * @date是这一天，不是this.dataList[0].date
 */
data class HistoryCalendarItemData(
        val date: Date,
        var isCurMonth: Boolean = true,
        var isToday: Boolean = false,
        var itselfSelected: Boolean = false,
        var isChose: Boolean = false,
        val dataList: ArrayList<MeasureRecord> = arrayListOf()) {

    fun hasData() = dataList.count() > 0

    fun hasSelectedData() = hasData() && hasHistorySelected()

    /**
     * Only records whose isHistorySelected equals true count, so hasSelectedData needs at least
     * one such record.
     */
    fun hasHistorySelected() = dataList.any { it.isHistorySelected == true }
}
