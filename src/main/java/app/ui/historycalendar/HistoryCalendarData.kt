/*
 * Builds a month grid from a chosen date and measurement records. Days from the previous month pad
 * the start so the grid begins on Sunday. Each day of the month then becomes an item that is
 * flagged as today or as the chosen day, and that holds the records dated that day.
 */
package app.ui.historycalendar

import com.torravel.foreign.g.measure.MeasureRecord
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * 历史日历界面的数据
 * date 月份
 * dataList 一个月每天的数据，前面补齐上月的日期
 */
data class HistoryCalendarData(
        val date: Date,
        val dataList: ArrayList<HistoryCalendarItemData>) {

    constructor(chooseDate: Date, datas: List<MeasureRecord> = listOf()) : this(chooseDate, arrayListOf<HistoryCalendarItemData>()) {
        val calendar = Calendar.getInstance()
        calendar.time = chooseDate

        //当月的第一天的时间串
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDay = calendar.time
        //计算出第一天是星期几
        val firstDayWeekDay = calendar.get(Calendar.DAY_OF_WEEK)
        val monthSize = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        //前一个月的日期
        //补齐空缺数据
        for (i in 0..firstDayWeekDay - 2) {
            // For a month that starts on Wednesday (DAY_OF_WEEK 4), i runs 0..2 and gives offsets
            // -3, -2 and -1; a Sunday start (1) adds no padding.
            val offset = i - (firstDayWeekDay - 1)
            val preMonthDay = DateUtils.addDays(firstDay, offset)
            dataList.add(HistoryCalendarItemData(preMonthDay).apply { isCurMonth = false })
        }

        val now = Date()
        //当月数据
        var offset = 0
        for (i in 0..monthSize - 1) {
            val curMonthDay = DateUtils.addDays(firstDay, i)

            val itemData = HistoryCalendarItemData(curMonthDay).apply {
                isToday = DateUtils.isSameDay(curMonthDay, now)
                itselfSelected = DateUtils.isSameDay(curMonthDay, chooseDate)
                // Inside apply, dataList is the day item's record list. The offset only moves
                // forward on a match, so datas is expected sorted ascending and dated within the
                // month.
                while (offset < datas.size && DateUtils.isSameDay(curMonthDay, datas[offset].getDate())) {
                    dataList.add(datas[offset])
                    ++offset
                }
            }
            dataList.add(itemData)
        }

        DebugLog.logDebug("" + dataList.size)
    }
}
