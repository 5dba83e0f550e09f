/*
 * Turns scale events into app-local broadcasts through LocalBroadcastManager, and most intents
 * carry the MAC this instance holds. One instance can serve successive connections because setMac
 * swaps that address. Each send method builds a fresh intent with its own action and extras.
 * Real-time and stored measurements are filtered first, so zero weights, beans that fail to
 * convert and empty histories produce no broadcast.
 */
package com.dravanex.scale.broadcast2;

import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 秤身主动发送的广播
 */
public class ScaleBroadcaster {

    /**
     * The address attached to most broadcasts; setMac replaces it when the service manager
     * reconnects to another scale.
     */
    protected String mac;
    protected Context context;

    public ScaleBroadcaster(String mac, Context context) {
        this.mac = mac;
        this.context = context;
    }

    public void sendEndAutomation(int status) {
        // Carries only the status, with no device address.
        Intent intent = new Intent("com.dravanex.scale.constant.broadcast_action_end_automation");
        intent.putExtra("com.dravanex.scale.constant.extra_end_automation", status);
        // 应用内广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public void sendDeviceInfo(String scaleVersion, int bmLevel) {
        Intent intent = new Intent("");
        intent.putExtra("", mac);
        intent.putExtra("", scaleVersion);
        intent.putExtra("", bmLevel);
        // 应用内广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendRealTimeData(ScaleMeasuredBean scaleMeasuredBean) {

        // Readings with zero weight are dropped before any conversion.
        if (scaleMeasuredBean.getScaleData().getWeight() == 0)//如果体重是0，结束掉
        {
            BleLogger.debug("过滤掉为0的那些体重数据");
            return;
        }

        // Only the converted result bean is broadcast; a null conversion is logged and dropped.
        ScaleMeasuredBean data = scaleMeasuredBean.toResultBean();
        if (data == null) {
            BleLogger.info("");
            return;
        }
        BleLogger.info("" + data.toString());
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", data);
        // 应用内广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendRealTimeWeight(double weight, double scaleWeightLeft) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        // The connection-state extra is always 1 here.
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT_LEFT", scaleWeightLeft);
        // 应用内广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendStoreData(List<ScaleMeasuredBean> scaleMeasuredBeanList) {
        // A null or empty history sends nothing.
        if (scaleMeasuredBeanList == null || scaleMeasuredBeanList.isEmpty()) {
            return;
        }
        BleLogger.debug("MeasurePresenter", "BROADCAST_GET_STORE_DATA--onGetStoreData:" + scaleMeasuredBeanList.size());
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        // The cast requires the list to be an ArrayList at run time; any other List type throws
        // ClassCastException.
        intent.putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", (ArrayList) scaleMeasuredBeanList);
        // 应用内广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendMeasureState(int newState) {
        BleLogger.debug("MeasurePresenter", "onMeasureStateChange--newState:" + newState);
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        // Used for both connection and measurement states; release sends 0 through here.
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", newState);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        // 应用内广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void setMac(String deviceMac) {
        // Lets one broadcaster follow a new connection without being recreated.
        this.mac = deviceMac;
    }
}
