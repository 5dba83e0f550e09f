/*
 * Runnable whose run does nothing, shared as a single object.
 */
package com.torravel.foreign.addmeasure

object EmptyRunnable : Runnable {
    override fun run() {
    }
}
