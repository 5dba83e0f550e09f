package com.torravel.foreign.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.ScaleDevices;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.data.query.MeasuredDataSync;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.widget.dialog.StorageDataDispatchDialog;
import com.torravel.foreign.user.model.UserModelManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import devices.ScaleDevice;

/** M1-M3, M5: the main tabs, a weigh-in on a BLE scale, readings the scale stored offline, a remark on a reading. */
public class MeasureTest extends AppTest {
    static final String MAC = "C4:0A:11:22:33:44";
    ScaleDevices devices;
    ScaleDevice scale;

    /** Advertisement of a GATT body scale: QN-Scale, service fff0, company 01a8, model 0250. */
    public static ScanResult gattScale(BluetoothDevice device) {
        byte[] record = {2, 1, 6, 9, 9, 'Q', 'N', '-', 'S', 'c', 'a', 'l', 'e', 3, 3, (byte) 0xF0, (byte) 0xFF,
                9, (byte) 0xFF, (byte) 0xA8, 1, 2, 0x50, 0, 0, 0, 0};
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -60, 0);
    }

    /** signIn() with location allowed, so the measure tab scans (else it asks for location first). */
    public static Activity signInScanning() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return signIn();
    }

    static BodyMeasurement latest() {
        List<BodyMeasurement> list = MeasuredDataSync.INSTANCE.getLatest(UserModelManager.INSTANCE.getCurrentUser().serverId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Signs in, finds the scale on the measure tab and weighs; returns the main screen once the reading is uploaded. */
    MainActivity weighIn(double weight) {
        devices = new ScaleDevices("com.dravanex.ble.DEVICE_READY");
        scale = devices.plug(MAC, new ScaleDevice(ScaleDevice.GATT_SCALE));
        MainActivity main = (MainActivity) signInScanning();
        idle(1000);
        devices.advertise(gattScale(devices.device(MAC)));
        assertNotNull(await(() -> devices.last("com.dravanex.ble.DEVICE_READY"), 10000));
        scale.measure(weight);
        assertNotNull(await(() -> {
            BodyMeasurement m = latest();
            return m != null && m.getMeasurementId() != null && m.getMeasurementId() > 0 ? m : null;
        }, 10000));
        return main;
    }

    @Test
    public void weighInIsSavedReportedAndUploaded() {
        MainActivity main = weighIn(72.5);
        assertEquals(72.5f, latest().getWeight(), 0.01f);
        assertNotNull(texts(main), await(() -> texts(main).contains("159.8 lb") ? true : null, 5000)); // 72.5 kg in the US default unit

        scale.measure(78.0); // more than 3 kg off the last reading: the app asks, "not me" keeps it out
        assertNotNull(await(() -> find(main, main.getString(R.string.weight_too_much)), 5000));
        click(main, main.getString(R.string.is_not_me));
        idle(500);
        assertEquals(72.5f, latest().getWeight(), 0.01f);
    }

    @Test
    public void storedReadingsGoToTheUserOfCloseWeight() {
        weighIn(70.0);
        long hourAgo = System.currentTimeMillis() - 3600_000L, halfHourAgo = hourAgo + 1800_000L;
        ArrayList<ScaleMeasuredBean> stored = new ArrayList<>();
        stored.add(storedReading(70.8, hourAgo));
        sendStored(stored);
        assertEquals(70.8f, await(() -> weightAt(hourAgo), 5000), 0.01f);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1 "));

        stored.clear();
        stored.add(storedReading(95.0, halfHourAgo)); // nobody weighs close to it: the app asks whose it is
        sendStored(stored);
        assertNotNull(await(() -> ShadowDialog.getLatestDialog() instanceof StorageDataDispatchDialog ? true : null, 5000));
        assertNull(weightAt(halfHourAgo));
    }

    @Test
    public void remarkIsSavedOnTheReading() {
        MainActivity main = weighIn(70.0);
        assertNotNull(await(() -> find(main, "remarkLly"), 5000));
        click(main, "remarkLly");
        Activity indicate = next();
        type(indicate, "editText", "after the run");
        assertEquals(indicate.getString(R.string.saveSuccess), toastAfter(() -> click(indicate, "saveBtn")));
        assertEquals("after the run", latest().getRemark());
    }

    static Float weightAt(long time) {
        BodyMeasurement m = MeasuredDataSync.INSTANCE.getByTimeStamp(UserModelManager.INSTANCE.getCurrentUser().serverId, time);
        return m == null ? null : m.getWeight();
    }

    static ScaleMeasuredBean storedReading(double weight, long time) {
        BleScaleData data = new BleScaleData();
        data.setMac(MAC);
        data.setWeight(weight);
        data.setResistance50(400);
        data.setMeasureTime(new Date(time));
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setScaleData(data);
        bean.setUser(new BleUser());
        return bean;
    }

    static void sendStored(ArrayList<ScaleMeasuredBean> beans) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA")
                        .putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", beans));
        idle(1000);
    }
}
