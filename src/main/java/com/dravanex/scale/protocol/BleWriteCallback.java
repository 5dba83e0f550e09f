/*
 * Lets a device hand a byte array and a service UUID to whatever does the actual BLE write.
 */
package com.dravanex.scale.protocol;

import java.util.UUID;

/**
 * 写数据回调
 */
public interface BleWriteCallback {
    void writeToCharacteristic(UUID serviceUUID, byte[] data);
}
