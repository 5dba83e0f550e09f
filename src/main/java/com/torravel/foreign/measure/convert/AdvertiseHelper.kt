package com.torravel.foreign.measure.convert

import android.content.Context
import android.os.Build
import com.torravel.foreign.domain.debug.DebugLog
import com.dravanex.scale.model.BleScaleConfig

object AdvertiseHelper {
    /**
     * Only runs on API 21 and above; on older devices nothing is sent and neither callback is
     * invoked.
     */
    fun startAdvertise(context: Context, config: BleScaleConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val advertiseManager = com.dravanex.scale.e.c.a_2.h(AdvertiseStartCallback())
            advertiseManager.b(
                context, "00:00:00:00:00:00", "0000",
                com.dravanex.scale.d.h.a_2.a(config.c())
            )
        }
    }

    /**
     * Below API 21 this returns without doing anything. Each call builds a new manager with its
     * own stop callback.
     */
    fun stopAdvertise(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val callback = AdvertiseStopCallback()
            val manager = com.dravanex.scale.e.c.a_2.h(callback)
            manager.k(context)
        }
    }

    /**
     * b logs the success message and h logs the failure message; neither retries or reports back
     * to the caller.
     */
    internal class AdvertiseStartCallback : com.dravanex.scale.d.a_2 {
        override fun b() {
            DebugLog.logBle(AdvertiseStartCallback::class.java.simpleName, "startAdvertise onStartSuccess")
        }

        override fun h() {
            DebugLog.logBle(AdvertiseStartCallback::class.java.simpleName, "startAdvertise onStartFailure")
        }
    }

    internal class AdvertiseStopCallback : com.dravanex.scale.d.a_2 {
        override fun b() {
            DebugLog.logBle(AdvertiseStopCallback::class.java.simpleName, "stopAdvertise onStartSuccess")
        }

        override fun h() {
            DebugLog.logBle(AdvertiseStopCallback::class.java.simpleName, "stopAdvertise onStartFailure")
        }
    }
}
