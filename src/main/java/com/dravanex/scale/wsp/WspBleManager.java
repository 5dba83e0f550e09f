/*
 * Routes scale commands and OTA data packets to cached GATT characteristics over one connection.
 * send either dispatches a command at once or parks it in pendingScaleCommands while
 * pendingCommandData marks one in flight. WspGattCallback calls sendNextCommand from its read,
 * notify and descriptor-write callbacks to release the next command. writeData queues OTA packets
 * for the four extended write characteristics, and sendNextOtaData writes them. The characteristic
 * fields are package-private so that WspGattCallback can fill them during service discovery and
 * null them in clearCharacteristics.
 */
package com.dravanex.scale.wsp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import com.dravanex.qnble.core.manager.BaseBleManager;
import com.dravanex.qnble.core.manager.BaseListener;
import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.model.BleWritePacket;
import com.dravanex.scale.model.ScaleCommand;
import com.dravanex.scale.uuid.ExtraBleUuids;
import com.dravanex.scale.util.ConvertUtils;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WspBleManager extends BaseBleManager<WspBleManager.WspListener> implements CommandSender {

    String logTag = "ScaleWspBleManager";

    BluetoothGattCharacteristic serialNumberCharacteristic;
    /**
     * Type of the last command sent with a type other than -1; every read, write and value-change
     * callback passes it to the listener so the result can be interpreted.
     */
    int notifyType;
    /**
     * Single callback instance that createGattCallback returns on every call, so the base manager
     * works with the one WspGattCallback bound to this manager.
     */
    private BaseBleManager<WspListener>.BaseGattCallback gattCallback = new WspGattCallback(this);
    /**
     * Commands that arrived while another was in flight, drained in arrival order by
     * sendNextCommand.
     */
    private ConcurrentLinkedQueue<ScaleCommand> pendingScaleCommands = new ConcurrentLinkedQueue<>();
    /**
     * OTA packets from writeData waiting for their turn, written one per sendNextOtaData call.
     */
    private ConcurrentLinkedQueue<BleWritePacket> pendingOtaPackets = new ConcurrentLinkedQueue<>();
    /**
     * Usable payload size in bytes; starts at 20 and is reset by onMtuChanged.
     */
    int mtuSize = 20;

    private byte[] pendingOtaData;
    /**
     * Non-null while a command carrying data is in flight; send uses it to choose between
     * dispatching and queueing.
     */
    private byte[] pendingCommandData;

    public WspBleManager(Context context) {
        super(context);
    }

    BluetoothGattService currentTimeService;
    BluetoothGattCharacteristic currentTimeCharacteristic;

    BluetoothGattService userDataService;
    BluetoothGattCharacteristic userControlPointCharacteristic;
    BluetoothGattCharacteristic userGenderCharacteristic;
    BluetoothGattCharacteristic userHeightCharacteristic;
    BluetoothGattCharacteristic userBirthdayCharacteristic;
    BluetoothGattCharacteristic userAgeCharacteristic;
    BluetoothGattCharacteristic userVendorCharacteristic;

    BluetoothGattService weightScaleService;
    BluetoothGattCharacteristic weightMeasurementCharacteristic;
    BluetoothGattCharacteristic weightScaleFeatureCharacteristic;

    BluetoothGattService bodyCompositionService;
    BluetoothGattCharacteristic bodyCompositionMeasurement;
    BluetoothGattCharacteristic bodyCompositionFeature;

    /**
     * 组序列号数据
     */
    BluetoothGattService deviceInfoService;

    /**
     * 组厂商特征值数据
     */
    BluetoothGattService vendorService;
    BluetoothGattCharacteristic vendorFff2Characteristic;
    BluetoothGattCharacteristic vendorFff1Characteristic;
    BluetoothGattCharacteristic vendorFfe1Characteristic;
    BluetoothGattCharacteristic vendorFfe2Characteristic;

    /**
     * OTA数据
     */
    BluetoothGatt otaGatt;
    BluetoothGattCharacteristic firstWriteCharacteristic;
    BluetoothGattCharacteristic secondWriteCharacteristic;
    BluetoothGattCharacteristic thirdWriteCharacteristic;
    BluetoothGattCharacteristic fourthWriteCharacteristic;

    /**
     * Polls at most one packet and writes it. writeOtaData clears pendingOtaData after every
     * write, so the null check passes on each call and packets advance one per call: writeData
     * sends one, and each onCharacteristicNotify sends the next.
     */
    final void sendNextOtaData() {
        if (pendingOtaData == null) {
            if (!pendingOtaPackets.isEmpty()) {
                BleWritePacket packet = pendingOtaPackets.poll();
                writeOtaData(packet.getCharacteristic(), packet.getData());
            } else {
                pendingOtaData = null;
            }
        }
    }

    /**
     * Synchronized like send so the empty check and poll cannot interleave with a concurrent send.
     * With the queue empty it clears pendingCommandData, which lets the next send go out at once
     * instead of being queued.
     */
    final synchronized void sendNextCommand() {
        if (!pendingScaleCommands.isEmpty()) {
            ScaleCommand command = pendingScaleCommands.poll();
            sendCommand(command.getUuid(), command.getData(), command.getType());
        } else {
            pendingCommandData = null;
        }
    }

    /**
     * Writes one OTA chunk; a failure is only logged and the packet is not put back on the queue.
     */
    private void writeOtaData(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (data != null) {
            pendingOtaData = data;
        }
        characteristic.setValue(data);
        boolean isSuccess = writeCharacteristic(characteristic);
        pendingOtaData = null;
        if (!isSuccess) {
            BleLogger.i(logTag, "sendOTAData发送命令时失败 -> " + ConvertUtils.toSpacedHexString(data));
        }
    }

    /**
     * Maps the command's UUID string to a cached characteristic and either writes commandData to
     * it or reads it. A case whose characteristic is null, or a UUID with no case, leaves
     * sendResult false. Example: a gender command with data {0x01} stores that array in
     * pendingCommandData, writes it, and then waits for a callback to release the next command.
     */
    private void sendCommand(String uuid, byte[] commandData, int type) {
        // A command with null data does not set pendingCommandData, so it does not hold back a
        // following send.
        if (commandData != null) {
            pendingCommandData = commandData;
        }
        boolean sendResult = false;
        switch (uuid) {
            case "00002a8c-0000-1000-8000-00805f9b34fb":
                if (userGenderCharacteristic != null) {
                    userGenderCharacteristic.setValue(commandData);
                    sendResult = writeCharacteristic(userGenderCharacteristic);
                }
                break;
            case "00002a9c-0000-1000-8000-00805f9b34fb":
                if (bodyCompositionMeasurement != null) {
                    sendResult = readCharacteristic(bodyCompositionMeasurement);
                }
                break;
            case "00002a9d-0000-1000-8000-00805f9b34fb":
                sendResult = readCharacteristic(weightMeasurementCharacteristic);
                // Fires onCommandSent whatever the read returned.
                listener.onCommandSent();
                break;
            case "0000ffe2-0000-1000-8000-00805f9b34fb":
                if (vendorFfe2Characteristic != null) {
                    vendorFfe2Characteristic.setValue(commandData);
                    sendResult = writeCharacteristic(vendorFfe2Characteristic);
                }
                break;
            case "0000fff2-0000-1000-8000-00805f9b34fb":
                if (vendorFff2Characteristic != null) {
                    vendorFff2Characteristic.setValue(commandData);
                    sendResult = writeCharacteristic(vendorFff2Characteristic);
                }
                break;
            case "00002a8e-0000-1000-8000-00805f9b34fb":
                if (userHeightCharacteristic != null) {
                    userHeightCharacteristic.setValue(commandData);
                    sendResult = writeCharacteristic(userHeightCharacteristic);
                }
                break;
            case "00002a9e-0000-1000-8000-00805f9b34fb":
                if (weightScaleFeatureCharacteristic != null) {
                    sendResult = requestCharacteristic(weightScaleFeatureCharacteristic);
                }
                break;
            case "00002a9f-0000-1000-8000-00805f9b34fb":
                if (userControlPointCharacteristic != null) {
                    userControlPointCharacteristic.setValue(commandData);
                    sendResult = writeCharacteristic(userControlPointCharacteristic);
                }
                break;
            case "00002a25-0000-1000-8000-00805f9b34fb":
                if (serialNumberCharacteristic != null) {
                    sendResult = requestCharacteristic(serialNumberCharacteristic);
                }
                break;
            case "00002a85-0000-1000-8000-00805f9b34fb":
                if (userBirthdayCharacteristic != null) {
                    userBirthdayCharacteristic.setValue(commandData);
                    sendResult = writeCharacteristic(userBirthdayCharacteristic);
                }
                break;
            case "00002aff-0000-1000-8000-00805f9b34fb":
                if (userVendorCharacteristic != null) {
                    userVendorCharacteristic.setValue(commandData);
                    sendResult = writeCharacteristic(userVendorCharacteristic);
                    // Only this case reports the write result to the listener straight away.
                    listener.onCommandResult(sendResult);
                }
                break;
            case "00002a80-0000-1000-8000-00805f9b34fb":
                if (userAgeCharacteristic != null) {
                    userAgeCharacteristic.setValue(commandData);
                    sendResult = writeCharacteristic(userAgeCharacteristic);
                }
                break;
            case "00002a2b-0000-1000-8000-00805f9b34fb":
                if (currentTimeCharacteristic != null) {
                    currentTimeCharacteristic.setValue(commandData);
                    sendResult = writeCharacteristic(currentTimeCharacteristic);
                }
                break;
            case "00002a9b-0000-1000-8000-00805f9b34fb":
                if (bodyCompositionFeature != null) {
                    sendResult = requestCharacteristic(bodyCompositionFeature);
                }
                break;
        }
        BleLogger.i(logTag, "sendResult=" + sendResult);
        // A failed send clears the in-flight marker so send stops queueing behind it.
        if (!sendResult) {
            pendingCommandData = null;
        }
        // -1 keeps the previous notifyType, so a command without a type of its own is reported
        // with the last one set.
        if (-1 != type) {
            notifyType = type;
        }
        // No callback follows a failed send, so move on to the next queued command here.
        if (!sendResult) {
            // sendNextCommand calls back into sendCommand, so a run of failing commands is drained
            // recursively until one succeeds or the queue empties.
            sendNextCommand();
        }
    }

    /**
     * Subscribes to the weight and body composition measurement characteristics, skipping either
     * one that was not discovered.
     */
    public void enableNotifications() {
        if (weightMeasurementCharacteristic != null) {
            enableNotification(weightMeasurementCharacteristic);
        }
        if (bodyCompositionMeasurement != null) {
            enableNotification(bodyCompositionMeasurement);
        }
    }

    // 请求高的mtu更新
    public void requestLargeMtu() {
        // BluetoothGatt.requestMtu exists from API 21; on older devices the call is skipped and
        // mtuSize stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (otaGatt != null) {
                // The outcome arrives later in WspGattCallback.onMtuChanged, which sets mtuSize
                // and notifies the listener.
                otaGatt.requestMtu(517);
            } else {
                BleLogger.i(logTag, "otaGatt为null");
            }
        } else {
            BleLogger.i(logTag, "requestMtu SDK_INT低于21");
        }
    }

    /**
     * Picks the write characteristic matching one of the four extended UUIDs; any other UUID, or
     * one not discovered, is only logged and the data is dropped.
     */
    public void writeData(UUID uuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = null;
        if (ExtraBleUuids.extendedCharacteristic20.equals(uuid)) {
            characteristic = firstWriteCharacteristic;
        } else if (ExtraBleUuids.extendedCharacteristic21.equals(uuid)) {
            characteristic = secondWriteCharacteristic;
        } else if (ExtraBleUuids.extendedCharacteristic22.equals(uuid)) {
            characteristic = thirdWriteCharacteristic;
        } else if (ExtraBleUuids.extendedCharacteristic23.equals(uuid)) {
            characteristic = fourthWriteCharacteristic;
        }
        if (characteristic != null) {
            BleWritePacket packet = new BleWritePacket();
            packet.setCharacteristic(characteristic);
            packet.setData(data);
            pendingOtaPackets.add(packet);
            // The packet is queued first and then sent through sendNextOtaData, which may write an
            // older packet still waiting ahead of this one.
            sendNextOtaData();
        } else {
            BleLogger.i(logTag, "writeData发送命令时bgc为null");
        }
    }

    /**
     * Dispatches at once when nothing is in flight, otherwise queues; synchronized so the check of
     * pendingCommandData and the send that sets it happen as one step.
     */
    @Override
    public synchronized void send(ScaleCommand command) {
        if (pendingCommandData == null) {
            sendCommand(command.getUuid(), command.getData(), command.getType());
        } else {
            pendingScaleCommands.offer(command);
        }
    }

    @Override
    protected BaseBleManager<WspListener>.BaseGattCallback createGattCallback() {
        return gattCallback;
    }

    /**
     * Events raised by the manager and WspGattCallback: type in onCharacteristicResult is the
     * manager's notifyType, onCommandResult fires only for the user vendor write, and
     * onCommandSent only for the weight measurement read.
     */
    public interface WspListener extends BaseListener {
        void onCharacteristicResult(BluetoothGattCharacteristic characteristic, int type);

        void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onOtaReadyChanged(boolean isReady);

        /**
         * Receives mtuSize, which is the negotiated MTU minus 3, or 20 when negotiation fails.
         */
        void onMtuUpdated(int value);

        void onCommandResult(boolean success);

        void onCommandSent();
    }

}
