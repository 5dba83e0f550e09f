/*
 * Holds one shared, replaceable listener; null means none is registered.
 */
package com.torravel.foreign.callback2

object NotificationListenerHolder {
    var listener: NotificationListener? = null
}
