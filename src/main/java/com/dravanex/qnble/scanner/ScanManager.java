/*
 * Runs one platform BLE scan per scan id and keeps each id's callback in a static map so the scan
 * can be stopped later. Results are rewrapped as the SDK's own ScanResult before they are
 * broadcast. Starting an id that is already running first stops the old scan, and a scan that
 * fails is removed from the map.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.qnble.utils.BleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * BLE scans by id. Each advertisement seen goes out as the local broadcast action_device_appear
 * (extra_device_appear: ScanResult); starts, stops and failures as action_start_scan,
 * action_stop_scan (extra_scan_id) and action_scan_fail (extra_scan_fail_type; 6: Bluetooth is
 * not ready).
 */
public class ScanManager {
    /**
     * Maps each scan id to the callback it was started with; the platform needs that same callback
     * object to stop the scan.
     */
    private static final Map<String, ScanCallback> scans = new HashMap<>();

    public static void startScan(final Context context, final String scanId, boolean advertiseSupported) {
        final Context appContext = context.getApplicationContext();
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(appContext);
        // A missing or disabled adapter leaves scanner null and leads to the failure broadcast.
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            send(appContext, new Intent("action_scan_fail").putExtra("extra_scan_fail_type", 6));
            return;
        }
        // Restarting an id stops its earlier scan and broadcasts that stop before the new start.
        stopScan(appContext, scanId);
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                // A result may have no scan record; the SDK ScanResult then wraps a null byte
                // array.
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                ScanResult scanResult = new ScanResult(result.getDevice().getAddress(), result.getRssi(), record);
                send(appContext, new Intent("action_device_appear").putExtra("extra_device_appear", scanResult));
            }

            @Override
            public void onScanFailed(int errorCode) {
                BleLogger.error("ScanManager", "scan failed", scanId, errorCode);
                // The failed id is forgotten, so a later stopScan for it does nothing and
                // broadcasts no stop.
                scans.remove(scanId);
                send(appContext, new Intent("action_scan_fail").putExtra("extra_scan_fail_type", errorCode));
            }
        };
        scans.put(scanId, callback);
        scanner.startScan(callback);
        // advertiseSupported only appears in the log; it does not change the scan.
        BleLogger.info("ScanManager", "start scan", scanId, "advertise supported:", advertiseSupported);
        send(appContext, new Intent("action_start_scan").putExtra("extra_scan_id", scanId));
    }

    public static void stopScan(Context context, String scanId) {
        ScanCallback callback = scans.remove(scanId);
        // Unknown ids are ignored without a broadcast.
        if (callback == null) {
            return;
        }
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        // Without an adapter or scanner the platform scan is not stopped, but the id is still
        // removed and the stop is still broadcast.
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(callback);
        }
        send(context, new Intent("action_stop_scan").putExtra("extra_scan_id", scanId));
    }

    /** Stops every running scan. */
    public static void release(Context context) {
        // The ids are copied first because stopScan removes entries from the map being iterated.
        for (String scanId : scans.keySet().toArray(new String[0])) {
            stopScan(context, scanId);
        }
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
