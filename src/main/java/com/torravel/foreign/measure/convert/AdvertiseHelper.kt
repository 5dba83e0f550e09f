/*
 * Starts and stops advertising through the scale library's AdvertiseManager, only on API 21 and
 * above, and sends the outcome to callbacks that only write log lines. startAdvertise passes fixed
 * address and code arguments plus the config's stateFlag mapped by ScaleStatusMapper.toScaleState.
 * stopAdvertise reaches the manager through the same getInstance call, handing it a stop callback
 * instead. Neither method returns a result or reports failure to its caller.
 */
package com.torravel.foreign.measure.convert

import android.content.Context
import android.os.Build
import com.torravel.foreign.domain.debug.DebugLog
import com.dravanex.scale.model.BleScaleConfig

object AdvertiseHelper {
    fun startAdvertise(context: Context, config: BleScaleConfig) {
        // Below LOLLIPOP the call does nothing, and the caller gets no sign that advertising was
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A new AdvertiseStartCallback is created on every call.
            val advertiseManager = com.dravanex.scale.broadcast3.AdvertiseManager.getInstance(AdvertiseStartCallback())
            advertiseManager.advertise(
                context, "00:00:00:00:00:00", "0000",
                com.dravanex.scale.status.ScaleStatusMapper.toScaleState(config.stateFlag)
            )
        }
    }

    fun stopAdvertise(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val callback = AdvertiseStopCallback()
            val manager = com.dravanex.scale.broadcast3.AdvertiseManager.getInstance(callback)
            manager.stopAdvertise(context)
        }
    }

    /**
     * onConnected logs the success message and onDataReady logs the failure message; neither retries or reports back
     * to the caller.
     */
    internal class AdvertiseStartCallback : com.dravanex.scale.protocol.ScaleConnectionCallback {
        override fun onConnected() {
            DebugLog.logBle(AdvertiseStartCallback::class.java.simpleName, "startAdvertise onStartSuccess")
        }

        override fun onDataReady() {
            DebugLog.logBle(AdvertiseStartCallback::class.java.simpleName, "startAdvertise onStartFailure")
        }
    }

    /**
     * Counterpart of AdvertiseStartCallback for stopping: both overrides only log stop-tagged
     * messages under this class's simple name.
     */
    internal class AdvertiseStopCallback : com.dravanex.scale.protocol.ScaleConnectionCallback {
        override fun onConnected() {
            DebugLog.logBle(AdvertiseStopCallback::class.java.simpleName, "stopAdvertise onStartSuccess")
        }

        override fun onDataReady() {
            DebugLog.logBle(AdvertiseStopCallback::class.java.simpleName, "stopAdvertise onStartFailure")
        }
    }
}
