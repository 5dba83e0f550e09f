/*
 * Turns on Firebase Crashlytics collection only when Google Play services are available, and then
 * tags crash reports with the user's account.
 */
package com.torravel.foreign.diagnostics

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.thirdparty.googlefit.GoogleFitAuth

object CrashReporter {

    /**
     * Only initialize sets this flag, so setUserId does nothing until initialize has run and found
     * Google Play.
     */
    private var crashlyticsEnabled = false

    fun initialize(context: Context) {
        crashlyticsEnabled = GoogleFitAuth.isGooglePlayAvailable(context)
        DebugLog.logDebug("CrashUtils", "是否有谷歌服务------" + crashlyticsEnabled)
        if (crashlyticsEnabled) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
    }

    fun setUserId(account: String) {
        if (crashlyticsEnabled) {
            FirebaseCrashlytics.getInstance().setUserId(account)
        }
    }
}
