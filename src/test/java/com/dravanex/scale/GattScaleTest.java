/*
 * Robolectric test of the GATT scale path: ScaleDevices plugs a ScaleDevice into the Bluetooth
 * shadows so the SDK's connection reaches it, ScaleBleHelper connects, and weigh() drives a
 * measurement and returns the decoded data. ServicesTest reuses weigh() for the services it
 * starts.
 */
package com.dravanex.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dravanex.scale.broadcast.ble.ScaleBleHelper;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import devices.ScaleDevice;

import static com.dravanex.scale.ScaleDevices.MAC;
import static com.dravanex.scale.ScaleDevices.scale;
import static com.dravanex.scale.ScaleDevices.user;

/** K1: a GATT scale connects and its frames decode to a measurement broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GattScaleTest {
    static final String DATA = "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA";

    /** Waits for the connection, weighs and checks the final measurement. */
    static BleScaleData weigh(ScaleDevices devices, ScaleDevice scale, double weight) throws InterruptedException {
        // Measuring starts only after a DEVICE_READY broadcast is recorded; last() searches
        // everything recorded so far, so callers clear received between runs.
        devices.await(() -> devices.last("com.dravanex.ble.DEVICE_READY") != null);
        scale.measure(weight);
        // await gives up after a minute, leaving the assertNotNull below to fail instead of
        // hanging.
        devices.await(() -> devices.last(DATA) != null);
        Intent data = devices.last(DATA);
        assertNotNull(data);
        assertEquals(MAC, data.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"));
        ScaleMeasuredBean bean = data.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        return bean.getScaleData();
    }

    @Test
    public void gattScaleConnectsAndItsFramesDecodeToAMeasurement() throws Exception {
        // Only these actions are recorded, which fixes the order that received.get(1) relies on
        // below.
        ScaleDevices devices = new ScaleDevices(DATA, "com.dravanex.ble.DEVICE_READY", "com.dravanex.ble.BROADCAST_CONNECTION_STATE",
                "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        ScaleDevice scale = devices.plug(MAC, new ScaleDevice(ScaleDevice.GATT_SCALE));
        // Category 100 is the one DecoderRulesTest uses for its GATT frames.
        ScaleBleHelper.connect(devices.app, scale(100), user());

        BleScaleData data = weigh(devices, scale, 72.5);

        assertEquals(72.5, data.getWeight(), 0.001);
        assertEquals(400, data.getResistance50());
        // 72.5 / (1.75 squared) is about 23.67, shown as 23.7.
        assertEquals(23.7, data.getBmi(), 0.05);
        assertTrue(data.getBodyfat() > 5 && data.getBodyfat() < 40);
        // The second recorded intent carries connection state 1.
        assertEquals(1, devices.received.get(1).getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -1));
        assertEquals(80, devices.last("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA").getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0));
        ScaleBleHelper.disconnect(devices.app);
    }
}
