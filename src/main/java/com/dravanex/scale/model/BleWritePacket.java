/*
 * A plain holder with no checks: the value and data accessors both use one array field, stored as
 * given, so changing the array afterwards changes the queued bytes.
 */
package com.dravanex.scale.model;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A queued write: the characteristic and the bytes for it.
 */
public class BleWritePacket {
    private BluetoothGattCharacteristic characteristic;
    private byte[] value;

    public BluetoothGattCharacteristic getCharacteristic() { return characteristic; }
    public void setCharacteristic(BluetoothGattCharacteristic characteristic) { this.characteristic = characteristic; }
    public byte[] getValue() { return value; }
    public void setValue(byte[] value) { this.value = value; }
    public byte[] getData() { return value; }
    public void setData(byte[] data) { this.value = data; }
}
