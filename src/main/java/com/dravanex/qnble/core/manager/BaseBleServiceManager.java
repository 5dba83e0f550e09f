/*
 * Connects to one device by address through the subclass's BaseBleManager, registering itself as
 * that manager's callbacks, and turns the events into broadcasts that carry the address. A
 * 15-second timer, armed on connect and run on a main-thread handler, broadcasts a timeout and
 * releases the link unless onConnected arrives first.
 */
package com.dravanex.qnble.core.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.qnble.utils.BleUtils;

/**
 * Owns one device connection through a BaseBleManager and tells the app about it with local
 * broadcasts: BROADCAST_CONNECTION_STATE (2 connecting, 1 connected, 0 disconnected),
 * DEVICE_READY, and BROADCAST_CONNECT_OUTTIME when no connection came up in time.
 */
public abstract class BaseBleServiceManager implements BleCallbacks {
    private static final long CONNECT_TIMEOUT = 15000L;

    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String mac;
    protected boolean connected;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // Checks connected as well as relying on cancellation, so a run after a connection has
            // come up changes nothing.
            if (!connected) {
                send(new Intent("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME"));
                release();
            }
        }
    };

    protected BaseBleServiceManager(Context context) {
        this.context = context.getApplicationContext();
        getBleManager(); // the link manager comes with the service, so release() works before any connection
    }

    protected abstract BaseBleManager getBleManager();

    @SuppressWarnings("unchecked")
    protected void connectDevice(String mac) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        // With no adapter or an invalid address, only a log line is written: no state broadcast
        // and no timer.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            BleLogger.error("BaseBleServiceManager", "cannot connect to", mac);
            return;
        }
        this.mac = mac;
        BaseBleManager manager = getBleManager();
        manager.setGattCallbacks(this);
        sendState(2);
        // Re-arming replaces any earlier timer, so each connect call gets a fresh 15 seconds.
        handler.removeCallbacks(connectTimeout);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        manager.connect(adapter.getRemoteDevice(mac));
    }

    @Override
    public void onConnected() {
        connected = true;
        // Once connected, the timeout is cancelled; a later drop is reported as state 0, never as
        // a timeout.
        handler.removeCallbacks(connectTimeout);
        sendState(1);
    }

    @Override
    public void onDeviceReady() {
        send(new Intent("com.dravanex.ble.DEVICE_READY"));
    }

    @Override
    public void onDisconnected() {
        connected = false;
        sendState(0);
    }

    /**
     * Cancels the timeout and closes the link without a state broadcast; connected keeps its last
     * value.
     */
    public void release() {
        handler.removeCallbacks(connectTimeout);
        getBleManager().close();
    }

    private void sendState(int state) {
        send(new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE").putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", state));
    }

    protected void send(Intent intent) {
        // Every broadcast carries the address from the last successful connectDevice call, or null
        // before the first.
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
