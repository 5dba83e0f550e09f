/*
 * Common contract for stored measurement records. Records compare only by measurement timestamp,
 * so ids, user and scale play no part in sorting.
 */
package com.torravel.foreign.g.measure

import java.util.Date

/**
 * 测量记录
 */

interface MeasureRecord : Comparable<MeasureRecord> {

    val internalModel: String
    var isHistorySelected: Boolean
    fun getMeasureTimeStamp(): Long
    fun getDate(): Date
    val userId: Long
    val serverId: Long
    val scaleName: String

    /**
     * Newer measurements sort first. Equal timestamps compare as 0.
     */
    override fun compareTo(other: MeasureRecord): Int {
        // Swapping receiver and argument reverses the natural order: for timestamps 200 and 100,
        // the 200 record compares as -1 and sorts first.
        return other.getMeasureTimeStamp().compareTo(getMeasureTimeStamp())
    }

}
