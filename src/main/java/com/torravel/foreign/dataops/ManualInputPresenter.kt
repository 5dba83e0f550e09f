/*
 * Turns a manually entered weight and body fat into a measurement and sends it out as a local
 * broadcast. saveManualInput truncates the time to the minute and rejects a time the current user
 * already has a record for. Otherwise it builds a MeasuredDataModel marked as manual input,
 * broadcasts it together with the user, and tells the view. isTimeReached checks a time against
 * the clock.
 */
package com.torravel.foreign.dataops

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserModelManager
import java.util.Date

class ManualInputPresenter(view: ManualInputView) : BasePresenter<ManualInputView>(view) {

    private val reportManager by lazy { MeasuredDataSync }

    fun saveManualInput(weight: Float, bodyFat: Float, timeStamp: Long) {
        val currentUser = UserModelManager.getCurrentUser()!!
        // Formatting and re-parsing with a minute pattern drops seconds and milliseconds, e.g.
        // 10:15:42.500 becomes 10:15:00.000, so the duplicate check and the saved time share
        // minute precision.
        val formattedTime = DateUtils.formatWithPattern(Date(timeStamp), "yyyy-MM-dd HH:mm")
        val formattedDate = DateUtils.parseDateWithPattern(formattedTime, "yyyy-MM-dd HH:mm")
        val dateLong = formattedDate.time
        if (reportManager.getByTimeStamp(currentUser.serverId, dateLong) != null) {
            view.showDuplicateError()
            return
        }
        val measuredData = MeasuredDataModel().apply {
            scaleName = "MANUALINPUT"
            scaleType = -1
            internalModel = "0000"
            applyUserMeasurement(currentUser, weight, bodyFat, dateLong, 1)
        }
        val intent = Intent("action_ble_manual_input_measured_data").apply {
            putExtra("data", measuredData)
            putExtra("user", currentUser)
        }
        LocalBroadcastManager.getInstance(view.ctx).sendBroadcast(intent)
        view.onMeasureSaved()
    }

    fun isTimeReached(timeStamp: Long): Boolean {
        // True when the given time is now or already past.
        return Date().time >= timeStamp
    }
}
