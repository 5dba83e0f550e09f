/*
 * Contract a scale decoder uses to talk to its owner: bytes for the scale go out through
 * writeData, sendData and sendAck, and results come back as progress, state, battery, weight,
 * Wi-Fi and measurement events. WifiConfigDecoder and YolandaDecoder send all their commands
 * through writeData.
 */
package com.dravanex.scale.decoder;

import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.protocol.ScaleEventListener;

import java.util.UUID;

public interface DecoderCallback extends ScaleEventListener {

    void onStart();

    boolean isBusy();

    void onProgress(int state, int tag);

    void setStatus(int state);

    void onBatteryLevel(int battery);

    void onWeight(double currentWeight);

    void onWifiResult(String macAddress, String scaleModel);

    void sendData(UUID characteristicUUID, byte[] data);

    void onConfigResult(boolean enabled);

    void onMeasureResult(UUID characteristicUUID, ScaleMeasuredBean data);

    void sendAck(UUID characteristicUUID, byte[] data);

    void writeData(UUID characteristicUUID, byte[] data);

    void readBattery(UUID serviceUUID);
}
