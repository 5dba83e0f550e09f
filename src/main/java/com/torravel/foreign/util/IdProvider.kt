/*
 * Supplies numeric ids, one offset from the current clock time and one constant.
 */
package com.torravel.foreign.util

object IdProvider {
    @JvmField
    val instance = this

    fun generateTimeBasedId(): Long {
        return 8888 + System.currentTimeMillis()
    }

    fun getFixedId(): Long {
        return 8888123456789L
    }
}
