/*
 * Each call of this lambda creates a new Handler bound to the main thread's Looper.
 */
package com.torravel.foreign.ble.presenter

import android.os.Handler
import android.os.Looper

val MainHandlerFactory = { Handler(Looper.getMainLooper()) }
