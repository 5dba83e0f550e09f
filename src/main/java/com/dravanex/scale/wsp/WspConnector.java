/*
 * Static entry points that start a scale connection for a given user and release it, both through
 * the WspBleServiceManager that getInstance returns for the context.
 */
package com.dravanex.scale.wsp;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

public class WspConnector {
    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        WspBleServiceManager.getInstance(context).connect(context, bleScale, bleUser);
    }

    public static void stop(Context context) {
        WspBleServiceManager.getInstance(context).release();
    }
}
