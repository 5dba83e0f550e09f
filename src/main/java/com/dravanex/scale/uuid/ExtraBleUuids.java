/*
 * Constant UUIDs for one extended BLE service and four characteristics, all built on the standard
 * Bluetooth base UUID with 16-bit values 0x8018 and 0x8020 to 0x8023.
 */
package com.dravanex.scale.uuid;

import java.util.UUID;

/**
 * 其他蓝牙uuid值
 */
public interface ExtraBleUuids {
    UUID extendedService = UUID.fromString("00008018-0000-1000-8000-00805f9b34fb");
    UUID extendedCharacteristic20 = UUID.fromString("00008020-0000-1000-8000-00805f9b34fb");
    UUID extendedCharacteristic21 = UUID.fromString("00008021-0000-1000-8000-00805f9b34fb");
    UUID extendedCharacteristic22 = UUID.fromString("00008022-0000-1000-8000-00805f9b34fb");
    UUID extendedCharacteristic23 = UUID.fromString("00008023-0000-1000-8000-00805f9b34fb");
}
