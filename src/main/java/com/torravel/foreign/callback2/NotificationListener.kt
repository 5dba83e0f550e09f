/*
 * Callback that receives a single on or off state change.
 */
package com.torravel.foreign.callback2

interface NotificationListener {
    fun onStateChanged(enabled: Boolean)
}
