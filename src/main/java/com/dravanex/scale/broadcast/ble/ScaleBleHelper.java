/*
 * Static entry points that forward connect and disconnect requests to the shared
 * ScaleBleServiceManager instance.
 */
package com.dravanex.scale.broadcast.ble;

import android.content.Context;

import com.dravanex.qnble.core.manager.BaseBleHelper;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

public class ScaleBleHelper extends BaseBleHelper {

    public static void connect(final Context context, BleScale scale, BleUser user) {
        ScaleBleServiceManager.getInstance(context).connect(context, scale, user);
    }

    /**
     * Disconnect releases the manager, so the next call works on a freshly created instance.
     */
    public static void disconnect(final Context context) {
        ScaleBleServiceManager.getInstance(context).disconnect();
    }


}
