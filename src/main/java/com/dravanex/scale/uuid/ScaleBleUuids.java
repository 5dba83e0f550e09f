/*
 * Shared constants for the scale's BLE services and characteristics, plus a list of model code
 * strings. Most entries use the Bluetooth base UUID, so each is identified by its 16-bit part. The
 * battery (0x180F, 0x2A19) and generic access (0x1800, 0x2A00) values are standard Bluetooth SIG
 * assignments. Interface fields are implicitly public static final, so any class can read them
 * without an instance.
 */
package com.dravanex.scale.uuid;

import java.util.UUID;

/**
 * 蓝牙服务、通知、读写的uuid
 */
public interface ScaleBleUuids {
    // 第一类Data服务
    UUID dataService = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    // 第一类Data服务通知唯一值
    UUID dataNotifyCharacteristic = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    // 第一类Data服务写唯一值
    UUID dataWriteCharacteristic = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

    // 第二类服务
    UUID weightService = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    // 第二类服务通知
    UUID weightNotifyCharacteristic = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    // 第二类服务写唯一值
    UUID weightWriteCharacteristic = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    // battery service uuid
    UUID batteryService = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    // battery level uuid
    UUID batteryLevelCharacteristic = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    // generic access profile service
    UUID genericAccessService = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    // device name uuid
    UUID deviceNameCharacteristic = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    /**
     * Further characteristics in the same 0xFFEx range as the data service, besides its notify and
     * write ones.
     */
    UUID extraCharacteristicFfe4 = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    UUID extraCharacteristicFfe2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    UUID extraCharacteristicFfe5 = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    /**
     * These two use their own base rather than the Bluetooth base UUID and differ only in the last
     * group.
     */
    UUID protocolUuidA = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    UUID protocolUuidB = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
    UUID serviceFeb3 = UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb");

    /**
     * Five model codes, each written as four uppercase hex digits.
     */
    String[] modelCodes = new String[]{ "03CC", "03CD", "03D0", "0400", "0407" };
}
