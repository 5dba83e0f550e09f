/*
 * Decodes advertisement packets from a broadcast scale without pairing. Each parsed packet updates
 * the pending state, reports wire-state changes to the data callback and is answered through
 * AdvertiseManager on SDK 21+. It is then passed to the listener as a live weight or a stable
 * measurement.
 */
package com.dravanex.scale.broadcast;

import android.content.Context;
import android.os.Build;

import com.dravanex.scale.broadcast3.AdvertiseManager;
import com.dravanex.scale.callback.ScaleConfigHolder;
import com.dravanex.scale.callback.ScaleDataCallback;
import com.dravanex.scale.callback.ScaleDataCallbackHolder;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureSettings;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.protocol.ScaleConnectionCallback;
import com.dravanex.scale.protocol.ScaleEventListener;
import com.dravanex.scale.status.ScaleStatusMapper;

import java.util.Calendar;
import java.util.UUID;

public class BroadcastScaleDecoder extends BaseScaleDevice implements ScaleConnectionCallback {

    private Context context;
    /**
     * Sequence of the last stable packet reported by this instance; a repeat of it is ignored.
     */
    private int lastSeq;
    private MeasureSettings model;

    public BroadcastScaleDecoder(Context context, BleScale bleScale, BleUser user, ScaleEventListener scaleBleHelperCallback) {
        super(bleScale, user, scaleBleHelperCallback);
        this.context = context;
        model = new MeasureSettings();
        model.setScaleType(bleScale.getScaleType());
    }

    /**
     * Empty; packets arrive only through writeToCharacteristic.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void writeToCharacteristic(UUID uuid, byte[] data) {
        // Unparseable packets are dropped before any state or callback change.
        BaseBroadcastData broadcastData = BaseBroadcastData.parse(data, 121);
        if (broadcastData == null) {
            return;
        }
        boolean stable = broadcastData.isStable();
        int scaleState = broadcastData.getScaleState();
        pendingState = broadcastData.getPendingState();
        model.setPendingState(pendingState);
        pendingResult = broadcastData.getPendingResult();
        model.setPendingResult(pendingResult);
        ScaleDataCallback dataCallback = ScaleDataCallbackHolder.getInstance().getDataCallback();
        if (dataCallback != null) {
            // Fires onScaleData only on a change; without the resistance flag, toWireState maps
            // scale states 0 and 2 to 2, 3 to 4, and any other to 1.
            if (model != null && model.getState() != ScaleStatusMapper.toWireState(scaleState)) {
                model.setState(ScaleStatusMapper.toWireState(scaleState));
                dataCallback.onScaleData(model);
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            BleScaleConfig config = ScaleConfigHolder.getInstance().getConfig();
            // Runs on every parsed packet, before weight handling, and sends the configured state
            // flag mapped by toScaleState.
            AdvertiseManager.getInstance(this).advertise(context, scale.getMac(), scale.getModelId(), ScaleStatusMapper.toScaleState(config.getStateFlag()));
        }
        double weightKg = broadcastData.getWeight();
        if (stable) {
            int seq = broadcastData.getMeasureSeq();
            if (this.lastSeq == seq) {
                return;
            }
            this.lastSeq = seq;
            int resistance = broadcastData.getResistance();
            // Moves to state 7 only when the packet carries a resistance above 0; the measurement
            // is still reported when the resistance is 0.
            if (resistance > 0) {
                updateState(7);
            }
            // The time comes from the phone clock at the moment the stable packet is handled.
            ScaleMeasuredBean measuredBean = createMeasuredBean(createScaleData(weightKg, Calendar.getInstance().getTime(), resistance, 0, false), user);
            listener.onMeasured(measuredBean);
            updateState(9);
        } else {
            // Unstable packets stream the weight without deduplication.
            listener.onWeightUpdate(weightKg, 0);
            updateState(6);
        }
    }
}
