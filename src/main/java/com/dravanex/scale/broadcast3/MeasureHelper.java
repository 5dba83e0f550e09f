/*
 * Entry point that starts or stops broadcast-scale measuring by passing the call to the shared
 * BroadcastMeasurer.
 */
package com.dravanex.scale.broadcast3;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 广播秤测量的开启与停止入口
 */
public class MeasureHelper {

    /**
     * 开启广播秤测量
     */
    public static void startMeasure(Context context, BleScale scale, BleUser user, boolean isAdvertiseSupport) {

        // Null checks are needed because startMeasure reads the scale's mac at once.
        if (user == null || scale == null) {
            return;
        }

        BroadcastMeasurer broadcastMeasurer = BroadcastMeasurer.getInstance(context);
        broadcastMeasurer.startMeasure(scale, user, isAdvertiseSupport);
    }

    /**
     * 停止广播秤测量
     */
    public static void stopMeasure(Context context) {
        // When no session exists, this creates a measurer, which registers its receiver, and then
        // releases it straight away.
        BroadcastMeasurer broadcastMeasurer = BroadcastMeasurer.getInstance(context);
        broadcastMeasurer.stopMeasure();
    }
}
