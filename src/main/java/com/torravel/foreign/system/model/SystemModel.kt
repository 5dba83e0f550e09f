/*
 * Holds an icon resource, a name string resource and two flags marking whether the entry opens or
 * closes a group, all mutable after construction.
 */
package com.torravel.foreign.system.model

class SystemModel{
    var iconRes: Int = 0
    var nameStringRes: Int = 0
    var isGroupFirst: Boolean = false
    var isGroupLast: Boolean = false

    constructor(iconRes: Int, nameStringRes: Int, isGroupFirst: Boolean = false, isGroupLast: Boolean = false) {
        this.iconRes = iconRes
        this.nameStringRes = nameStringRes
        this.isGroupFirst = isGroupFirst
        this.isGroupLast = isGroupLast
    }
}
