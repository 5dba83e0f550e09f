/*
 * Fills WspBleManager's characteristic fields from the discovered GATT services, tells the base
 * manager which characteristics to subscribe to, and turns GATT events into listener calls and
 * queue progress. onServicesDiscovered must run first: createOperationQueue builds operations only
 * from the fields it set, and clearCharacteristics nulls them again. Read, notify and
 * descriptor-write callbacks call sendNextCommand to release the next queued scale command, and a
 * notify also writes the next OTA packet. State is shared with the manager through its
 * package-private fields rather than through accessors.
 */
package com.dravanex.scale.wsp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.dravanex.qnble.core.manager.BaseBleManager;
import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.uuid.ExtraBleUuids;
import com.dravanex.scale.util.ConvertUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

class WspGattCallback extends BaseBleManager<WspBleManager.WspListener>.BaseGattCallback {

    final WspBleManager manager;

    WspGattCallback(WspBleManager manager) {
        // Qualified superclass constructor call: BaseGattCallback is an inner class of
        // BaseBleManager, so it must be bound to an outer manager instance.
        manager.super();
        this.manager = manager;
    }

    @Override
    protected Queue<BaseBleManager.GattOperation> createOperationQueue(BluetoothGatt gatt) {
        // Builds the subscription list in a fixed order and skips characteristics that were not
        // discovered, so the queue is empty before service discovery has run.
        Queue<BaseBleManager.GattOperation> operationQueue = new LinkedList<>();
//      操作列表
        if (manager.currentTimeCharacteristic != null) {
            operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.currentTimeCharacteristic));
        }
        if (manager.userControlPointCharacteristic != null) {
            // User control point is the only characteristic subscribed with indications; all the
            // others use notifications.
            operationQueue.add(BaseBleManager.GattOperation.indicateOperation(manager.userControlPointCharacteristic));
        }
        // With the vendor service present, onServicesDiscovered makes vendorFff1Characteristic the
        // same object as vendorFfe1Characteristic, so only one subscription is added rather than
        // enabling it twice. Without that service the two can come from different services: fff1
        // from the current time service and ffe1 from body composition.
        if (manager.vendorService != null){
            if (manager.vendorFfe1Characteristic != null) {
                operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.vendorFfe1Characteristic));
            }
        }else {
            if (manager.vendorFff1Characteristic != null) {
                operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.vendorFff1Characteristic));
            }
            if (manager.vendorFfe1Characteristic != null) {
                operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.vendorFfe1Characteristic));
            }
        }
        // Any notification, including one from these four write characteristics, makes
        // onCharacteristicNotify write the next OTA packet.
        if (manager.firstWriteCharacteristic != null) {
            operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.firstWriteCharacteristic));
        }
        if (manager.secondWriteCharacteristic != null) {
            operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.secondWriteCharacteristic));
        }
        if (manager.thirdWriteCharacteristic != null) {
            operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.thirdWriteCharacteristic));
        }
        if (manager.fourthWriteCharacteristic != null) {
            operationQueue.add(BaseBleManager.GattOperation.notifyOperation(manager.fourthWriteCharacteristic));
        }
        return operationQueue;
    }

    @Override
    protected boolean onServicesDiscovered(BluetoothGatt gatt) {
        // Each lookup assigns its characteristics only when the service exists; otherwise the
        // fields keep their previous values, which clearCharacteristics resets to null.
        manager.currentTimeService = gatt.getService(UUID.fromString("00001805-0000-1000-8000-00805f9b34fb"));
        if (manager.currentTimeService != null) {
            manager.currentTimeCharacteristic = manager.currentTimeService.getCharacteristic(UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb"));
            manager.vendorFff1Characteristic = manager.currentTimeService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
            manager.vendorFff2Characteristic = manager.currentTimeService.getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
        }

        manager.userDataService = gatt.getService(UUID.fromString("0000181c-0000-1000-8000-00805f9b34fb"));
        if (manager.userDataService != null) {
            manager.userControlPointCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a9f-0000-1000-8000-00805f9b34fb"));
            manager.userGenderCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a8c-0000-1000-8000-00805f9b34fb"));
            manager.userHeightCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a8e-0000-1000-8000-00805f9b34fb"));
            manager.userBirthdayCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a85-0000-1000-8000-00805f9b34fb"));
            manager.userAgeCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a80-0000-1000-8000-00805f9b34fb"));
            manager.userVendorCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002aff-0000-1000-8000-00805f9b34fb"));
        }

        manager.weightScaleService = gatt.getService(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"));
        if (manager.weightScaleService != null) {
            manager.weightMeasurementCharacteristic = manager.weightScaleService.getCharacteristic(UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb"));
            manager.weightScaleFeatureCharacteristic = manager.weightScaleService.getCharacteristic(UUID.fromString("00002a9e-0000-1000-8000-00805f9b34fb"));
        }

        manager.bodyCompositionService = gatt.getService(UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb"));
        if (manager.bodyCompositionService != null) {
            manager.bodyCompositionMeasurement = manager.bodyCompositionService.getCharacteristic(UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb"));
            manager.bodyCompositionFeature = manager.bodyCompositionService.getCharacteristic(UUID.fromString("00002a9b-0000-1000-8000-00805f9b34fb"));
            // Ffe1 and ffe2 are first taken from body composition; a vendor service found below
            // overwrites them.
            manager.vendorFfe1Characteristic = manager.bodyCompositionService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
            manager.vendorFfe2Characteristic = manager.bodyCompositionService.getCharacteristic(UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
        }

        manager.deviceInfoService = gatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
        if (manager.deviceInfoService != null) {
            manager.serialNumberCharacteristic = manager.deviceInfoService.getCharacteristic(UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb"));
        }

        // Runs after the body composition lookup so its ffe1 and ffe2 take precedence, then
        // aliases fff1 and fff2 to them. Example: with this service present, a command for the
        // fff2 UUID in WspBleManager.sendCommand writes to this service's ffe2 characteristic.
        manager.vendorService = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
        if (manager.vendorService != null) {
            manager.vendorFfe1Characteristic = manager.vendorService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
            manager.vendorFfe2Characteristic = manager.vendorService.getCharacteristic(UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
            manager.vendorFff1Characteristic = manager.vendorFfe1Characteristic;
            manager.vendorFff2Characteristic = manager.vendorFfe2Characteristic;
        }

        /**
         * 组OTA数据
         */
        manager.otaGatt = gatt;
        // write characteristic
        UUID extendedServiceUUID = ExtraBleUuids.extendedService;
        BluetoothGattService extendedService = gatt.getService(extendedServiceUUID);
        manager.firstWriteCharacteristic = manager.findCharacteristic(gatt, extendedServiceUUID, ExtraBleUuids.extendedCharacteristic20);
        manager.secondWriteCharacteristic = manager.findCharacteristic(gatt, extendedServiceUUID, ExtraBleUuids.extendedCharacteristic21);
        manager.thirdWriteCharacteristic = manager.findCharacteristic(gatt, extendedServiceUUID, ExtraBleUuids.extendedCharacteristic22);
        manager.fourthWriteCharacteristic = manager.findCharacteristic(gatt, extendedServiceUUID, ExtraBleUuids.extendedCharacteristic23);

        // OTA needs all four write characteristics; if any one is missing, the result is false.
        boolean isOtaReady = manager.firstWriteCharacteristic != null && manager.secondWriteCharacteristic != null && manager.thirdWriteCharacteristic != null && manager.fourthWriteCharacteristic != null;
        // Reported before the connection check below, so onOtaReadyChanged fires even when the
        // return value is false. That value requires fourteen characteristics; userVendor, the
        // serial number and the four write characteristics are optional, and aliased fff1 and fff2
        // satisfy their own checks.
        manager.listener.onOtaReadyChanged(isOtaReady);

//        关键数组完整就返回true -> 连接成功
        return manager.currentTimeCharacteristic != null && manager.userControlPointCharacteristic != null &&
                manager.userGenderCharacteristic != null && manager.userHeightCharacteristic != null &&
                manager.userBirthdayCharacteristic != null && manager.userAgeCharacteristic != null &&
                manager.weightMeasurementCharacteristic != null && manager.weightScaleFeatureCharacteristic != null &&
                manager.bodyCompositionMeasurement != null && manager.bodyCompositionFeature != null &&
                manager.vendorFff2Characteristic != null && manager.vendorFff1Characteristic != null &&
                manager.vendorFfe1Characteristic != null && manager.vendorFfe2Characteristic != null;
    }

    @Override
    protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Writes only forward the result and do not release the next queued command; that waits
        // for a read, notify or descriptor-write callback.
        manager.listener.onCharacteristicResult(characteristic, manager.notifyType);
    }

    @Override
    protected void onCharacteristicValueChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Forwarded the same way as a write, with no progress on either queue.
        manager.listener.onCharacteristicResult(characteristic, manager.notifyType);
    }

    @Override
    protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Reads release the next command after the listener has seen the value.
        manager.listener.onCharacteristicResult(characteristic, manager.notifyType);
        BleLogger.i(manager.logTag, "onCharacteristicRead," + ConvertUtils.toSpacedHexString(characteristic.getValue()));
        manager.sendNextCommand();
    }

    @Override
    public void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The next command is released before the listener runs, and then one pending OTA packet
        // is written.
        manager.sendNextCommand();
        manager.listener.onCharacteristicNotify(gatt, characteristic);
        manager.sendNextOtaData();
    }

    @Override
    protected void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        // Descriptor writes also release the next queued command.
        manager.sendNextCommand();
    }

    @Override
    protected void clearCharacteristics() {
        // Nulls every cached characteristic and otaGatt; the service fields, mtuSize and
        // notifyType keep their values.
        manager.currentTimeCharacteristic = null;
        manager.userControlPointCharacteristic = null;
        manager.userGenderCharacteristic = null;
        manager.userHeightCharacteristic = null;
        manager.userBirthdayCharacteristic = null;
        manager.userAgeCharacteristic = null;
        manager.userVendorCharacteristic = null;
        manager.weightMeasurementCharacteristic = null;
        manager.weightScaleFeatureCharacteristic = null;
        manager.bodyCompositionMeasurement = null;
        manager.bodyCompositionFeature = null;
        manager.vendorFff2Characteristic = null;
        manager.vendorFff1Characteristic = null;
        manager.vendorFfe1Characteristic = null;
        manager.vendorFfe2Characteristic = null;
        manager.serialNumberCharacteristic = null;
        manager.fourthWriteCharacteristic = null;
        manager.thirdWriteCharacteristic = null;
        manager.secondWriteCharacteristic = null;
        manager.firstWriteCharacteristic = null;
        manager.otaGatt = null;
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // mtuSize is the MTU minus 3, so a granted 517 gives 514; a failed negotiation falls back
        // to 20.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            manager.mtuSize = mtu - 3;
        } else {
            manager.mtuSize = 20;
        }
        manager.listener.onMtuUpdated(manager.mtuSize);
    }

}
