/*
 * Returns a new Handler per call, bound to the calling thread's Looper.
 */
package com.torravel.foreign.addmeasure

import android.os.Handler

object HandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
