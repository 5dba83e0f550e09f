/*
 * Logs a Firebase Analytics event whose parameters are string pairs, and silently ignores calls
 * with a null context.
 */
package com.torravel.foreign.push

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

open class Analytics {
    companion object {

        //log event with params
        @JvmStatic
        fun logEvent(context: Context?, eventId: String, vararg args: Pair<String, String>) {
            if (context == null) return
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            if (args.isNotEmpty()) {
                // A repeated key keeps only its last value, since putString replaces earlier
                // entries.
                args.forEach { pair -> bundle.putString(pair.first, pair.second) }
            }
            firebaseAnalytics.logEvent(eventId, bundle)

        }

    }
}
