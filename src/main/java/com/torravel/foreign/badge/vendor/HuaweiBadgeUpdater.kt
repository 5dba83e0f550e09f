/*
 * Keeps a badge count per instance and pushes it to the launcher's settings provider. updateBadge
 * shows the notification, adds the new count to the total and writes the total; clearBadge zeroes
 * both.
 */
package com.torravel.foreign.badge.vendor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.torravel.foreign.badge.BadgeUpdater

/**
 * Huawei launchers take the badge number through their settings provider.
 */
class HuaweiBadgeUpdater : BadgeUpdater() {
    /**
     * Running total for this instance, as with SamsungBadgeUpdater.
     */
    private var badgeCount = 0

    override fun updateBadge(context: Context, title: String?, message: String?, badgeCount: Int) {
        showNotification(context, title, message, badgeCount)
        // Adds rather than replaces: updates of 3 and then 2 show 5.
        this.badgeCount += badgeCount
        setBadge(context, this.badgeCount)
    }

    override fun clearBadge(context: Context) {
        badgeCount = 0
        setBadge(context, 0)
    }

    private fun setBadge(context: Context, count: Int) {
        val extras = Bundle()
        extras.putString("package", context.packageName)
        extras.putString("class", getLauncherActivityName(context))
        // The launcher gets the package and launcher activity along with the number, so the badge
        // lands on that icon.
        extras.putInt("badgenumber", count)
        context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras)
    }
}
