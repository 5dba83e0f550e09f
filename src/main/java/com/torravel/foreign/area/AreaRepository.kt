/*
 * Sends an area code to the server as a form-encoded POST and returns the parsed AreaResult as an
 * Observable, after applying prepareThread to it.
 */
package com.torravel.foreign.area

import app.base.ui.ApiClient
import app.base.ui.prepareThread
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.POST

object AreaRepository : ApiClient<AreaRepository.AreaApi>() {

    /**
     * The Retrofit service comes from the retrofit instance held by ApiClient.
     */
    override val serviceProvider: () -> AreaApi = { retrofit.create(AreaApi::class.java) }

    fun setAreaCode(areaCode: String): Observable<AreaResult> {
        return service.postAreaCode(areaCode).prepareThread()
    }

    interface AreaApi {

        @retrofit2.http.FormUrlEncoded
        @POST("commons/set_area_code.json")
        fun postAreaCode(@Field("area_code") areaCode: String): Observable<AreaResult>


    }
}
