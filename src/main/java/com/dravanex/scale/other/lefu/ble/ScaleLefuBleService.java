/*
 * Handles Bluetooth job work that connects or disconnects a scale through the shared
 * ScaleBleServiceManager, chosen by the intent action. A first switch turns the action string into
 * index 0 for start, 1 for disconnect or 65535 otherwise, and a second switch makes the matching
 * call. Connecting passes the user and scale parcelables from the intent extras along with the
 * application context.
 */
package com.dravanex.scale.other.lefu.ble;

import android.content.Intent;

import com.dravanex.qnble.service.job.BleJobIntentService;
import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.broadcast.ble.ScaleBleServiceManager;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

public class ScaleLefuBleService extends BleJobIntentService {
    private static final String TAG = ScaleLefuBleService.class.getSimpleName();

    @Override
    protected void onHandleWork(Intent intent) {
        BleLogger.e(TAG, "onHandleWork:" + intent.getAction());
        // Returning here keeps action.hashCode() from being called on null.
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        char actionIndex;
        switch (action.hashCode()) {
            //开始连接
            case -1673388309:
                // Only an exact string match sets index 0; a different string with the same hash
                // gets 65535.
                if (action.equals("ACTION_SCALE_BLE_START_CONNECT")) {
                    actionIndex = 0;
                    break;
                }
                actionIndex = 65535;
                break;
            //断开连接
            case 1546780734:
                if (action.equals("ACTION_SCALE_BLE_DISCONNECT")) {
                    actionIndex = 1;
                    break;
                }
                actionIndex = 65535;
                break;
            default:
                actionIndex = 65535;
                break;
        }
        // 65535 has no case here, so unmatched actions make no call to ScaleBleServiceManager.
        switch (actionIndex) {
            //开始连接
            case 0:
                BleUser user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
                // Both extras go to connect as read, which is null for any extra the intent lacks.
                BleScale scale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
                ScaleBleServiceManager.getInstance(getApplicationContext()).connect(getApplicationContext(), scale, user);
                break;
            //断开连接
            case 1:
                ScaleBleServiceManager.getInstance(getApplicationContext()).disconnect();
                break;
        }
    }
}
