/*
 * Robolectric tests that feed advertisements to the broadcast measuring flow and check what it
 * broadcasts and schedules. MeasureHelper starts measuring for a scale of a given category,
 * ScaleDevices delivers scan results to the app's running scans and records local broadcasts, and
 * the assertions read the recorded intents. At the end the shared data callback is cleared and
 * measuring is stopped so that later tests start clean.
 */
package com.dravanex.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.dravanex.scale.broadcast3.MeasureHelper;
import com.dravanex.scale.callback.ScaleDataCallbackHolder;
import com.dravanex.scale.model.MeasureSettings;
import com.dravanex.scale.model.ScaleMeasuredBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import devices.ScaleDevice;

/** K3: a broadcast scale's advertisements decode to live weights and a measurement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastScaleTest {
    /**
     * Local broadcast actions the recorder listens for; only actions passed to ScaleDevices are
     * recorded.
     */
    static final String DATA = "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA";
    static final String WEIGHT = "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT";

    @Test
    public void broadcastScaleAdvertisementsDecodeToAMeasurement() throws Exception {
        ScaleDevices devices = new ScaleDevices(DATA, WEIGHT);
        MeasureHelper.startMeasure(devices.app, ScaleDevices.scale(121), ScaleDevices.user(), true);
        BluetoothDevice scale = devices.device(ScaleDevices.MAC);
        List<MeasureSettings> states = new ArrayList<>();
        ScaleDataCallbackHolder.getInstance().setDataCallback(states::add);

        // Two unstable readings with sequence 1, then the same stable reading with sequence 2
        // twice, so the count check below shows that a repeated sequence yields one measurement.
        devices.advertise(ScaleDevice.broadcastScale(scale, 40.0, false, 1));
        devices.advertise(ScaleDevice.broadcastScale(scale, 68.4, false, 1));
        devices.advertise(ScaleDevice.broadcastScale(scale, 68.6, true, 2));
        devices.advertise(ScaleDevice.broadcastScale(scale, 68.6, true, 2));
        devices.await(() -> devices.last(DATA) != null);

        // The last live weight is 68.4, the final unstable reading, so the stable 68.6 frames send
        // no weight broadcast.
        assertEquals(68.4, devices.last(WEIGHT).getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0), 0.001);
        ScaleMeasuredBean bean = devices.last(DATA).getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        assertEquals(68.6, bean.getScaleData().getWeight(), 0.001);
        assertEquals(400, bean.getScaleData().getResistance50());
        assertEquals(1, devices.received.stream().filter(i -> DATA.equals(i.getAction())).count());
        assertFalse(states.isEmpty()); // the registered data callback heard the scale's states
        ScaleDataCallbackHolder.getInstance().setDataCallback(null);
        MeasureHelper.stopMeasure(devices.app);
    }

    /** A QS1 scale's decoder stops restarting the advertising once measuring stops. */
    @Test
    public void qs1ScaleAdvertisingIsLeftAloneOnceMeasuringStops() {
        ScaleDevices devices = new ScaleDevices();
        MeasureHelper.startMeasure(devices.app, ScaleDevices.scale(124), ScaleDevices.user(), true);
        MeasureHelper.stopMeasure(devices.app);
        // Runs 30 s of posted tasks; a zero next-task time afterwards means nothing is left queued
        // on the main looper, so no restart is pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
