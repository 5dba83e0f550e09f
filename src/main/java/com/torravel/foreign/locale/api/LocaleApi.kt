package com.torravel.foreign.locale.api

import app.base.net.api.ApiClient
import app.base.ui.ApiResult
import app.base.net.api.prepareThread
import h.e_2
import retrofit2.q.c_2
import retrofit2.q.p

/**
 * Private constructor; callers use instance.
 */
class LocaleApi private constructor() : ApiClient<LocaleApi.ResetLocaleService>() {

    interface ResetLocaleService {
        @retrofit2.q.e_2
        @p("users/reset_locale.json")
        fun resetLocale(@c_2("locale") locale: String?): e_2<ApiResult>
    }

    override val serviceProvider: () -> ResetLocaleService
        get() = serviceFactory

    companion object {
        val instance = LocaleApi()

        /**
         * The lambda reads instance only when invoked, so declaring it after instance is fine.
         */
        private val serviceFactory: () -> ResetLocaleService = {
            instance.retrofit.d(ResetLocaleService::class.java)
        }
    }

    fun requestLocaleReset(locale: String): e_2<ApiResult> {
        return prepareThread(service.resetLocale(locale))
    }
}
