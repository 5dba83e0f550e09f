/*
 * Keeps one process-wide connection to a tape. startConnect creates the single instance on first
 * use and connects to the user's address; stopConnect disconnects, releases and drops it. The
 * nested GATT manager looks up the data characteristic and enables its notifications as its one
 * setup request. It hands every notified value back to the service, which parses it and broadcasts
 * the result.
 */
package com.dravanex.tape.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.core.manager.BaseBleManager;
import com.dravanex.qnble.core.manager.BaseBleServiceManager;
import com.dravanex.scale.uuid.ScaleBleUuids;
import com.dravanex.scale.util.ConvertUtils;
import com.dravanex.tape.model.TapeMeasureResult;
import com.dravanex.tape.model.TapeUser;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Connection to the girth tape. The tape notifies each reading on ffe1 (service ffe0) as
 * [flags, length high, length low] with the length in tenths; flags bit 0: inch (else cm), bit 1:
 * confirmed with the tape's button. Each reading goes out as the local broadcast
 * ACTION_GET_TAPE_MEASURE_DATA (EXTRA_TAPE_MEASURE_DATA: TapeMeasureResult).
 */
public class TapeBleService extends BaseBleServiceManager {
    /**
     * Shared between start and stop; a second startConnect reuses it, keeping the first context,
     * and only connects again.
     */
    private static TapeBleService instance;
    private final TapeGattManager manager;

    private TapeBleService(Context context) {
        super(context);
        manager = new TapeGattManager(this.context);
    }

    public static void startConnect(Context context, TapeUser tapeUser) {
        if (instance == null) {
            instance = new TapeBleService(context);
        }
        instance.connectDevice(tapeUser.getMac());
    }

    public static void stopConnect(Context context) {
        if (instance != null) {
            // Disconnect comes before release and clearing, so the next startConnect builds a
            // fresh service and manager.
            instance.manager.disconnect();
            instance.release();
            instance = null;
        }
    }

    @Override
    protected BaseBleManager getBleManager() {
        return manager;
    }

    void onTapeData(byte[] value) {
        // Shorter packets are dropped with no broadcast.
        if (value == null || value.length < 3) {
            return;
        }
        TapeMeasureResult result = new TapeMeasureResult();
        result.setUnit(value[0] & 1);
        result.setSave((value[0] >> 1 & 1) == 1);
        // Reading the last two bytes as high then low: 03 01 F4 gives unit 1, save true and 0x01F4
        // = 500 tenths, so 50.0.
        result.setValue(ConvertUtils.twoBytesToInt(value[1], value[2]) / 10f);
        send(new Intent("com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA").putExtra("com.dravanex.tape.EXTRA_TAPE_MEASURE_DATA", result));
    }

    static class TapeGattManager extends BaseBleManager<TapeBleService> {
        private BluetoothGattCharacteristic dataCharacteristic;
        private final GattCallback callback = new GattCallback() {
            @Override
            protected Queue<GattRequest> initGatt(BluetoothGatt gatt) {
                Queue<GattRequest> requests = new LinkedList<>();
                // Runs after isRequiredServiceSupported has found dataCharacteristic; this single
                // request turns on its notifications.
                requests.add(GattRequest.newEnableNotificationsRequest(dataCharacteristic));
                return requests;
            }

            @Override
            protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
                // A null lookup makes the device count as unsupported.
                dataCharacteristic = getCharacteristic(gatt, ScaleBleUuids.dataService, ScaleBleUuids.dataNotifyCharacteristic);
                return dataCharacteristic != null;
            }

            @Override
            protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // callbacks is the owning service, so every notification reaches onTapeData.
                callbacks.onTapeData(characteristic.getValue());
            }
        };

        TapeGattManager(Context context) {
            super(context);
        }

        @Override
        protected GattCallback getGattCallback() {
            return callback;
        }
    }
}
