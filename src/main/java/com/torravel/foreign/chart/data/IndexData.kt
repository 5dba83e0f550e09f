/*
 * Holds a name alongside two integer fields, imageRes and type.
 */
package com.torravel.foreign.chart.data

data class IndexData(val name: String, val imageRes: Int, val type: Int)
