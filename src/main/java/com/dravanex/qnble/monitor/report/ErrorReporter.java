package com.dravanex.qnble.monitor.report;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleLogger;

/**
 * Reports an SDK error code to the app (local broadcast BROADCAST_ERROR) and to the log.
 */
public class ErrorReporter {
    public static void report(Context context, int errorCode) {
        BleLogger.error("ErrorReporter", "error", errorCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dravanex.ble.BROADCAST_ERROR")
                .putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", errorCode));
    }
}
