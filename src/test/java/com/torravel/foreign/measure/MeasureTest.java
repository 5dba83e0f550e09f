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

import com.dravanex.scale.ScaleDevices;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.addmeasure.NewMeasureFragment;
import com.torravel.foreign.data.query.MeasuredDataSync;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.widget.dialog.StorageDataDispatchDialog;
import com.torravel.foreign.user.model.UserModelManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import devices.ScaleDevice;

/** M1-M3, M5: the main tabs, a weigh-in on a BLE or Wi-Fi scale, readings the scale stored offline, a remark on a reading. */
public class MeasureTest extends AppTest {
    static final String MAC = "C4:0A:11:22:33:44";
    ScaleDevices devices;
    ScaleDevice scale;

    /** Advertisement of a scale named QN-Scale with that service and maker data (company 01a8, model first). */
    static ScanResult advert(BluetoothDevice device, int service, int... data) {
        byte[] head = {2, 1, 6, 9, 9, 'Q', 'N', '-', 'S', 'c', 'a', 'l', 'e', 3, 3, (byte) service, (byte) (service >> 8),
                (byte) (data.length + 3), (byte) 0xFF, (byte) 0xA8, 1};
        byte[] record = java.util.Arrays.copyOf(head, head.length + data.length);
        for (int i = 0; i < data.length; i++) record[head.length + i] = (byte) data[i];
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -60, 0);
    }

    /** Advertisement of a GATT body scale: service fff0, model 0250. */
    public static ScanResult gattScale(BluetoothDevice device) {
        return advert(device, 0xfff0, 0x02, 0x50, 0, 0, 0, 0);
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
        devices.advertise(gattScale(devices.device(MAC)));
        assertNotNull(await(() -> devices.last("com.dravanex.ble.DEVICE_READY"), WAIT));
        scale.measure(weight);
        assertNotNull(await(() -> {
            BodyMeasurement m = latest();
            return m != null && m.getMeasurementId() != null && m.getMeasurementId() > 0 ? m : null;
        }, WAIT));
        return main;
    }

    @Test
    public void weighInIsSavedReportedAndUploaded() {
        MainActivity main = weighIn(72.5);
        assertEquals(72.5f, latest().getWeight(), 0.01f);
        assertNotNull(texts(main), await(() -> texts(main).contains("159.8 lb") ? true : null, WAIT)); // 72.5 kg in the US default unit
        assertNotNull(await(() -> find(main, "remarkLly"), WAIT)); // the report is shown: the next reading is compared with it

        scale.measure(78.0); // more than 3 kg off the last reading: the app asks, "not me" keeps it out
        assertNotNull(await(() -> find(main, main.getString(R.string.weight_too_much)), WAIT));
        click(main, main.getString(R.string.is_not_me));
        idle(500);
        assertEquals(72.5f, latest().getWeight(), 0.01f);
    }

    @Test
    public void readingsStoredWhileTheAppWasAwayGoToTheUserOfCloseWeightOrAreAssignedInTheDialog() {
        MainActivity main = weighIn(70.0);
        scale.sleep();
        long hourAgo = System.currentTimeMillis() / 1000 * 1000 - 3600_000L;
        scale.measureAway(70.8, hourAgo);
        scale.measureAway(71.2, hourAgo + 600_000L);
        scale.measureAway(95.0, hourAgo + 1200_000L); // nobody weighs close to it: the app asks whose it is
        idle(1000);
        devices.advertise(gattScale(devices.device(MAC))); // the app connects again and asks for the stored readings

        assertEquals(70.8f, await(() -> weightAt(hourAgo), WAIT), 0.01f);
        assertEquals(71.2f, weightAt(hourAgo + 600_000L), 0.01f);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2 "));
        assertNotNull(await(() -> ShadowDialog.getLatestDialog() instanceof StorageDataDispatchDialog ? true : null, WAIT));
        assertNull(weightAt(hourAgo + 1200_000L));
        click(main, UserModelManager.INSTANCE.getCurrentUser().getDisplayName());
        assertEquals(95.0f, await(() -> weightAt(hourAgo + 1200_000L), WAIT), 0.01f);
    }

    @Test
    public void wifiReadingIsSavedWithTheBmiOfItsWeightAndTheUsersHeight() {
        String state = "com.dravanex.ble.BROADCAST_CONNECTION_STATE";
        devices = new ScaleDevices(state);
        scale = devices.plug(MAC, new ScaleDevice(ScaleDevice.WSP_SCALE));
        signInScanning();
        devices.advertise(advert(devices.device(MAC), 0x181d, 0x00, 0xFA, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)); // room for 8 users
        assertNotNull(await(() -> devices.received.stream().anyMatch(i -> state.equals(i.getAction())
                && i.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -1) == 5), WAIT)); // the user registered, the scale ready
        scale.measure(64.2);
        BodyMeasurement m = await(() -> {
            BodyMeasurement l = latest();
            return l != null && Math.abs(l.getWeight() - 64.2f) < 0.01f ? l : null;
        }, WAIT);
        assertNotNull(m);
        assertEquals(64.2f / (1.65f * 1.65f), m.getBmi(), 0.05f); // the account's height: 165 cm
    }

    @Test
    public void remarkIsSavedOnTheReading() {
        MainActivity main = weighIn(70.0);
        assertNotNull(await(() -> find(main, "remarkLly"), WAIT));
        NewMeasureFragment tab = androidx.fragment.app.FragmentManager.findFragment(find(main, "remarkLly"));
        assertNotNull(await(() -> tab.getCurReportData().measuredData.getServerId() > 0, WAIT)); // reloaded after the upload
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
}
