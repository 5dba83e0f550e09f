package com.torravel.foreign.domain.measure.dao

import com.google.gson.annotations.SerializedName
import com.torravel.foreign.domain.girth.BodyMeasurement

data class MeasuredDataListResult(@SerializedName("status_code") val status: Int,
                                  @SerializedName("last_at") val lastSynTime: Long,
                                  @SerializedName("previous_at") val previousTime: Long,
                                  @SerializedName("previous_flag") val previousFlag: Int,
                                  @SerializedName("previous_ary") val previousList: List<BodyMeasurement>?,
                                  @SerializedName("last_ary") val lastList: List<BodyMeasurement>?,
                                  @SerializedName("delete_ary") val deleteArray: List<Long>?,
                                  @SerializedName("measurements") val measuredDataList: List<BodyMeasurement>?)
