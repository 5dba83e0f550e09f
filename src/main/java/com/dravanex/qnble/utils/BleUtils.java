/*
 * Reads Bluetooth and location state through system services, treating a missing service or
 * adapter as off.
 */
package com.dravanex.qnble.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;

/**
 * Bluetooth and location state checks.
 */
public class BleUtils {

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    public static boolean isBluetoothOpen(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothEnabled(Context context) {
        return isBluetoothOpen(context);
    }

    /** Whether this phone can send BLE advertisements (needed for one-to-one pairing). */
    public static boolean isAdvertiseSupported(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        // A disabled adapter counts as unsupported, since the advertiser is only looked up when
        // Bluetooth is on.
        return adapter != null && adapter.isEnabled() && adapter.getBluetoothLeAdvertiser() != null;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being enabled is enough to count as on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Bluetooth on and location on: scanning can find devices. */
    public static boolean isBleReady(Context context) {
        // Both conditions must hold; Bluetooth alone returns false.
        return isBluetoothOpen(context) && isLocationEnabled(context);
    }
}
