/*
 * Handles the reply to a Fitbit upload for the measurement identified by userId and timeStamp. A
 * reply that holds "errors" and code 429 saves the current time under key_last_timestamp in
 * settings. A reply without "errors" reloads the stored record, sets its dataFlag to 1 and saves
 * it. The weight and bodyfat values are only written to the log.
 */
package com.torravel.foreign.ble.presenter

import com.google.gson.JsonObject
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.data.query.MeasuredDataSync

class FitbitFloatUploadSubscriber(
    private val weight: Float,
    private val bodyfat: Float,
    private val userId: Long,
    private val timeStamp: Long
) : DataSubscriber<JsonObject>() {
    override fun onError(e: Throwable) {
        super.onError(e)
        DebugLog.logBle("FITBIT_DEBUG", "fitbit上传数据失败：" + e.message)
    }

    override fun onNext(response: JsonObject?) {
        // A null reply is ignored: nothing is logged and nothing is saved.
        if (response == null) return
        if (response.has("errors")) {
            // A reply that holds "errors" but a code other than 429, or no code, changes nothing.
            if (response.has("code") && response.get("code").getAsInt() == 429) {
                DebugLog.logBle("FITBIT_DEBUG", "fitbit请求过多")
                SettingsStore.getInstance().editConfig().putLong("key_last_timestamp", System.currentTimeMillis()).commit()
            }
        } else {
            DebugLog.logBle("FITBIT_DEBUG", "weight=" + weight + "成功上传数据到fitbit")
            DebugLog.logBle("FITBIT_DEBUG", "bodyfat=" + bodyfat + "成功上传数据到fitbit")
            // If no stored record matches the user and time, the reply is logged but nothing is
            // saved.
            val record = MeasuredDataSync.getByUserAndTime(userId, timeStamp)
            if (record != null) {
                record.dataFlag = 1
                MeasuredDataSync.saveRecord(record)
            }
        }
    }
}
