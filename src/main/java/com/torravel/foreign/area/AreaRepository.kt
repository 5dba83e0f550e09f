package com.torravel.foreign.area

import app.base.ui.ApiClient
import app.base.ui.net.prepareThread
import h.e_2
import retrofit2.q.c_2
import retrofit2.q.o

object AreaRepository : ApiClient<AreaRepository.AreaApi>() {

    override val serviceProvider: () -> AreaApi = { retrofit.d(AreaApi::class.java) }

    /**
     * Sends areaCode as the form field area_code and returns the call after prepareThread is
     * applied.
     */
    fun setAreaCode(areaCode: String): e_2<AreaResult> {
        return service.postAreaCode(areaCode).prepareThread()
    }

    interface AreaApi {

        @retrofit2.q.e_2
        @o("commons/set_area_code.json")
        fun postAreaCode(@c_2("area_code") areaCode: String): e_2<AreaResult>


    }
}
