/*
 * Routes GATT events for a ScaleGattManager. On service discovery it looks up the weight, data,
 * battery and OTA characteristics and stores them on the manager, then builds the setup requests
 * from whatever was found. Reads, notifications and indications all go to the listener's
 * onCharacteristicChanged. Each finished write pulls the next queued write from the manager, and a
 * disconnect clears the stored characteristics. initGatt reads the fields that
 * isRequiredServiceSupported fills, so it sees them only after that lookup has run.
 */
package com.dravanex.scale.broadcast.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.dravanex.qnble.core.manager.BaseBleManager;
import com.dravanex.scale.uuid.ScaleBleUuids;

import java.util.LinkedList;
import java.util.Queue;

class GattEventHandler extends BaseBleManager<ScaleGattManager.ScaleGattListener>.GattCallback {

    /**
     * Shared with the outer manager: this handler writes its characteristic fields directly and
     * raises events through its callbacks.
     */
    private final ScaleGattManager manager;

    GattEventHandler(ScaleGattManager scaleGattManager) {
        // GattCallback is an inner class of BaseBleManager, so it has to be bound to this manager
        // instance through a qualified super call.
        scaleGattManager.super();
        this.manager = scaleGattManager;
    }

    @Override
    protected Queue<BaseBleManager.GattRequest> initGatt(BluetoothGatt gatt) {
        LinkedList<BaseBleManager.GattRequest> queue = new LinkedList<>();

        // Added in every case; isRequiredServiceSupported reports success only when commandChar is
        // non-null.
        queue.add(BaseBleManager.GattRequest.newEnableNotificationsRequest(manager.commandChar));
        // notifyChar, extraChar and auxChar are looked up only on the non-standard path, so a
        // standard scale gets just the notification request.
        if (manager.notifyChar != null) {
            queue.add(BaseBleManager.GattRequest.newEnableIndicationsRequest(manager.notifyChar));
        }
        if (manager.extraChar != null) {
            queue.add(BaseBleManager.GattRequest.newReadRequest(manager.extraChar));
        }
        if (manager.auxChar != null) {
            queue.add(BaseBleManager.GattRequest.newWriteRequest(manager.auxChar, new byte[]{}));
        }
        return queue;
    }

    @Override
    protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        // Whether the weight service is present is all that decides between the two characteristic
        // layouts below.
        boolean isSupportQnBleProtocol = false;
        BluetoothGattService qnService = gatt.getService(ScaleBleUuids.weightService);
        if (qnService != null) {
            isSupportQnBleProtocol = true;
        }
        // Looked up on both paths; readBattery returns false while this is null.
        manager.batteryChar = manager.getCharacteristic(gatt, ScaleBleUuids.batteryService, ScaleBleUuids.batteryLevelCharacteristic);
        if (isSupportQnBleProtocol) {
            //标准秤
            manager.callbacks.onAuthorized();
            manager.commandChar = manager.getCharacteristic(gatt, ScaleBleUuids.weightService, ScaleBleUuids.weightNotifyCharacteristic);
            manager.writeChar = manager.getCharacteristic(gatt, ScaleBleUuids.weightService, ScaleBleUuids.weightWriteCharacteristic);
        } else {
            //非标准秤
            manager.commandChar = manager.getCharacteristic(gatt, ScaleBleUuids.dataService, ScaleBleUuids.dataNotifyCharacteristic);
            manager.writeChar = manager.getCharacteristic(gatt, ScaleBleUuids.dataService, ScaleBleUuids.dataWriteCharacteristic);
            manager.notifyChar = manager.getCharacteristic(gatt, ScaleBleUuids.dataService, ScaleBleUuids.extraCharacteristicFfe2);
            manager.secondWriteChar = manager.getCharacteristic(gatt, ScaleBleUuids.dataService, ScaleBleUuids.extraCharacteristicFfe4);
            manager.extraChar = manager.getCharacteristic(gatt, ScaleBleUuids.genericAccessService, ScaleBleUuids.deviceNameCharacteristic);
            manager.auxChar = manager.getCharacteristic(gatt, ScaleBleUuids.dataService, ScaleBleUuids.extraCharacteristicFfe5);
        }
        // The OTA characteristic is optional; when its service exists, onOtaReady lets the
        // listener prepare firmware data.
        if (gatt.getService(ScaleBleUuids.protocolUuidA) != null) {
            //支持 ota
            manager.otaChar = manager.getCharacteristic(gatt, ScaleBleUuids.protocolUuidA, ScaleBleUuids.protocolUuidB);
            manager.callbacks.onOtaReady();
        }
        // Only the notify and write characteristics are required: a non-standard scale without the
        // FFE2 characteristic still passes, with notifyChar left null.
        return manager.commandChar != null && manager.writeChar != null;
    }

    @Override
    protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.callbacks.onCharacteristicChanged(characteristic);
    }

    @Override
    protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.callbacks.onCharacteristicChanged(characteristic);
    }

    @Override
    protected void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.callbacks.onCharacteristicChanged(characteristic);
    }

    @Override
    protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each completed write releases the next queued packet, which keeps writes going out one
        // at a time.
        manager.writeNext();
    }

    @Override
    protected void onDeviceDisconnected() {
        // Reset so the next discovery starts from nulls, and on a standard scale the non-standard
        // fields stay null for initGatt.
        manager.commandChar = null;
        manager.writeChar = null;
        manager.notifyChar = null;
        manager.secondWriteChar = null;
        manager.extraChar = null;
        manager.auxChar = null;
        manager.batteryChar = null;
    }
}
