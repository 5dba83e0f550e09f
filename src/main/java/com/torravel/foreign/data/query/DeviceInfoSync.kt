/*
 * Builds JSON arrays of internal_model and updated_stamp objects with Gson and sends them through
 * the repository's syncDeviceModels call, wrapped by applySchedulers from the base class.
 * uploadMissingDeviceInfo sends, with stamp 0, each model that has latest measured data but no
 * stored device info. uploadAllDevices sends one entry per stored device info. The subscribers
 * only log the outcome, so failed uploads are not retried here.
 */
package com.torravel.foreign.data.query

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.domain.base.SchedulingBase
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.device.DeviceInfoRepository

object DeviceInfoSync : SchedulingBase() {
    val deviceInfoRepo: DeviceInfoRepository by lazy { DeviceInfoRepository() }
    private val deviceStore : DeviceUseCase by lazy { DeviceUseCase() }

    private val allDevices by lazy { deviceInfoRepo.deviceInfos }

    fun uploadMissingDeviceInfo(updateAt: Long) {
        // The keys of this map are the models; each key is passed, together with its value, to
        // findDeviceInfo, and a lookup that finds nothing queues that model.
        val latestMeasureData = MeasuredDataSync.latestByModel(updateAt)
        val models = latestMeasureData.keys
        val sync = hashMapOf<String, Long>()
        models.forEach {
            val deviceInfo = deviceInfoRepo.findDeviceInfo(latestMeasureData[it], it)
            if (deviceInfo == null) {
                sync[it] = 0
            }
        }

        // No request is made when every model already has device info.
        if (sync.size > 0) {
            val updateBodies = arrayListOf<Map<String,Any>>()
            sync.entries.forEach {
                updateBodies.add(buildUpdateMap(it.key,it.value))
            }
            val updateJson = GsonBuilder().create().toJson(updateBodies)
            applySchedulers(deviceInfoRepo.syncDeviceModels(updateJson)).subscribe(UploadDeviceInfoSubscriber())
        }
    }

    fun buildUpdateJson(internalModel : String, updateAt : Long) : String {
        val updateBodies = arrayListOf<Map<String,Any>>()
        updateBodies.add(buildUpdateMap(internalModel,updateAt))
        return GsonBuilder().create().toJson(updateBodies)
    }

    /**
     * Each map serializes to one object such as {"internal_model":"M1","updated_stamp":0}; because
     * it is a HashMap, the key order in the JSON is not fixed.
     */
    fun buildUpdateMap(internalModel : String, updateAt : Long) : Map<String,Any>{
        var updateMap = hashMapOf<String,Any>()
        updateMap["internal_model"] = internalModel
        updateMap["updated_stamp"] = updateAt
        return updateMap
    }

    /**
     * Produces the same array format as uploadMissingDeviceInfo, one object per map entry, for
     * callers that already hold model-to-stamp pairs.
     */
    fun buildBatchJson(map: Map<String, Long>) : String {
        val updateBodies = arrayListOf<Map<String,Any>>()
        map.entries.forEach {
            updateBodies.add(buildUpdateMap(it.key,it.value))
        }

        return GsonBuilder().create().toJson(updateBodies)
    }

    class UploadDeviceInfoSubscriber : DataSubscriber<JsonObject>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logBle("更新所有数据设备信息失败")
        }

        override fun onNext(jsonObject: JsonObject?) {
            super.onNext(jsonObject)
            DebugLog.logBle("更新所有数据设备信息成功")
        }
    }

    class UploadAllDevicesSubscriber : DataSubscriber<JsonObject>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logBle("更新所有设备信息失败")
        }

        override fun onNext(jsonObject: JsonObject?) {
            super.onNext(jsonObject)
            DebugLog.logBle("更新所有设备信息成功")
        }
    }

    fun uploadAllDevices() {
        val allDevices = deviceInfoRepo.deviceInfos
        // A null or empty device-info list sends no request.
        if (allDevices != null && allDevices.size > 0) {
            val updateBodies = arrayListOf<Map<String,Any>>()
            allDevices.forEach {
                // A null updatedAt is sent as 0.
                updateBodies.add(buildUpdateMap(it.imageUrl, it.updatedAt ?: 0))
            }


            val updateJson = GsonBuilder().create().toJson(updateBodies)
            applySchedulers(deviceInfoRepo.syncDeviceModels(updateJson)).subscribe(UploadAllDevicesSubscriber())
        }
    }
}
