/*
 * Handles a Fitbit upload reply the same way as the float variant, but it takes every value from
 * one MeasuredDataModel. Code 429 inside an error reply saves the current time under
 * key_last_timestamp. A reply without "errors" sets dataFlag to 1 on the matching stored record.
 */
package com.torravel.foreign.ble.presenter

import com.google.gson.JsonObject
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.data.query.MeasuredDataSync

class FitbitWeightUploadSubscriber(private val model: MeasuredDataModel) : DataSubscriber<JsonObject>() {
    
    override fun onError(e: Throwable) {
        super.onError(e)
        DebugLog.logBle("FITBIT_DEBUG", "fitbit上传数据失败：" + e.message)
    }

    override fun onNext(response: JsonObject?) {
        // A null reply ends the handling here, without logging or saving.
        response ?: return
        
        if (response.has("errors")) {
            if (response.has("code") && response.get("code").asInt == 429) {
                DebugLog.logBle("FITBIT_DEBUG", "fitbit请求过多")
                SettingsStore.getInstance().editConfig().putLong("key_last_timestamp", System.currentTimeMillis()).commit()
            }
        } else {
            DebugLog.logBle("FITBIT_DEBUG", "weight=${model.weight}成功上传数据到fitbit")
            DebugLog.logBle("FITBIT_DEBUG", "bodyfat=${model.bodyfat}成功上传数据到fitbit")
            
            // The model's userId and timeStamp select the record; a missing record leaves the
            // store unchanged.
            val record = MeasuredDataSync.getByUserAndTime(model.userId, model.timeStamp)
            if (record != null) {
                record.dataFlag = 1
                MeasuredDataSync.saveRecord(record)
            }
        }
    }
}
