package com.dravanex.scale.util;

import android.bluetooth.BluetoothAdapter;

/**
 * This phone's Bluetooth address, which one-to-one broadcast scales echo back.
 */
public class MacAddressSource {
    public static String getMacAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = adapter != null ? adapter.getAddress() : null;
        return address != null ? address : "02:00:00:00:00:00";
    }
}
