/*
 * Wraps a Retrofit service that checks an email or account name with the server, and updates a
 * locally stored user's weight and time from a body measurement. serviceProvider tells the base
 * client how to build the service from retrofit, and validateUser only forwards its two nullable
 * query values. The user repository is created on first use and reused by each update.
 */
package com.torravel.foreign.api

import app.base.ui.ApiClient
import app.base.ui.ApiResult
import app.base.ui.prepareThread
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.user.repository.UserRepository
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

object UserDataApi : ApiClient<UserDataApi.UserValidationService>() {

    private val entityLazy = lazy { UserRepository() }

    override val serviceProvider: () -> UserValidationService = {
        retrofit.create(UserValidationService::class.java)
    }

    fun validateUser(email: String?, accountName: String?): Observable<ApiResult> {
        return service.validateUserColumn(email, accountName).prepareThread()
    }

    // Takes over the measurement's weight and time when it is newer than the user's stored one
    fun updateUserTimestamp(id: Long, measurement: BodyMeasurement?) {
        val user = getUserRepository().loadUserById(id)
        // A null measurement gives 0, so it can never count as newer than the user's stored time.
        val timestamp = measurement?.timeStamp ?: 0L
        // The user's stored time is compared in milliseconds, and a missing one counts as 0.
        val userTimestamp = user?.timeStamp?.time ?: 0L
        if (timestamp > userTimestamp) {
            user.weight = measurement!!.weight
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                // Formatting and parsing again drops the milliseconds, so 1700000000123 is stored
                // as 1700000000000; if parsing fails, the weight has already changed but the old
                // time stays.
                user.timeStamp = dateFormat.parse(dateFormat.format(timestamp))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else if (userTimestamp == 0L) {
            user.weight = 0.0f
        }
        // Runs in every branch, so the user is saved even when nothing changed.
        getUserRepository().updateUser(user)
    }

    private fun getUserRepository(): UserRepository {
        return entityLazy.value
    }

    interface UserValidationService {
        @GET("users/validate_user_column.json")
        fun validateUserColumn(
            @Query("email") email: String?,
            @Query("account_name") accountName: String?
        ): Observable<ApiResult>
    }
}
