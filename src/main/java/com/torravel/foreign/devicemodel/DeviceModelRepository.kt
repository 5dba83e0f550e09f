/*
 * Builds device-model requests on a Retrofit service and passes every Observable through
 * prepareThread before returning it. fetchDeviceModel first looks the MAC up in the local
 * TorraVelDeviceDao table and picks its query parameters by whether a row exists. fetchBaseInfo
 * sends a request with no parameters. The DAO is resolved from DatabaseManager on first use.
 */
package com.torravel.foreign.devicemodel

import app.base.ui.ApiClient
import app.base.ui.prepareThread
import com.google.gson.JsonObject
import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.Query

object DeviceModelRepository : ApiClient<DeviceModelRepository.DeviceModelService>() {

    val dao: TorraVelDeviceDao by lazy { DatabaseManager.instance.daoSession.torraVelDeviceDao }

    private val serviceFactory: () -> DeviceModelService = { retrofit.create(DeviceModelService::class.java) }

    override val serviceProvider: () -> DeviceModelService
        get() = serviceFactory

    fun fetchDeviceModel(mac: String): Observable<JsonObject> {
        val device = dao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.Mac.eq(mac))
                .build().unique()
        val startTime = (System.currentTimeMillis() / 1000).toString() //start_time 参数，秒为单位
        return if (device != null) {
            return service.fetchModel(mac, null, null).prepareThread()
        } else {
            service.fetchModel(mac, "1", startTime).prepareThread()
        }
    }

    fun fetchBaseInfo(): Observable<JsonObject> {
        return service.fetchHomeInfo().prepareThread()
    }

    interface DeviceModelService {

        @GET("devices/get_model.json")
        fun fetchModel(@Query("mac") mac: String, @Query("link_status") linking: String?, @Query("start_time") startTime: String?): Observable<JsonObject>

        @GET("http://device-info.example")
        fun fetchHomeInfo() : Observable<JsonObject>

    }
}
