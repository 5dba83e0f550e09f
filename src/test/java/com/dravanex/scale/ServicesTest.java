/*
 * Robolectric test that starts SDK services through ScaleDevices.start, which enqueues the work,
 * checks that the manifest declares the service as an unexported job service, and runs its
 * onHandleWork. Two GATT services are connected and weighed in turn with GattScaleTest.weigh, then
 * stopped. The food-scale service then receives kitchen-scale advertisements and must report live
 * and final weights.
 */
package com.dravanex.scale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.service.job.BleJobIntentService;
import com.dravanex.scale.measure.broadcast.ScaleFoodBroadcastService;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.other.lefu.ble.ScaleLefuBleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import devices.ScaleDevice;

/** K4: the Lefu, height-scale and food-scale services, started through the manifest's declarations with their intent actions, report measurements. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicesTest {
    static final String DATA = "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA";
    static final String WEIGHT = "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT";

    @Test
    public void declaredServicesConnectAndReportWeights() throws Exception {
        ScaleDevices devices = new ScaleDevices(DATA, WEIGHT, "com.dravanex.ble.DEVICE_READY");
        // Start and stop actions for each service, in the same order as classes and weights.
        String[][] services = {{"ACTION_SCALE_BLE_START_CONNECT", "ACTION_SCALE_BLE_DISCONNECT"},
                {"ACTION_HEIGHT_SCALE_BLE_START_CONNECT", "ACTION_HEIGHT_SCALE_BLE_DISCONNECT"}};
        List<Class<? extends BleJobIntentService>> classes = Arrays.asList(ScaleLefuBleService.class, HeightScaleBleService.class);
        double[] weights = {81.3, 79.6};
        for (int i = 0; i < 2; i++) {
            Class<? extends BleJobIntentService> service = classes.get(i);
            // Each service gets its own ScaleDevice on the same MAC.
            ScaleDevice scale = devices.plug(ScaleDevices.MAC, new ScaleDevice(ScaleDevice.GATT_SCALE));
            devices.start(service, new Intent(services[i][0]).putExtra("com.dravanex.scale.constant.EXTRA_USER", ScaleDevices.user())
                    .putExtra("com.dravanex.scale.constant.EXTRA_SCALE", ScaleDevices.scale(100)));

            assertEquals(weights[i], GattScaleTest.weigh(devices, scale, weights[i]).getWeight(), 0.001);
            devices.start(service, new Intent(services[i][1]));
            // Gives the disconnect a second of main-looper time before the next service starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Clearing the recordings matters: weigh() waits on last(DEVICE_READY) and last(DATA),
            // which would otherwise match the previous service's intents at once.
            devices.received.clear();
        }

        devices.start(ScaleFoodBroadcastService.class, new Intent("ACTION_FOOD_BROADCAST_START_CONNECT"));
        BluetoothDevice kitchen = devices.device("C4:0A:55:66:77:88");
        // One unstable and then one stable reading from a second MAC, so the reported MAC can be
        // told apart from the GATT scale's.
        devices.advertise(ScaleDevice.kitchenScale(kitchen, 0.42, false, 1));
        devices.advertise(ScaleDevice.kitchenScale(kitchen, 2.15, true, 2));
        devices.await(() -> devices.last(DATA) != null);

        // The live weight is the unstable 0.42, and the measurement holds the stable 2.15 and the
        // kitchen scale's MAC.
        assertEquals(0.42, devices.last(WEIGHT).getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0), 0.001);
        ScaleMeasuredBean bean = devices.last(DATA).getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        assertEquals(2.15, bean.getScaleData().getWeight(), 0.001);
        assertEquals("C4:0A:55:66:77:88", bean.getScaleData().getMac());
        devices.start(ScaleFoodBroadcastService.class, new Intent("ACTION_FOOD_BROADCAST_DISCONNECT"));
    }
}
