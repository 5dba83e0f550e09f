/*
 * Extension that gets the LocalBroadcastManager instance using the activity as context.
 */
package com.torravel.foreign.ids

import android.app.Activity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

fun Activity.localBroadcastManager(): LocalBroadcastManager {
    return LocalBroadcastManager.getInstance(this)
}
