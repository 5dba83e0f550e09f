/*
 * Drives a single GATT connection through one shared Callback. A successful connection starts
 * service discovery. If the services pass the subclass check, its initial requests are copied into
 * initQueue, and nextRequest issues them one at a time. Each completion callback (read, write or
 * descriptor write) advances to the next request until the queue is empty and onDeviceReady fires.
 * The two public callback styles only rename the hooks of Callback. gatt and initQueue are the
 * state the manager and the callback share, and a disconnect drops the queue.
 */
package com.dravanex.qnble.core.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * One GATT connection: connects, checks the services, runs the initial requests (subscriptions,
 * reads, writes) one at a time and then reports the device ready. Subclasses supply the callback
 * through getGattCallback() (GattCallback) or createGattCallback() (BaseGattCallback).
 */
public abstract class BaseBleManager<E extends BleCallbacks> {
    /**
     * The Client Characteristic Configuration descriptor; writing it is what switches
     * notifications or indications on at the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Request kinds stored in GattRequest.type. execute treats any type other than READ or WRITE
     * as a subscription: NOTIFY selects notifications and anything else selects indications.
     */
    private static final int NOTIFY = 0, INDICATE = 1, READ = 2, WRITE = 3;

    protected final Context context;
    /** The owner's callbacks; the same object under both names. */
    public E callbacks;
    public E listener;
    /**
     * Set by connect and cleared by close. Every read, write and request checks it, so calls made
     * before connect or after close just return false.
     */
    private BluetoothGatt gatt;
    /**
     * Pending initial requests. It is non-null only between service discovery and either the queue
     * running dry or the link dropping, so completion callbacks that arrive after that do not
     * advance anything.
     */
    private Queue<GattRequest> initQueue;

    public BaseBleManager(Context context) {
        this.context = context;
    }

    /**
     * Both fields receive the same object. removeCallback clears both, after which no connection
     * events reach the owner.
     */
    public void setGattCallbacks(E callbacks) {
        this.callbacks = callbacks;
        this.listener = callbacks;
    }

    public void removeCallback() {
        callbacks = null;
        listener = null;
    }

    /**
     * connect checks this factory first; createGattCallback is used only when this one returns
     * null.
     */
    protected GattCallback getGattCallback() {
        return null;
    }

    protected BaseGattCallback createGattCallback() {
        return null;
    }

    /**
     * Closes any previous link first, so at most one BluetoothGatt is held. autoConnect is false,
     * so the platform makes a direct connection attempt rather than waiting in the background.
     */
    public void connect(BluetoothDevice device) {
        close();
        BluetoothGattCallback callback = getGattCallback();
        gatt = device.connectGatt(context, false, callback != null ? callback : createGattCallback());
    }

    /**
     * Only asks the link to drop. The BluetoothGatt is kept until close, and the disconnected
     * state arrives later through the callback.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Releases the platform's GATT client and forgets it; calling it again does nothing because
     * gatt is null afterwards.
     */
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Returns null when the service is absent, so optional characteristics can be probed in one
     * call. It uses the gatt argument, not the manager's own field.
     */
    public BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService gattService = gatt.getService(service);
        return gattService != null ? gattService.getCharacteristic(characteristic) : null;
    }

    public BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID service, UUID characteristic) {
        return getCharacteristic(gatt, service, characteristic);
    }

    /**
     * Bypasses initQueue, so it does not wait for pending initial requests. The result says only
     * whether the platform accepted the write, not whether it completed.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && gatt.writeCharacteristic(characteristic);
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && gatt.readCharacteristic(characteristic);
    }

    public boolean requestCharacteristic(BluetoothGattCharacteristic characteristic) {
        return readCharacteristic(characteristic);
    }

    /**
     * Issued immediately through execute, outside initQueue; the result only says whether the
     * descriptor write was started.
     */
    public boolean enableNotification(BluetoothGattCharacteristic characteristic) {
        return execute(GattRequest.newEnableNotificationsRequest(characteristic));
    }

    /**
     * Issues one request and returns whether the platform accepted it. A false result means no
     * completion callback will come, so nextRequest moves straight on to the next request. A
     * missing gatt or characteristic counts as a failure.
     */
    private boolean execute(GattRequest request) {
        BluetoothGattCharacteristic characteristic = request.characteristic;
        if (gatt == null || characteristic == null) {
            return false;
        }
        switch (request.type) {
            case READ:
                return gatt.readCharacteristic(characteristic);
            case WRITE:
                // The request's bytes are put on the characteristic just before the write, because
                // the platform writes whatever value the characteristic holds.
                characteristic.setValue(request.value);
                return gatt.writeCharacteristic(characteristic);
            default:
                // Local routing of incoming values is enabled first. The device itself starts
                // sending only after the descriptor write below, whose completion arrives in
                // onDescriptorWrite.
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                // Without a configuration descriptor the subscription cannot be written; returning
                // false makes nextRequest skip to the next request.
                if (descriptor == null) {
                    return false;
                }
                // Example: a request from indicateOperation has type 1, which is not NOTIFY, so
                // the indication value is written.
                descriptor.setValue(request.type == NOTIFY ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
        }
    }

    /** Runs the next initial request; reports the device ready once none is left. */
    private void nextRequest() {
        // Loops only past requests that failed to start; a request that was issued returns and
        // waits for its completion callback to call back in. Example: with a queue of notify A (no
        // descriptor) then read B, A is skipped, B is issued and the method returns. B's read
        // callback then finds the queue empty, clears it and fires onDeviceReady.
        while (initQueue != null) {
            GattRequest request = initQueue.poll();
            if (request == null) {
                // Cleared before onDeviceReady, so later completions from direct reads or writes
                // do nothing here and ready fires once per discovery.
                initQueue = null;
                if (callbacks != null) {
                    callbacks.onDeviceReady();
                }
            } else if (execute(request)) {
                return;
            }
        }
    }

    /**
     * One queued GATT operation. Its fields are final and package-private, and execute reads them.
     */
    public static class GattRequest {
        final int type;
        final BluetoothGattCharacteristic characteristic;
        /**
         * The bytes to write. Only write requests carry a value; the others hold null.
         */
        final byte[] value;

        GattRequest(int type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        public static GattRequest newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new GattRequest(NOTIFY, characteristic, null);
        }

        public static GattRequest newEnableIndicationsRequest(BluetoothGattCharacteristic characteristic) {
            return new GattRequest(INDICATE, characteristic, null);
        }

        public static GattRequest newReadRequest(BluetoothGattCharacteristic characteristic) {
            return new GattRequest(READ, characteristic, null);
        }

        public static GattRequest newWriteRequest(BluetoothGattCharacteristic characteristic, byte[] value) {
            return new GattRequest(WRITE, characteristic, value);
        }
    }

    /**
     * Request type for the BaseGattCallback style; it carries no value, and its factories only
     * make notify or indicate operations.
     */
    public static class GattOperation extends GattRequest {
        GattOperation(int type, BluetoothGattCharacteristic characteristic) {
            super(type, characteristic, null);
        }

        public static GattOperation notifyOperation(BluetoothGattCharacteristic characteristic) {
            return new GattOperation(NOTIFY, characteristic);
        }

        public static GattOperation indicateOperation(BluetoothGattCharacteristic characteristic) {
            return new GattOperation(INDICATE, characteristic);
        }
    }

    /** The GATT events both callback styles share; the hooks map them to each style's names. */
    abstract class Callback extends BluetoothGattCallback {
        /**
         * Called after a successful discovery; returning false disconnects the device.
         */
        abstract boolean supported(BluetoothGatt gatt);

        /**
         * The result is copied into a new LinkedList, so polling initQueue does not consume the
         * subclass's own queue.
         */
        abstract Queue<? extends GattRequest> requests(BluetoothGatt gatt);

        /**
         * Runs on every disconnect, after initQueue has been dropped and before the owner's
         * onDisconnected.
         */
        abstract void cleared();

        abstract void read(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        abstract void written(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        abstract void changed(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        /**
         * Empty by default; only the BaseGattCallback style passes descriptor writes on.
         */
        void descriptorWritten(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only a successful connect starts discovery. A connected state reported with an error
            // status is ignored.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (callbacks != null) {
                    callbacks.onConnected();
                }
                // The outcome arrives in onServicesDiscovered, which continues the setup.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Dropping the queue stops pending initial requests and keeps onDeviceReady from
                // firing for this link.
                initQueue = null;
                cleared();
                if (callbacks != null) {
                    callbacks.onDisconnected();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery or a rejected service set disconnects the device; that comes back
            // as a disconnected state change.
            if (status == BluetoothGatt.GATT_SUCCESS && supported(gatt)) {
                initQueue = new LinkedList<GattRequest>(requests(gatt));
                nextRequest();
            } else {
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The hook runs first, while the characteristic still holds the value read. The queue
            // then advances whatever the status, so a failed read does not stall setup.
            read(gatt, characteristic);
            nextRequest();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Like reads, a write advances the queue regardless of status.
            written(gatt, characteristic);
            nextRequest();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Incoming values do not advance the queue because they are not replies to an issued
            // request.
            changed(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // This completes a subscription request, since the descriptor write was the operation
            // execute issued, so the next request follows.
            descriptorWritten(gatt, descriptor);
            nextRequest();
        }
    }

    /** Callback style of the GATT scales. */
    public abstract class GattCallback extends Callback {
        /**
         * Called only after discovery succeeded and the service check passed; the returned
         * requests run in queue order.
         */
        protected abstract Queue<GattRequest> initGatt(BluetoothGatt gatt);

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected void onDeviceDisconnected() {
        }

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        boolean supported(BluetoothGatt gatt) { return isRequiredServiceSupported(gatt); }

        Queue<GattRequest> requests(BluetoothGatt gatt) { return initGatt(gatt); }

        void cleared() { onDeviceDisconnected(); }

        void read(BluetoothGatt gatt, BluetoothGattCharacteristic c) { onCharacteristicRead(gatt, c); }

        void written(BluetoothGatt gatt, BluetoothGattCharacteristic c) { onCharacteristicWrite(gatt, c); }

        /** Indicated when the client configuration of the characteristic enables indications. */
        void changed(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            // Decides by the descriptor's locally stored value, which execute sets before writing
            // it. A characteristic without the descriptor, or one whose value was never set, is
            // reported as notified.
            BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG);
            if (config != null && Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                onCharacteristicIndicated(gatt, c);
            } else {
                onCharacteristicNotified(gatt, c);
            }
        }
    }

    /**
     * Callback style of the WSP scales: incoming values (notifications, indications) arrive in
     * onCharacteristicValueChanged, completed writes in onCharacteristicNotify.
     */
    public abstract class BaseGattCallback extends Callback {
        /**
         * Built from GattOperation, whose factories only make subscriptions, so setup here is
         * normally a chain of descriptor writes, each reported through onDescriptorWrite.
         */
        protected abstract Queue<GattOperation> createOperationQueue(BluetoothGatt gatt);

        /**
         * Acts as the service check: returning false disconnects the device.
         */
        protected abstract boolean onServicesDiscovered(BluetoothGatt gatt);

        /**
         * Runs on every disconnect, before the owner is told.
         */
        protected abstract void clearCharacteristics();

        /** Not raised by this callback: completed writes go to onCharacteristicNotify. */
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicValueChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        public void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        }

        boolean supported(BluetoothGatt gatt) { return onServicesDiscovered(gatt); }

        Queue<GattOperation> requests(BluetoothGatt gatt) { return createOperationQueue(gatt); }

        void cleared() { clearCharacteristics(); }

        void read(BluetoothGatt gatt, BluetoothGattCharacteristic c) { onCharacteristicRead(gatt, c); }

        void written(BluetoothGatt gatt, BluetoothGattCharacteristic c) { onCharacteristicNotify(gatt, c); }

        void changed(BluetoothGatt gatt, BluetoothGattCharacteristic c) { onCharacteristicValueChanged(gatt, c); }

        @Override
        void descriptorWritten(BluetoothGatt gatt, BluetoothGattDescriptor d) { onDescriptorWrite(gatt, d); }
    }
}
