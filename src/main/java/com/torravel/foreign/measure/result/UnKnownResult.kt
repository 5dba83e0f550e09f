/*
 * Gson wrapper around the JSON array of UnKnownData records.
 */
package com.torravel.foreign.measure.result

import com.google.gson.annotations.SerializedName

data class UnKnownResult(@SerializedName("measurement_temps_ary") val unknownDataList: ArrayList<UnKnownData>? = null)
