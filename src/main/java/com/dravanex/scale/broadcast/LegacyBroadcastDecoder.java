/*
 * Decodes raw advertisement bytes from older scales by reading resistance, state bits, sequence
 * and weight at fixed offsets. Wire-state changes go to the data callback, and weights and stable
 * measurements go to the listener.
 */
package com.dravanex.scale.broadcast;

import android.content.Context;

import com.dravanex.scale.callback.ScaleDataCallback;
import com.dravanex.scale.callback.ScaleDataCallbackHolder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureSettings;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.protocol.ScaleEventListener;
import com.dravanex.scale.status.ScaleStatusMapper;
import com.dravanex.scale.util.ConvertUtils;

import java.util.Calendar;
import java.util.UUID;

/**
 * @功能 解码老秤的广播数据
 */
public class LegacyBroadcastDecoder extends BaseScaleDevice {

    private Context context;
    private int lastSeq;
    private MeasureSettings model;

    public LegacyBroadcastDecoder(Context context, BleScale bleScale, BleUser user, ScaleEventListener scaleBleHelperCallback) {
        super(bleScale, user, scaleBleHelperCallback);
        this.context = context;
        model = new MeasureSettings();
        // toWireState never returns 0, so the first packet always triggers onScaleData.
        model.setState(0);
        model.setScaleType(bleScale.getScaleType());
    }

    @Override
    public void writeToCharacteristic(UUID uuid, byte[] data) {
        if (data == null) {
            return;
        }
        // Packets shorter than 17 bytes are ignored.
        if (data.length < 17) {
            return;
        }
        // Resistance is byte 7 read unsigned and multiplied by 10, so 0x32 gives 500.
        int resistance = data[7] & 0xFF;
        resistance *= 10;
        boolean stable;
        byte stateBits = data[10];
        // Bit 3 of byte 10 is the status flag, bits 1–2 are the scale state and bit 0 is
        // stability; 0x0D gives flag 1, state 2 and stable.
        model.setStatusFlag((stateBits & 0x8) >> 3);
        int scaleState = stateBits >> 1 & 3;
        // A state of 0 is treated as 1, so toWireState never receives 0 here.
        if (scaleState == 0) {
            scaleState = 1;
        }
        final ScaleDataCallback dataCallback = ScaleDataCallbackHolder.getInstance().getDataCallback();
        if (dataCallback != null) {
            if (model != null && model.getState() != ScaleStatusMapper.toWireState(scaleState)) {
                model.setState(ScaleStatusMapper.toWireState(scaleState));
                dataCallback.onScaleData(model);
            }
        }
        stable = (stateBits & 0x1) == 0x1;
        double weightKg = ConvertUtils.twoBytesToInt(data[5], data[6]);
        weightKg = normalizeValue((int) weightKg, 100);
        // Runs for unstable packets too, before the stability check.
        if (resistance > 0) {
            updateState(7);
        }
        if (stable) {
            final ScaleMeasuredBean measuredBean = createMeasuredBean(createScaleData(weightKg, Calendar.getInstance().getTime(), resistance, 0, false), user);
            // Byte 4 is the sequence, compared as a signed byte; a repeated sequence still updates
            // lastSeq but reports nothing.
            if (lastSeq != data[4]) {
                listener.onMeasured(measuredBean);
                updateState(9);
            }
            lastSeq = data[4];
        } else {
            listener.onWeightUpdate(weightKg, 0);
            updateState(6);
        }
    }
}
