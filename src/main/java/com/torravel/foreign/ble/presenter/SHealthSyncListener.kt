/*
 * Receives the result of a Samsung Health data insert and only reports failures. Any result code
 * other than 1 is written to the Fitbit debug log together with the list of data; a code of 1 does
 * nothing.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.shealth.SHealthDataForInsert
import com.torravel.foreign.shealth.SHealthDataSource

class SHealthSyncListener : SHealthDataSource.ResultCallback {
    override fun onResult(resultCode: Int, list: List<SHealthDataForInsert>) {
        if (resultCode != 1) {
            DebugLog.logFitbit("sHealth--sync--fail,status:$resultCode,datas:$list")
        }
    }
}
