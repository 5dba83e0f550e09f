package com.torravel.foreign.api

import app.base.ui.ApiResult
import app.base.ui.RetrofitService
import app.base.ui.prepareThread
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * Binds the privacy policy endpoint to the shared Retrofit setup; the provider builds the service
 * from retrofit.
 */
object PrivacyPolicyApi : RetrofitService<PrivacyPolicyApi.PrivacyPolicyService>() {

    override val serviceProvider: () -> PrivacyPolicyService = {
        retrofit.create(PrivacyPolicyService::class.java)
    }

    /**
     * The locale is sent unchanged as the "locale" query parameter.
     */
    fun fetchPrivacyPolicy(locale: String): Observable<ApiResult> {
        return service.getPrivacyPolicy(locale).prepareThread()
    }

    interface PrivacyPolicyService {
        @GET("user/home/privacy_policy")
        fun getPrivacyPolicy(@Query("locale") locale: String): Observable<ApiResult>
    }
}
