/*
 * Gson-parsed status envelope; isSuccess is true only for code 20000.
 */
package app.base.ui

import com.google.gson.annotations.SerializedName

data class ApiResult(
        @SerializedName("status_code") val code: Int,
        @SerializedName("status_message") val message: String?
) {
    fun isSuccess() = code == 20000
}
