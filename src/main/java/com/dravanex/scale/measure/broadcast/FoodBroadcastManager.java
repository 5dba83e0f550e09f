/*
 * Turns scan hits from food scales into ScaleBroadcaster events without a GATT connection. connect
 * registers a local receiver for device-appear intents and starts a scan. The first matching
 * advertisement fixes the scale's mac and creates the broadcaster together with a
 * LegacyBroadcastDecoder. Every later record from that mac is fed to the decoder, whose listener
 * callbacks here forward to the broadcaster. disconnect stops the scan, reports state 0 and drops
 * the singleton.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.ScanManager;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.broadcast.LegacyBroadcastDecoder;
import com.dravanex.scale.broadcast2.ScaleBroadcaster;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.protocol.ScaleEventListener;
import com.dravanex.scale.util.ScaleBleUtils;

import java.util.List;

/**
 * Kitchen (food) broadcast scales: scans for their advertisements (type 123, and the two-way type
 * 125 when the double function is on), decodes them with the broadcast-scale layout and reports
 * weights and results through ScaleBroadcaster.
 */
public class FoodBroadcastManager implements ScaleEventListener {
    private static final String SCAN_ID = "FOOD_BROADCAST_SCAN_ID";
    /**
     * Cleared by disconnect, so the next getInstance builds a fresh manager with no decoder and no
     * locked mac.
     */
    private static FoodBroadcastManager instance;

    private final Context context;
    private boolean useDoubleFunction;
    private LegacyBroadcastDecoder decoder;
    private ScaleBroadcaster broadcaster;
    private String mac;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScanResult result = intent.getParcelableExtra("extra_device_appear");
            if (result == null) {
                return;
            }
            int type = ScaleBleUtils.getScaleType(result);
            // Type 123 always passes, and 125 passes only when connect was called with true; for
            // example, a 125 hit with the flag off is dropped.
            if (type != 123 && !(type == 125 && useDoubleFunction)) {
                return;
            }
            // The first accepted result picks the scale. Broadcaster and decoder are created
            // together, and the listener methods below rely on that because they use the
            // broadcaster without a check.
            if (decoder == null) {
                BleScale scale = new BleScale();
                scale.setMac(result.getMac());
                scale.setScaleCategory(type);
                scale.setModelId(ScaleBleUtils.decodeInternalModel(result));
                mac = result.getMac();
                broadcaster = new ScaleBroadcaster(mac, FoodBroadcastManager.this.context);
                decoder = new LegacyBroadcastDecoder(FoodBroadcastManager.this.context, scale, new BleUser(), FoodBroadcastManager.this);
            }
            // Once a mac is locked, results from other scales of an accepted type are ignored.
            if (result.getMac().equals(mac)) {
                // The full scan record is passed as the data, with null for the characteristic
                // because nothing is connected.
                decoder.writeToCharacteristic(null, result.getScanRecord().getBytes());
            }
        }
    };

    private FoodBroadcastManager(Context context) {
        // Keeps the application context, so the static instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static FoodBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new FoodBroadcastManager(context);
        }
        return instance;
    }

    public void connect(boolean useDoubleFunction) {
        this.useDoubleFunction = useDoubleFunction;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("action_device_appear"));
        ScanManager.startScan(context, SCAN_ID, useDoubleFunction);
    }

    public void disconnect() {
        ScanManager.stopScan(context, SCAN_ID);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        if (broadcaster != null) {
            // Sent only if a scale was seen, since the broadcaster exists only from then on.
            broadcaster.sendMeasureState(0);
        }
        instance = null;
    }

    @Override
    public void onStateChanged(int state) {
        broadcaster.sendMeasureState(state);
    }

    @Override
    public void onWeightUpdate(double weight, double leftWeight) {
        broadcaster.sendRealTimeWeight(weight, leftWeight);
    }

    @Override
    public void onMeasured(ScaleMeasuredBean bean) {
        broadcaster.sendRealTimeData(bean);
    }

    @Override
    public void onHistoryMeasured(List<ScaleMeasuredBean> list) {
        broadcaster.sendStoreData(list);
    }
}
