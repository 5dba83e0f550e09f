/*
 * Registers or deletes the FCM token only when Google Play services are available, and turns
 * incoming pushes into in-process local broadcasts. pushEnabled starts false and only init sets
 * it, so init must run before start or stop, or both do nothing. handlePush picks the broadcast by
 * push type and, for wifi_api, also by push code.
 */
package com.torravel.foreign.diagnostics

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.thirdparty.googlefit.GoogleFitAuth
import com.torravel.foreign.push.FcmTokenManager

object PushHelper {

    var notificationId = 1001

    private var pushEnabled = false

    fun init(context: Context) {
        // 判断 google 服务是否可用
        pushEnabled = GoogleFitAuth.isGooglePlayAvailable(context)
        DebugLog.logDebug("PushUtils", "是否有谷歌服务------" + pushEnabled)
    }

    fun start(context: Context) {
        if (pushEnabled) {
            FcmTokenManager.registerFcmToken()
        }
    }

    fun stop(context: Context) {
        if (pushEnabled) {
            FcmTokenManager.deleteFcmToken()
        }
    }

    fun handlePush(context: Context, pushType: String, pushCode: String?) {
        // Every push needs a non-empty code, even request_or_response_user, which never reads it.
        if (pushCode.isNullOrEmpty())
            return
        // The message type, unknown types and unknown wifi_api codes pass through without any
        // effect.
        when (pushType) {
            "message" -> {
            }
            "request_or_response_user" -> {
                val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                // Receivers registered for action_red_dog get key_red_dog_flag set to true.
                localBroadcastManager.sendBroadcast(Intent("action_red_dog").apply {
                    putExtra("key_red_dog_flag", true)
                })            }
            "wifi_api" -> {
                when (pushCode) {
                    "measurement" -> {
                        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                        localBroadcastManager.sendBroadcast(Intent("action_send_known_measure"))
                    }
                    "unknown_measurement" -> {
                        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                        localBroadcastManager.sendBroadcast(Intent("action_send_unknown_measure"))
                    }
                }
            }
        }
    }
}
