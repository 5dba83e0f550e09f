package com.torravel.foreign.wifipair.connector;

/**
 * The scale the Wi-Fi connector put on the network, as PairNetActivity reads it.
 */
public class DeviceInfo extends com.torravel.foreign.pairing.connector.DeviceInfo {
    public DeviceInfo(String mac) {
        super(mac);
    }
}
