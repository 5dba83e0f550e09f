/*
 * Holds what one advertisement gave: the address, the RSSI and the raw record wrapped in a
 * ScanRecord. The record's fields are parsed on demand, so getLocalName and toString re-read the
 * record on each call.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * One advertisement seen by ScanManager: the device's address, signal strength and record.
 */
public class ScanResult extends SerialParcelable {
    private String mac;
    private int rssi;
    private ScanRecord scanRecord;

    private ScanResult() {
    }

    public ScanResult(String mac, int rssi, byte[] record) {
        this.mac = mac;
        this.rssi = rssi;
        this.scanRecord = new ScanRecord(record);
    }

    public String getMac() { return mac; }

    public int getRssi() { return rssi; }

    public ScanRecord getScanRecord() { return scanRecord; }

    public String getLocalName() { return scanRecord.getDeviceName(); }

    public BluetoothDevice getDevice() {
        // Looks up a device object for the stored address through the default adapter on each
        // call.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    @Override
    public String toString() {
        return "ScanResult{mac=" + mac + ", name=" + getLocalName() + ", rssi=" + rssi + "}";
    }
}
