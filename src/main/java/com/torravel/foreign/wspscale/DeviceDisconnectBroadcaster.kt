/*
 * Posts an in-process local broadcast with action "broadcast_device_disconnect" when a Context is
 * given.
 */
package com.torravel.foreign.wspscale

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * 设备断开广播工具类
 */
object DeviceDisconnectBroadcaster {
    @JvmField val instance = this

    /**
     * 发送设备断开广播
     * @param context 上下文，为空时不发送
     */
    fun sendDisconnectBroadcast(context: Context?) {
        // With a null context nothing is sent and no error is raised.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .sendBroadcast(Intent("broadcast_device_disconnect"))
        }
    }
}
