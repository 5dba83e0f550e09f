package devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the scale and girth-tape devices (GATT body scale, WSP Wi-Fi scale, tape, and the
 * advertisements of broadcast and kitchen scales). It offers the GATT services of the device and
 * sits between the app's BluetoothGatt and its BluetoothGattCallback: everything the link reports
 * reaches the app later on the main looper, as from a radio, and the device answers the app's
 * writes (user slots, Wi-Fi set-up, firmware update) the way the scale does. Measurements are the
 * frames the scale sends, made from a weight; the GATT scale keeps readings taken while no app is
 * connected and sends them when the app asks for its stored data.
 */
public class ScaleDevice extends BluetoothGattCallback {
    public static final int GATT_SCALE = 0, WSP_SCALE = 1, TAPE = 2;
    private static final UUID CLIENT_CONFIG = uuid(0x2902);
    private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ, WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE,
            NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY, INDICATE = BluetoothGattCharacteristic.PROPERTY_INDICATE;

    private final int kind;
    /** The link: like a real radio, it reports nothing more once the app has closed its gatt. */
    private final Handler radio = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message message) {
            if (gatt == null || !shadowOf(gatt).isClosed()) super.dispatchMessage(message);
        }
    };
    private final List<BluetoothGattService> services = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int nextUserIndex = 1;
    /** Height (cm) of the user the app registered on the WSP scale, as it wrote it. */
    private int userHeight;
    /** GATT scale: readings kept while no app was connected, each {weight in hundredths, seconds since 2000}. */
    private final List<long[]> stored = new ArrayList<>();
    private byte[] bodyPart2;
    private final ByteArrayOutputStream sector = new ByteArrayOutputStream();
    /** Bytes a write carries over the link: the MTU less 3, 20 until the app asks for more. */
    private int payload = 20;
    /** Password of the Wi-Fi network the WSP scale joins (null: it joins with any). */
    public String wifiPassword;
    private final ByteArrayOutputStream joinPassword = new ByteArrayOutputStream();
    /** Firmware the update wrote, sector by sector. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    /** Set once the app has subscribed to the device's notifications: what the device sends then reaches it. */
    public volatile boolean subscribed;

    public ScaleDevice(int kind) {
        this.kind = kind;
        if (kind == GATT_SCALE) {
            service(0xfff0, 0xfff1, NOTIFY, 0xfff2, WRITE);
            service(0x180f, 0x2a19, READ | NOTIFY).getCharacteristic(uuid(0x2a19)).setValue(new byte[]{80});
        } else if (kind == TAPE) {
            service(0xffe0, 0xffe1, NOTIFY);
        } else {
            service(0x1805, 0x2a2b, NOTIFY | WRITE);
            service(0x181c, 0x2a9f, INDICATE | WRITE, 0x2a8c, WRITE, 0x2a8e, WRITE, 0x2a85, WRITE, 0x2a80, WRITE, 0x2aff, WRITE);
            service(0x181d, 0x2a9d, READ | NOTIFY, 0x2a9e, READ).getCharacteristic(uuid(0x2a9e)).setValue(new byte[4]);
            service(0x181b, 0x2a9b, READ, 0x2a9c, READ | NOTIFY).getCharacteristic(uuid(0x2a9b)).setValue(new byte[4]);
            service(0xffe0, 0xffe1, NOTIFY, 0xffe2, WRITE);
            service(0x8018, 0x8020, NOTIFY | WRITE, 0x8021, NOTIFY | WRITE, 0x8022, NOTIFY | WRITE, 0x8023, NOTIFY | WRITE);
        }
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }

    /**
     * Connects the device to the app's gatt: returns the callback the gatt reports to (this), which
     * hands everything on to the app's callback.
     */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback appCallback) {
        this.gatt = gatt;
        this.app = appCallback;
        radio.post(gatt::connect);
        return this;
    }

    /** The person steps on: live weights, then the final frame (GATT scale) or record (WSP scale). */
    public void measure(double weight) {
        int w = (int) Math.round(weight * 100);
        if (kind == GATT_SCALE) {
            for (double part : new double[]{0.5, 0.9, 1}) {
                int live = (int) Math.round(w * part);
                notify(0xfff1, frame(0x10, 32, live >> 8, live, 0));
            }
            notify(0xfff1, frame(0x10, 32, w >> 8, w, 1, 400 >> 8, 400 & 0xFF, 380 >> 8, 380 & 0xFF));
        } else {
            int raw = (int) Math.round(weight * 20);
            byte[] time = time();
            byte[] record = new byte[13];
            record[0] = 0x20;
            le(record, 1, raw);
            System.arraycopy(time, 0, record, 3, 7);
            record[10] = (byte) (nextUserIndex - 1);
            le(record, 11, userHeight == 0 ? 0 : (int) Math.round(weight * 100000 / (userHeight * userHeight))); // BMI in tenths
            characteristic(0x2a9d).setValue(record);
            byte[] body = new byte[40];
            le(body, 2, 220);
            System.arraycopy(time, 0, body, 4, 7);
            le(body, 12, (int) (weight * 22));
            le(body, 14, 430);
            le(body, 16, (int) (weight * 0.42 / 0.05));
            le(body, 18, (int) (weight * 0.78 / 0.05));
            le(body, 20, 550);
            le(body, 22, 400);
            le(body, 24, 380);
            le(body, 26, (int) (weight * 0.04 / 0.05));
            body[28] = 8;
            le(body, 29, 190);
            le(body, 31, 170);
            body[33] = 30;
            le(body, 35, 800);
            body[37] = 4;
            characteristic(0x2a9c).setValue(java.util.Arrays.copyOf(body, 20));
            bodyPart2 = java.util.Arrays.copyOfRange(body, 20, 40);
            notify(0xffe1, new byte[]{88, 0, 1});
        }
    }

    /** The scale goes to sleep, as it does a while after a measurement: the link to the app drops. */
    public void sleep() {
        BluetoothGatt g = gatt;
        BluetoothGattCallback a = app;
        radio.post(() -> a.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    /** The person steps on the GATT scale while no app is connected: it keeps the reading, taken at time (ms). */
    public void measureAway(double weight, long time) {
        stored.add(new long[]{Math.round(weight * 100), time / 1000 - 946656000L});
    }

    /** A tape reading: length (cm or inch) and whether the button confirmed it. */
    public void measureGirth(double length, boolean inch, boolean confirmed) {
        int l = (int) Math.round(length * 10);
        notify(0xffe1, new byte[]{(byte) ((inch ? 1 : 0) | (confirmed ? 2 : 0)), (byte) (l >> 8), (byte) l});
    }

    /** Advertisement of a two-way broadcast scale (QN-S3) seen by the phone. */
    public static ScanResult broadcastScale(BluetoothDevice device, double weight, boolean stable, int seq) {
        int w = (int) Math.round(weight * 100);
        byte[] mac = macBytes(device.getAddress());
        byte[] record = {2, 1, 6, 6, 9, 'Q', 'N', '-', 'S', '3', 20, (byte) 0xFF, (byte) 0xA8, 1,
                mac[0], mac[1], mac[2], mac[3], mac[4], mac[5], (byte) (0x82 | (stable ? 1 : 0)), (byte) (w >> 8), (byte) w,
                400 >> 8, (byte) (400 & 0xFF), (byte) seq, 0, 0x04, (byte) 0xE4, 0, 0};
        return scanResult(device, record);
    }

    /** Advertisement of a kitchen scale: weight in hundredths, sequence, stable bit. */
    public static ScanResult kitchenScale(BluetoothDevice device, double weight, boolean stable, int seq) {
        int w = (int) Math.round(weight * 100);
        byte[] head = {15, (byte) 0xFF, 0x7A, 0x5F, (byte) seq, (byte) (w >> 8), (byte) w, 0, 0x00, 0x01, (byte) (stable ? 1 : 0), 0, 0, 0, 0, 0};
        byte[] name = "KitchenScale".getBytes();
        byte[] record = new byte[head.length + 2 + name.length];
        System.arraycopy(head, 0, record, 0, head.length);
        record[head.length] = (byte) (name.length + 1);
        record[head.length + 1] = 9;
        System.arraycopy(name, 0, record, head.length + 2, name.length);
        return scanResult(device, record);
    }

    private static ScanResult scanResult(BluetoothDevice device, byte[] record) {
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        radio.post(() -> app.onConnectionStateChange(g, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        radio.post(() -> app.onServicesDiscovered(g, status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        radio.post(() -> app.onDescriptorWrite(g, descriptor, status));
        subscribed = true;
        if (kind == GATT_SCALE) { // the scale greets the app: device type 32, weights in hundredths
            notify(0xfff1, frame(0x12, 32, 0, 0, 0, 0, 0, 0, 0, 0x01, 0, 0, 0));
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        payload = mtu - 3;
        radio.post(() -> app.onMtuChanged(g, mtu, status));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue();
        radio.post(() -> {
            c.setValue(value);
            app.onCharacteristicRead(g, c, status);
        });
        if (c.getUuid().equals(uuid(0x2a9c)) && bodyPart2 != null) {
            c.setValue(bodyPart2);
            bodyPart2 = null;
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue();
        radio.post(() -> {
            c.setValue(value);
            app.onCharacteristicWrite(g, c, status);
        });
        answer((int) (c.getUuid().getMostSignificantBits() >> 32), value);
    }

    /** What the scale says back to a write. */
    private void answer(int characteristic, byte[] v) {
        int op = v.length > 0 ? v[0] & 0xFF : -1;
        if (characteristic == 0x2a9f && op == 1) {
            notify(0x2a9f, new byte[]{0x20, 1, 1, (byte) nextUserIndex++});
        } else if (characteristic == 0x2a9f && (op == 2 || op == 3)) {
            notify(0x2a9f, new byte[]{0x20, (byte) op, 1});
        } else if (characteristic == 0x2a8e && v.length > 1) {
            userHeight = (v[0] & 0xFF) | (v[1] & 0xFF) << 8;
        } else if (characteristic == 0xfff2 && (op == 0x13 || op == 0x20)) { // settings, then the time: the scale is ready
            notify(0xfff1, frame(op == 0x13 ? 0x14 : 0x21, 32));
        } else if (characteristic == 0xfff2 && op == 0x22) { // the app asks for the stored readings: newest first, then forgotten
            stored.sort((a, b) -> Long.compare(b[1], a[1]));
            for (int i = 0; i < stored.size(); i++) {
                long w = stored.get(i)[0], t = stored.get(i)[1];
                notify(0xfff1, frame(0x23, 32, i + 1, stored.size(), (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24),
                        (int) (w >> 8), (int) w, 400 >> 8, 400 & 0xFF, 380 >> 8, 380 & 0xFF));
            }
            stored.clear();
        } else if (characteristic == 0xffe2 && op == 0x1F && v.length > 2) {
            notify(0xffe1, new byte[]{0x20, v[2], (byte) (v[2] == 18 ? 1 : 0)});
        } else if (characteristic == 0xffe2 && op >= 96 && op <= 114 && op % 2 == 0) {
            if (op == 100) {
                joinPassword.reset();
            } else if (op == 102) {
                joinPassword.write(v, 3, v.length - 4); // op, length, packet number, password bytes, sum
            }
            notify(0xffe1, new byte[]{(byte) (op + 1), 0, 1});
            if (op == 114) { // joined the network, or not
                notify(0xffe1, new byte[]{116, 0, (byte) (wifiPassword == null || wifiPassword.equals(joinPassword.toString()) ? 1 : 0)});
            }
        } else if (characteristic == 0x8022 && op > 0) {
            notify(0x8022, new byte[]{3, 0, (byte) op, 0, 0, 0});
        } else if (characteristic == 0x8020 && v.length > 3) {
            v = Arrays.copyOf(v, Math.min(v.length, payload)); // the link carries no more of a firmware packet
            sector.write(v, 3, v.length - 3 - ((v[2] & 0xFF) == 0xFF ? 2 : 0));
            if ((v[2] & 0xFF) == 0xFF) {
                byte[] data = sector.toByteArray();
                boolean ok = crc(data) == ((v[v.length - 2] & 0xFF) | (v[v.length - 1] & 0xFF) << 8);
                firmware.write(data, 0, data.length);
                sector.reset();
                notify(0x8020, new byte[]{v[0], v[1], (byte) (ok ? 0 : 1), 0});
            }
        }
    }

    private void notify(int characteristic, byte[] value) {
        radio.post(() -> {
            BluetoothGattCharacteristic c = characteristic(characteristic);
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c);
        });
    }

    private BluetoothGattCharacteristic characteristic(int id) {
        for (BluetoothGattService service : services) {
            if (service.getCharacteristic(uuid(id)) != null) {
                return service.getCharacteristic(uuid(id));
            }
        }
        throw new IllegalArgumentException(Integer.toHexString(id));
    }

    private BluetoothGattService service(int id, int... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i += 2) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(characteristics[i]), characteristics[i + 1],
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
        }
        services.add(service);
        return service;
    }

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    /** GATT scale frame: command, length, data..., sum of the bytes before it. */
    private static byte[] frame(int command, int... data) {
        byte[] frame = new byte[data.length + 3];
        frame[0] = (byte) command;
        frame[1] = (byte) frame.length;
        int sum = command + frame.length;
        for (int i = 0; i < data.length; i++) {
            frame[i + 2] = (byte) data[i];
            sum += data[i];
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    private static void le(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }

    /** Now as year (little-endian), month, day, hour, minute, second. */
    private static byte[] time() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -1);
        int year = c.get(Calendar.YEAR);
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }

    private static byte[] macBytes(String mac) {
        byte[] bytes = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** CRC-16 (0xA001 reflected, start 0xFFFF), as the scale checks each firmware sector. */
    private static int crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
