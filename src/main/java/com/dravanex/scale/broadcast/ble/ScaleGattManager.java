/*
 * Serialises writes to a scale's characteristics. writeCommand, writeData and writeOta send at
 * once when no write is pending; otherwise they queue a packet that writeNext sends when the
 * previous write completes. GattEventHandler is this manager's GATT callback, and it fills and
 * clears the characteristic fields. ScaleGattListener carries events back to the service manager,
 * including an OTA progress tick on each OTA write.
 */
package com.dravanex.scale.broadcast.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.dravanex.qnble.core.manager.BaseBleManager;
import com.dravanex.qnble.core.manager.BleCallbacks;
import com.dravanex.scale.model.BleWritePacket;
import com.dravanex.scale.uuid.ScaleBleUuids;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ScaleGattManager extends BaseBleManager<ScaleGattManager.ScaleGattListener> {

    /**
     * Filled by GattEventHandler after service discovery and set back to null on disconnect;
     * commandChar receives notifications.
     */
    BluetoothGattCharacteristic commandChar;
    BluetoothGattCharacteristic writeChar;
    BluetoothGattCharacteristic notifyChar;
    BluetoothGattCharacteristic secondWriteChar;
    BluetoothGattCharacteristic extraChar;
    BluetoothGattCharacteristic auxChar;

    /**
     * Packets waiting for the current write to complete, sent in arrival order.
     */
    private ConcurrentLinkedQueue<BleWritePacket> writeQueue = new ConcurrentLinkedQueue<>();
    /**
     * Non-null while a write is in flight; every queued writer treats it as the busy flag.
     */
    private byte[] pendingWrite;
    BluetoothGattCharacteristic batteryChar;
    BluetoothGattCharacteristic otaChar;
    /**
     * Built with this manager, so its inner-class callbacks act on this instance.
     */
    private final BaseBleManager<ScaleGattListener>.GattCallback gattHandler = new GattEventHandler(this);

    ScaleGattManager(Context context) {
        super(context);
    }

    /**
     * Called after each completed write; an empty queue clears the busy flag so the next write
     * goes out directly.
     */
    final void writeNext() {
        if (!writeQueue.isEmpty()) {
            BleWritePacket buffer = writeQueue.poll();
            writeNow(buffer.getCharacteristic(), buffer.getValue());
        } else {
            pendingWrite = null;
        }
    }

    private void writeNow(final BluetoothGattCharacteristic ch, final byte[] data) {
        if (data != null) {
            // A null payload leaves the busy flag as it was.
            pendingWrite = data;
        }
        ch.setValue(data);
        boolean result = writeCharacteristic(ch);
        // A write that could not be started clears the busy flag, so the next call writes
        // directly.
        if (!result) {
            pendingWrite = null;
        }
        // OTA writes are recognised by UUID string, and each one, started or not, counts as one
        // step of OTA progress.
        if (ch.getUuid().toString().equals(ScaleBleUuids.protocolUuidB.toString())) {
            callbacks.onOtaProgress();
        }
    }

    public boolean readBattery() {
        if (batteryChar != null) {
            // Returns whether the read was started; false when no battery characteristic was
            // found.
            return readCharacteristic(batteryChar);
        }
        return false;
    }

    public void writeCommand(final byte[] command) {
        BluetoothGattCharacteristic ch =
                secondWriteChar != null ? secondWriteChar : writeChar;
        if (ch != null) {
            if (pendingWrite == null) {
                writeNow(ch, command);
            } else {
                BleWritePacket bleWritePacket = new BleWritePacket();
                bleWritePacket.setCharacteristic(ch);
                bleWritePacket.setValue(command);
                writeQueue.add(bleWritePacket);
            }
        }
    }

    public void writeAux(final byte[] command) {
        // Sent immediately, bypassing pendingWrite and the queue.
        BluetoothGattCharacteristic ch = auxChar != null ? auxChar : writeChar;
        if (ch != null) {
            ch.setValue(command);
            writeCharacteristic(ch);
        }
    }

    public void writeData(final byte[] data) {
        if (writeChar != null) {
            if (pendingWrite == null) {
                writeNow(writeChar, data);
            } else {
                writeChar.setValue(data);
                BleWritePacket bleWritePacket = new BleWritePacket();
                bleWritePacket.setCharacteristic(writeChar);
                bleWritePacket.setValue(data);
                writeQueue.add(bleWritePacket);
            }
        }
    }

    @Override
    protected BaseBleManager<ScaleGattListener>.GattCallback getGattCallback() {
        return gattHandler;
    }

    public void writeOta(final byte[] data) {
        // OTA writes are dropped when the scale has no OTA characteristic.
        if (otaChar != null) {
            if (pendingWrite == null) {
                writeNow(otaChar, data);
            } else {
                BleWritePacket bleWritePacket = new BleWritePacket();
                bleWritePacket.setCharacteristic(otaChar);
                bleWritePacket.setValue(data);
                writeQueue.add(bleWritePacket);
            }
        }
    }


    /**
     * Events raised by this manager and by GattEventHandler on top of the base BleCallbacks.
     */
    public interface ScaleGattListener extends BleCallbacks {

        void onOtaReady();

        void onAuthorized();

        void onOtaProgress();

        void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
    }

}
