/*
 * Retrofit client that sends a locale to the server as a form-encoded PUT. serviceProvider gives
 * ApiClient a factory that builds ResetLocaleService from the shared instance's retrofit.
 * requestLocaleReset calls that service through the base class and applies prepareThread.
 */
package com.torravel.foreign.locale.api

import app.base.ui.ApiClient
import app.base.ui.ApiResult
import app.base.ui.prepareThread
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.PUT

class LocaleApi private constructor() : ApiClient<LocaleApi.ResetLocaleService>() {

    interface ResetLocaleService {
        @retrofit2.http.FormUrlEncoded
        @PUT("users/reset_locale.json")
        fun resetLocale(@Field("locale") locale: String?): Observable<ApiResult>
    }

    override val serviceProvider: () -> ResetLocaleService
        get() = serviceFactory

    companion object {
        @JvmField val instance = LocaleApi()

        private val serviceFactory: () -> ResetLocaleService = {
            instance.retrofit.create(ResetLocaleService::class.java)
        }
    }

    fun requestLocaleReset(locale: String?): Observable<ApiResult> {
        return service.resetLocale(locale).prepareThread()
    }
}
