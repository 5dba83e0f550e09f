/*
 * Handles queued job work that turns an intent action into a height-scale Bluetooth request on the
 * shared ScaleBleServiceManager instance. A first switch maps the action string to an index, and a
 * second switch acts on that index: start reads user and scale extras and calls connect, while
 * disconnect calls disconnect.
 */
package com.dravanex.heightscale.ble;

import android.content.Intent;

import com.dravanex.qnble.service.job.BleJobIntentService;
import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.broadcast.ble.ScaleBleServiceManager;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 身高仪
 */
public class HeightScaleBleService extends BleJobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        BleLogger.e("HeightScaleBleService", "onHandleWork:" + intent.getAction());
        // Returning here keeps action.hashCode() below from being called on null.
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        char actionIndex;
        switch (action.hashCode()) {
            //开始连接
            case -500382203:
                // A matching hash alone is not enough, since another string could share it; on a
                // mismatch the index becomes 65535, which the second switch ignores.
                if (action.equals("ACTION_HEIGHT_SCALE_BLE_START_CONNECT")) {
                    actionIndex = 0;
                    break;
                }
                actionIndex = 65535;
                break;
            //断开连接
            case -1363394716:
                if (action.equals("ACTION_HEIGHT_SCALE_BLE_DISCONNECT")) {
                    actionIndex = 1;
                    break;
                }
                actionIndex = 65535;
                break;
            default:
                actionIndex = 65535;
                break;
        }
        switch (actionIndex) {
            //开始连接
            case 0:
                BleUser user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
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
