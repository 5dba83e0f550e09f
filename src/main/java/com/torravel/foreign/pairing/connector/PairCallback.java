package com.torravel.foreign.pairing.connector;

/**
 * What the Wi-Fi connector reports: the scale that joined the network, then the end of the run
 * (also when no scale joined).
 */
public interface PairCallback {
    void onDeviceInfo(DeviceInfo deviceInfo);

    void onCompleted();
}
