/*
 * A badge updater that only posts the shared notification, whose number carries the count;
 * clearBadge leaves everything as it is.
 */
package com.torravel.foreign.badge.vendor

import android.content.Context
import com.torravel.foreign.badge.BadgeUpdater

class DefaultBadgeUpdater : BadgeUpdater() {

    override fun updateBadge(context: Context, title: String?, message: String?, badgeCount: Int) {
        showNotification(context, title, message, badgeCount)
    }

    override fun clearBadge(context: Context) {
        //这里没有提供清除方法
    }
}
