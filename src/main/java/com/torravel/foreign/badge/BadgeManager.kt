/*
 * Routes badge updates to one BadgeUpdater chosen by device brand. initByBrand must run first:
 * until then instance is null, and both updateBadge and clearBadge do nothing.
 */
package com.torravel.foreign.badge

import android.content.Context
import android.os.Build
import com.torravel.foreign.badge.vendor.DefaultBadgeUpdater
import com.torravel.foreign.badge.vendor.HuaweiBadgeUpdater
import com.torravel.foreign.badge.vendor.SamsungBadgeUpdater

object BadgeManager {

    private var instance: BadgeUpdater? = null

    fun updateBadge(context: Context, title: String?, message: String?, badgeCount: Int = 1) {
        instance?.updateBadge(context, title, message, badgeCount)
    }

    fun clearBadge(context: Context) {
        instance?.clearBadge(context)
    }

    /**
     * The brand match ignores case. google and any unlisted brand both get DefaultBadgeUpdater.
     * Calling this again swaps in a fresh updater, which drops the Samsung running count.
     */
    fun initByBrand() {
        val brand = Build.BRAND
        if ("google".equals(brand, ignoreCase = true)) {
            instance = DefaultBadgeUpdater()
        } else if ("HUAWEI".equals(brand, ignoreCase = true)) {
            instance = HuaweiBadgeUpdater()
        } else if ("samsung".equals(brand, ignoreCase = true)) {
            instance = SamsungBadgeUpdater()
        } else {
            instance = DefaultBadgeUpdater()
        }
    }
}
