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
     * Newer measurements sort first. This never returns 0: equal timestamps compare as 1 in both
     * directions.
     */
    override fun compareTo(other: MeasureRecord): Int {
        return if (getMeasureTimeStamp() - other.getMeasureTimeStamp() > 0) -1
        else 1
    }

}
