package com.torravel.foreign.wifipair.connector;

/**
 * The Wi-Fi connector's callback as PairNetActivity takes it: the scale comes as this package's
 * DeviceInfo.
 */
public interface PairCallback extends com.torravel.foreign.pairing.connector.PairCallback {
    void onDeviceInfo(DeviceInfo deviceInfo);

    @Override
    default void onDeviceInfo(com.torravel.foreign.pairing.connector.DeviceInfo deviceInfo) {
        onDeviceInfo(new DeviceInfo(deviceInfo.getMac()));
    }
}
