package com.torravel.foreign.pairing.connector;

/**
 * The scale the Wi-Fi connector put on the network: its MAC as 12 hex digits without colons,
 * e.g. "C40A11223344".
 */
public class DeviceInfo {
    private final String mac;

    public DeviceInfo(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
