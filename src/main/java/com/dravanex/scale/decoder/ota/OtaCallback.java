/*
 * Decoder-side controls of a firmware update: begin the transfer, learn that a characteristic
 * write finished (which paces the packets), and set the packet size.
 */
package com.dravanex.scale.decoder.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.dravanex.scale.decoder.WeightCallback;

public interface OtaCallback extends WeightCallback {
    void startOta();

    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void setSectorSize(int size);
}
