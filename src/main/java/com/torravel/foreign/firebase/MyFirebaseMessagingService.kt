/*
 * Handles incoming FCM messages through their data payload. Messages with an empty or missing
 * push_type are ignored, and every typed message goes to PushHelper with its push_code. After
 * that, a ble_debug type turns on Bluetooth debug logging, and any other type updates the app
 * badge from the attached notification's title and body.
 */
package com.torravel.foreign.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torravel.foreign.badge.BadgeManager
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.diagnostics.PushHelper

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private val TAG = "MyFirebaseMessagingService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.data?.let {
            DebugLog.logDebug(TAG, "收到推送的内容为: $it")

            val pushType = it["push_type"]
            if (!pushType.isNullOrEmpty()) {
                PushHelper.handlePush(this, pushType, it["push_code"])
                // The debug flag is written to SettingsStore before the log listener is notified,
                // and the badge branch is skipped for this type.
                if (pushType == "ble_debug") {
                    //开启蓝牙调试模式
                    SettingsStore.getInstance().editConfig()
                            .putBoolean("key_ble_debug_enable", true)
                            .apply()
                    DebugLog.bleLogListener.onChanged()
                } else {
                    val notification = remoteMessage.notification
                    // Data-only messages carry no notification, so no badge update happens for
                    // them.
                    if (notification != null) {
                        val title = notification.title
                        val body = notification.body
                        DebugLog.logDebug(TAG, "通知标题为: $title  通知内容为:  $body")
                        BadgeManager.updateBadge(this, title, body)
                    }
                }
            }
        }
    }
}
