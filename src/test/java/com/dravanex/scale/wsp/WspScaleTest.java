/*
 * Drives WspConnector against a simulated WSP scale plugged into ScaleDevices, then checks the
 * broadcasts ScaleDevices records and the bytes the scale receives. The first test runs a whole
 * session in order: start, wait for connection state 5, read the registration result, measure, and
 * hand Wi-Fi settings to the callback CallbackHub holds. It then checks the order of the
 * connection states and pushes firmware through WspBleServiceManager. The second test makes the
 * GATT link refuse writes so a Wi-Fi request fails, then lets writes through and repeats the
 * request.
 */
package com.dravanex.scale.wsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;

import com.dravanex.scale.ScaleDevices;
import com.dravanex.scale.callback.CallbackHub;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import devices.ScaleDevice;

/** K2: a WSP scale registers the user, measures, takes the Wi-Fi settings and a firmware update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WspScaleTest {
    static final String STATE = "com.dravanex.ble.BROADCAST_CONNECTION_STATE";
    static final String REGISTER = "com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA";
    static final String DATA = "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA";

    /**
     * Collects the connection-state extra of each recorded STATE broadcast, in arrival order and
     * with repeats kept; a broadcast without the extra adds -1. The ordering checks below use
     * indexOf, so they compare the first time each state appears.
     */
    private List<Integer> states(ScaleDevices devices) {
        List<Integer> states = new ArrayList<>();
        for (Intent intent : devices.received) {
            if (STATE.equals(intent.getAction())) {
                states.add(intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -1));
            }
        }
        return states;
    }

    @Test
    public void wspScaleRegistersUserConfiguresWifiAndUpdatesFirmware() throws Exception {
        // These are the actions the test later reads back, through states() and last(...).
        ScaleDevices devices = new ScaleDevices(STATE, REGISTER, DATA, "action_ota_completed");
        ScaleDevice scale = devices.plug(ScaleDevices.MAC, new ScaleDevice(ScaleDevice.WSP_SCALE));
        BleUser user = ScaleDevices.user();
        user.setConsentCode(1234);
        WspConnector.start(devices.app, ScaleDevices.scale(131), user);

        devices.await(() -> states(devices).contains(5));
        // The registration broadcast is read only after state 5 is seen. The user gets index 1 on
        // the scale, and the measurement below carries the same index.
        UserRegisterResult registered = devices.last(REGISTER).getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER_REGISTER_DATA");
        assertTrue(registered.isSuccess());
        assertEquals(1, registered.getIndex());

        scale.measure(64.2);
        devices.await(() -> devices.last(DATA) != null);
        ScaleMeasuredBean bean = devices.last(DATA).getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        assertEquals(64.2, bean.getScaleData().getWeight(), 0.001);
        assertEquals(22.0, bean.getScaleData().getBodyfat(), 0.001);
        assertEquals(1, bean.getUser().getIndex());

        WSPWiFIInfo wifi = new WSPWiFIInfo();
        wifi.setWifiName("home-network-with-a-long-name");
        wifi.setWifiPassword("secret-password");
        wifi.setServerUrl("http://localhost:8765/wsp");
        wifi.setFotaUrl("http://localhost:8765/fota");
        wifi.setEncryptKey("0123456789abcdef");
        assertTrue(CallbackHub.getInstance().getWifiInfoCallback().handleWifiInfo(wifi));
        devices.await(() -> states(devices).contains(22));
        List<Integer> states = states(devices);
        // The first appearances must run 20, 30, 32, 22; on failure the message shows the whole
        // state list.
        assertTrue(states.toString(), states.indexOf(20) < states.indexOf(30) && states.indexOf(30) < states.indexOf(32)
                && states.indexOf(32) < states.indexOf(22));

        // The seed 7 sends the same 5117 bytes on every run. The array comparison below fails on
        // any byte the transfer drops, repeats or reorders.
        byte[] firmware = new byte[4096 + 1021]; // the second sector ends in 510 bytes, too many for a last packet with its CRC
        new Random(7).nextBytes(firmware);
        WspBleServiceManager.getInstance(devices.app).startOta(2, firmware);
        devices.await(() -> devices.last("action_ota_completed") != null);
        assertNotNull(devices.last("action_ota_completed"));
        assertArrayEquals(firmware, scale.firmware.toByteArray());
        WspConnector.stop(devices.app);
    }

    @Test
    public void wifiRequestAfterAnUnansweredOneSendsTheStartCommandAgain() throws Exception {
        // This test reads only connection states, so only STATE is passed.
        ScaleDevices devices = new ScaleDevices(STATE);
        devices.plug(ScaleDevices.MAC, new ScaleDevice(ScaleDevice.WSP_SCALE));
        BleUser user = ScaleDevices.user();
        user.setConsentCode(1234);
        WspConnector.start(devices.app, ScaleDevices.scale(131), user);
        devices.await(() -> states(devices).contains(5));
        WSPWiFIInfo wifi = new WSPWiFIInfo();
        wifi.setWifiName("home");
        wifi.setWifiPassword("secret-password");
        wifi.setServerUrl("http://localhost:8765/wsp");
        wifi.setFotaUrl("http://localhost:8765/fota");
        wifi.setEncryptKey("0123456789abcdef");

        // The start command doesn't get through to the scale, three times over: the request fails (21).
        List<BluetoothGatt> gatts = shadowOf(devices.device(ScaleDevices.MAC)).getBluetoothGatts();
        // The device can hold several GATT objects; the last one is the link the connector opened
        // most recently. Every write on it now returns ERROR_UNKNOWN until the result is set back
        // to SUCCESS below.
        ShadowBluetoothGatt link = shadowOf(gatts.get(gatts.size() - 1));
        link.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        assertTrue(CallbackHub.getInstance().getWifiInfoCallback().handleWifiInfo(wifi));
        devices.await(() -> states(devices).contains(21));
        // Then the scale answers: a new request sends the start command again and the scale joins the network.
        link.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        assertTrue(CallbackHub.getInstance().getWifiInfoCallback().handleWifiInfo(wifi));
        devices.await(() -> states(devices).contains(22));
        List<Integer> states = states(devices);
        // State 21 must be present and come before the first 22, so the join follows the failed
        // request.
        assertTrue(states.toString(), states.indexOf(21) >= 0 && states.indexOf(21) < states.indexOf(22));
        WspConnector.stop(devices.app);
    }
}
