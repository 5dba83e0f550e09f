/*
 * Holds the server's reply to an area-code request, read by Gson from the status_code and method
 * fields.
 */
package com.torravel.foreign.area

import com.google.gson.annotations.SerializedName

data class AreaResult(

        @SerializedName("status_code")
        private val statusCode: Int,

        @SerializedName("method")
        val method: Int) {

    fun isSuccess(): Boolean {
        // Success means the status code is exactly 20000; any other code counts as failure.
        return statusCode == 20000
    }

    override fun toString(): String {
        return "AreaResult(code=$statusCode, method=$method)"
    }


}
