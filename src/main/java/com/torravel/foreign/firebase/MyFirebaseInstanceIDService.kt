/*
 * Reacts to a Firebase instance-ID token refresh by logging it and, only when Google Play services
 * are reported available, registering the current FCM token through FcmTokenManager.
 */
package com.torravel.foreign.firebase

import com.google.firebase.iid.FirebaseInstanceIdService
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.push.FcmTokenManager
import com.torravel.foreign.thirdparty.googlefit.GoogleFitAuth

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {

    private val TAG = "MyFirebaseInstanceIDService"

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        DebugLog.logDebug(TAG, "刷新token")
        if (GoogleFitAuth.isGooglePlayAvailable(this)) {
            FcmTokenManager.registerFcmToken()
        }
    }
}
