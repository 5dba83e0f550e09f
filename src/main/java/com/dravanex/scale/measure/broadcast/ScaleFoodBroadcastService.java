/*
 * Handles queued job work that starts or stops the food-scale broadcast through the shared
 * FoodBroadcastManager instance, chosen by the intent action. The action is first mapped to an
 * index, with anything but the two known strings becoming 65535, and only indexes 0 and 1 lead to
 * a manager call.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dravanex.qnble.utils.BleLogger;

public class ScaleFoodBroadcastService extends JobIntentService {
    private static final String TAG = ScaleFoodBroadcastService.class.getSimpleName();

    @Override
    protected void onHandleWork(Intent intent) {
        BleLogger.e(TAG, "onHandleWork:" + intent.getAction());
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        char actionIndex;
        switch (action.hashCode()) {
            //开始广播
            case 1586941751:
                // hashCode only narrows the choice, and equals confirms the exact string.
                if (action.equals("ACTION_FOOD_BROADCAST_START_CONNECT")) {
                    actionIndex = 0;
                    break;
                }
                actionIndex = 65535;
                break;
            //断开广播
            case -1730669710:
                if (action.equals("ACTION_FOOD_BROADCAST_DISCONNECT")) {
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
            //开始广播
            case 0:
                // The flag defaults to false when the intent lacks this extra, so a plain start
                // request connects without that option.
                FoodBroadcastManager.getInstance(getApplicationContext()).connect(
                        intent.getBooleanExtra("EXTRA_USE_DOUBLE_FUNTION",false));
                break;
            //断开广播
            case 1:
                FoodBroadcastManager.getInstance(getApplicationContext()).disconnect();
                break;
        }
    }
}
