/*
 * Keeps a running badge total. After each notification it broadcasts that total, the package name
 * and the launcher activity name to the BADGE_COUNT_UPDATE action.
 */
package com.torravel.foreign.badge.vendor

import android.content.Context
import android.content.Intent
import com.torravel.foreign.badge.BadgeUpdater

class SamsungBadgeUpdater : BadgeUpdater() {
    /**
     * A running total across calls on this instance. For example, two updates of 1 broadcast 2;
     * clearBadge resets the total to 0 and broadcasts 0.
     */
    private var badgeCount = 0

    private val action = "android.intent.action.BADGE_COUNT_UPDATE"
    private val countExtra = "badge_count"
    private val packageExtra = "badge_count_package_name"
    private val classExtra = "badge_count_class_name"


    override fun updateBadge(context: Context, title: String?, message: String?, badgeCount: Int) {
        showNotification(context, title, message, badgeCount)
        this.badgeCount += badgeCount
        val intent = Intent(action)
        intent.putExtra(countExtra, this.badgeCount)
        intent.putExtra(packageExtra, context.packageName)
        intent.putExtra(classExtra, getLauncherActivityName(context))
        context.sendBroadcast(intent)
    }

    override fun clearBadge(context: Context) {
        badgeCount = 0
        val intent = Intent(action)
        intent.putExtra(countExtra, 0)
        intent.putExtra(packageExtra, context.packageName)
        intent.putExtra(classExtra, getLauncherActivityName(context))
        context.sendBroadcast(intent)
    }

}
