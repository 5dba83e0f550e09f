/*
 * Holds a parsed response with a status code, two timestamps with their body-measurement lists, an
 * integer flag, a list of Long values under the delete key and a full measurement list, each
 * property mapped by Gson to its snake_case JSON key.
 */
package com.torravel.foreign.domain.measure.dao

import com.google.gson.annotations.SerializedName
import com.torravel.foreign.domain.girth.BodyMeasurement

data class MeasuredDataListResult(@SerializedName("status_code") val statusCode: Int,
                                  @SerializedName("last_at") val lastAt: Long,
                                  @SerializedName("previous_at") val previousAt: Long,
                                  @SerializedName("previous_flag") val previousFlag: Int,
                                  @SerializedName("previous_ary") val previousList: List<BodyMeasurement>,
                                  @SerializedName("last_ary") val lastList: List<BodyMeasurement>,
                                  @SerializedName("delete_ary") val deleteArray: List<Long>,
                                  @SerializedName("measurements") val measuredDataList: List<BodyMeasurement>)
