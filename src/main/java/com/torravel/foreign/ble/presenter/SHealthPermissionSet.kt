/*
 * Lambda that builds, on each call, a set holding one key that grants write access to the
 * com.samsung.health.weight data.
 */
package com.torravel.foreign.ble.presenter

import com.samsung.android.sdk.healthdata.HealthPermissionManager

val SHealthPermissionSet = {
    setOf(
        HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.WRITE),
    )
}
