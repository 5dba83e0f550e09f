/*
 * Drives device binding and Wi-Fi set-up through the screens, with scales plugged into a
 * ScaleDevices radio that the @Before method creates anew for each test and advertisements built
 * by advert. Most tests first sign in and push the main screen to the background, which also
 * drains its pending start intents, then open the screen under test. Outcomes are checked on three
 * sides: the next screen started, the local TorraVelDeviceRepository row, and the backend's answer
 * for the MAC through bound. wifi sets Wi-Fi state on one context's WifiManager, so wifiScreen
 * applies it again to the activity it builds.
 */
package com.torravel.foreign.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Instrumentation;

import com.dravanex.scale.ScaleDevices;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.device.cache.DeviceUseCase;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.base.widget.slide.SlideItemView;
import com.torravel.foreign.domain.device.TorraVelDeviceRepository;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.measure.view.view.AddDeviceActivity;
import com.torravel.foreign.measure.view.view.BindDeviceActivity;
import com.torravel.foreign.measure.view.view.MyDeviceActivity;
import com.torravel.foreign.system.model.ble.ScanDevice;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.user.view.activity.RegisterWeightActivity;
import com.torravel.foreign.wifidevice.view.ConnectWiFiActivity;
import com.torravel.foreign.wifidevice.view.SetWiFiPwdActivity;
import com.torravel.foreign.wifidevice.wifiview.activity.NativeWifiSacleActivity;
import com.torravel.foreign.wifidevice.wifiview.activity.PairNetWifiActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

import devices.ScaleDevice;

/** D1 bind a BLE scale, list and unbind it; D2 put a dual-mode scale on the Wi-Fi; D3 the older AP-mode pairing. */
public class DevicesTest extends AppTest {
    private ScaleDevices radio;

    @Before
    public void radio() {
        radio = new ScaleDevices();
    }

    /** Advertisement of a scale named QN-Scale with that service and maker data (model first). */
    private ScanResult advert(int service, int... data) {
        // The service value is written low byte first, and the length entry before the maker data
        // grows with data.length.
        byte[] head = {2, 1, 6, 9, 9, 'Q', 'N', '-', 'S', 'c', 'a', 'l', 'e', 3, 3, (byte) service, (byte) (service >> 8),
                (byte) (data.length + 3), (byte) 0xFF, (byte) 0xA8, 1};
        // The fixed head is extended by the data bytes. Each int is cut to a byte, so values up to
        // 0xFF fit.
        byte[] record = java.util.Arrays.copyOf(head, head.length + data.length);
        for (int i = 0; i < data.length; i++) record[head.length + i] = (byte) data[i];
        return new ScanResult(radio.device(ScaleDevices.MAC), ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
    }

    /** Signed in (the main screen left in the background), from my devices ('+') to the binding screen. */
    private BindDeviceActivity bindScreen() {
        background(signIn());
        ((TitleBar) start(MyDeviceActivity.class).findViewById(R.id.titleBar)).getRightIv().performClick();
        return (BindDeviceActivity) next();
    }

    private void background(Activity a) {
        shadowOf(radio.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Pausing and stopping the main screen leaves it in the background. The loop after this
        // drains the activities it has started so far, so later checks of started activities see
        // only new ones.
        new Instrumentation().callActivityOnPause(a);
        new Instrumentation().callActivityOnStop(a);
        while (shadowOf(radio.app).getNextStartedActivity() != null) ;
    }

    /**
     * Depth-first: the view itself if it has the type, else the first match among its children in
     * order; null when nothing matches.
     */
    private static View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    private static boolean bound(String mac) {
        // Asks the backend for the model bound to the MAC. Any answer counts as bound, and a
        // RuntimeException from the call counts as not bound.
        RequestParams p = new RequestParams();
        p.put("mac", mac);
        try {
            return ApiClient.getInstance().get(AppConfig.apiV2Base + "devices/get_model.json", p) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Test
    public void bindsAScaleThenListsAndUnbindsIt() {
        BindDeviceActivity bind = bindScreen();
        radio.advertise(advert(0xfff0, 0x02, 0x50));
        ScanDevice found = await(() -> bind.getPresenter().getScannedDevices().get(ScaleDevices.MAC), WAIT);
        // The tap goes to the centre of the device's drawn rectangle, so the wait lasts until it
        // has been laid out with a width.
        await(() -> found.getRect().width() > 0, WAIT);
        // A down then an up at the same point act as one tap on the wave view.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bind.getBleWaveView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, found.getRect().centerX(), found.getRect().centerY(), 0));
        }
        // The regex drops everything up to the last dot, leaving the simple class name.
        assertEquals("MainActivity", nextIntent(WAIT).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(await(() -> bound(ScaleDevices.MAC), WAIT));

        MyDeviceActivity list = start(MyDeviceActivity.class);
        assertNotNull(texts(list), await(() -> texts(list).contains("BS-250"), WAIT));
        // Slide-deletes the first list item and confirms. The scale must then be gone from the
        // list, the local table and the backend.
        list.onSlideDelete((SlideItemView) first(list.getWindow().getDecorView(), SlideItemView.class), 0);
        click(list, list.getString(R.string.sure));
        assertNotNull(await(() -> list.modelList.isEmpty(), WAIT));
        assertNull(new TorraVelDeviceRepository().findDeviceByMac(ScaleDevices.MAC));
        assertTrue(!bound(ScaleDevices.MAC));
    }

    @Test
    public void bindingScanThatFindsNothingTimesOut() {
        bindScreen();
        // Nothing is advertised, so after 11 seconds of main-looper time the scan has given up and
        // the no-device screen is next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Activity dialog = next();
        assertNotNull(dialog);
        assertTrue(texts(dialog), texts(dialog).contains(dialog.getString(R.string.can_not_scan_any_device)));
    }

    /** Phone Wi-Fi on, joined to network "home" at that frequency, as that context's WifiManager tells it. */
    private static void wifi(Context c, int frequency) {
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        // The one scan result has the connected SSID and BSSID and carries the frequency under
        // test.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("home", "02:00:00:00:00:01", "", -50, frequency)));
    }

    /** Signed in with the dual-mode Wi-Fi scale bound, on Wi-Fi: my devices, tap the scale; the Wi-Fi form once it shows. */
    private Activity wifiScreen(int frequency) {
        background(signIn());
        wifi(radio.app, frequency);
        TorraVelDeviceModel scale = new TorraVelDeviceModel();
        scale.mac = ScaleDevices.MAC;
        scale.scaleName = "QN-Scale";
        scale.internalModel = "00FA";
        // A one-element array, since the lambda cannot assign a local; the wait lasts until
        // saveDevice has emitted.
        boolean[] saved = {false};
        new DeviceUseCase().saveDevice(scale).subscribe(j -> saved[0] = true);
        await(() -> saved[0], WAIT);
        Activity list = start(MyDeviceActivity.class);
        // The list shows the bound scale as WS-0FA. Tapping it starts the Wi-Fi set-up, which is
        // built below by hand.
        await(() -> find(list, "WS-0FA"), WAIT);
        click(list, "WS-0FA");
        Intent i = nextIntent(WAIT);
        // Only created at first, so wifi can set this activity's own WifiManager before the
        // activity starts and reads it.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen(i.getComponent().getClassName()), i).create();
        wifi(c.get(), frequency); // each Robolectric context has its own WifiManager
        Activity setup = c.start().postCreate(null).resume().visible().get();
        await(() -> find(setup, "native_wifi_name"), WAIT);
        return setup;
    }

    /** On 2.4 GHz "home" (password secret12), the Wi-Fi form filled with that password, the scale found: the pairing screen. */
    private Activity pairing(String password) {
        Activity setup = wifiScreen(2412);
        assertEquals("home", ((TextView) find(setup, "native_wifi_name")).getText().toString());
        type(setup, "native_wifi_password", password);
        click(setup, "wifi_btn");
        Activity tips = next();
        // The plugged scale holds secret12, so the password typed in the form decides the outcome:
        // secret12 connects and secret13 fails.
        radio.plug(ScaleDevices.MAC, new ScaleDevice(ScaleDevice.WSP_SCALE)).wifiPassword = "secret12";
        idle(1000);
        radio.advertise(advert(0x181d, 0x00, 0xFA, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        Activity pairing = next(WAIT);
        // If the pairing screen never comes, the failure message is the text of the tips screen.
        assertNotNull(texts(tips), pairing);
        return pairing;
    }

    @Test
    public void putsTheDualModeScaleOnTheWifi() {
        Activity pairing = pairing("secret12");
        assertNotNull(texts(pairing), await(() -> texts(pairing).contains(pairing.getString(R.string.connection_successful)), WAIT));
        // On success the local row records the network name; the wrong-password case below checks
        // it does not.
        assertEquals("home", new TorraVelDeviceRepository().findDeviceByMac(ScaleDevices.MAC).getWifiName());
    }

    @Test
    public void wrongWifiPasswordFailsThePairing() {
        Activity pairing = pairing("secret13");
        assertNotNull(texts(pairing), await(() -> texts(pairing).contains(pairing.getString(R.string.wifi_device_pair_fail)), WAIT));
        assertNotEquals("home", new TorraVelDeviceRepository().findDeviceByMac(ScaleDevices.MAC).getWifiName());
    }

    /** The AP-mode pairing screen on "home": the Wi-Fi scale it finds joins the network and is bound by its MAC. */
    @Test
    public void apModePairingBindsTheScaleThatJoined() {
        background(signIn());
        // The password in the extras matches the scale's, so the scale joins and the flow goes on
        // to RegisterWeightActivity with the MAC bound on the backend.
        radio.plug(ScaleDevices.MAC, new ScaleDevice(ScaleDevice.WSP_SCALE)).wifiPassword = "secret12";
        start(PairNetWifiActivity.class, new Intent(radio.app, PairNetWifiActivity.class)
                .putExtra("wifiName", "home").putExtra("password", "secret12"));
        idle(1000);
        radio.advertise(advert(0x181d, 0x00, 0xFA, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        Intent next = nextIntent(WAIT);
        assertNotNull(next);
        assertEquals(RegisterWeightActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(bound(ScaleDevices.MAC));
    }

    /** A wrong password: the scale does not join, the failure layout shows, and its retry button runs the connect step again. */
    @Test
    public void apModePairingWithAWrongPasswordFailsAndRetries() {
        background(signIn());
        ScaleDevice scale = radio.plug(ScaleDevices.MAC, new ScaleDevice(ScaleDevice.WSP_SCALE));
        scale.wifiPassword = "secret12";
        Activity pairing = start(PairNetWifiActivity.class, new Intent(radio.app, PairNetWifiActivity.class)
                .putExtra("wifiName", "home").putExtra("password", "wrong"));
        radio.advertise(advert(0x181d, 0x00, 0xFA, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // The retry button is shown only in the failure layout, together with the failure hint.
        assertNotNull(texts(pairing), await(() -> pairing.findViewById(R.id.pair_net_again).isShown(), WAIT));
        assertTrue(pairing.findViewById(R.id.pair_net_failed_hint).isShown());
        scale.wifiPassword = null; // the scale now joins with the password given
        click(pairing, "pair_net_again");
        // Retry shows the connecting layout again before the second advertisement.
        assertTrue(pairing.findViewById(R.id.resetConnectLy).isShown());
        radio.advertise(advert(0x181d, 0x00, 0xFA, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        Intent next = nextIntent(WAIT);
        assertNotNull(next);
        assertEquals(RegisterWeightActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A network-connected broadcast without the Wi-Fi info extra, as newer systems send it, leaves the pairing running. */
    @Test
    public void apModePairingOutlivesAConnectedBroadcastWithoutWifiInfo() {
        background(signIn());
        Activity pairing = start(PairNetWifiActivity.class, new Intent(radio.app, PairNetWifiActivity.class)
                .putExtra("wifiName", "home").putExtra("password", "secret12"));
        // The extra carries only a connected NetworkInfo and no WifiInfo; the screen must neither
        // finish nor leave its connecting layout.
        radio.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        idle(100);
        assertFalse(pairing.isFinishing());
        assertTrue(pairing.findViewById(R.id.resetConnectLy).isShown());
    }

    /** The add-device screen names both its cards; the Wi-Fi one opens the Wi-Fi scale set-up. */
    @Test
    public void addDeviceScreenNamesItsBleAndWifiCards() {
        background(signIn());
        Activity add = start(AddDeviceActivity.class);
        assertNotNull(find(add, add.getString(R.string.add_ble_device)));
        click(add, add.getString(R.string.wifi_config));
        assertEquals(NativeWifiSacleActivity.class.getName(), nextIntent(WAIT).getComponent().getClassName());
    }

    /** Sent to the system's Wi-Fi list (twice), then on Wi-Fi: the button goes on to the password, and the screen lets its one receiver go. */
    @Test
    public void wifiConnectScreenGoesOnToThePasswordOnceOnWifi() {
        background(signIn());
        ActivityController<ConnectWiFiActivity> c = Robolectric.buildActivity(ConnectWiFiActivity.class).setup();
        ConnectWiFiActivity a = c.get();
        // Two taps on the set button each open the system Wi-Fi list, yet the screen's receiver is
        // registered only once.
        for (int i = 0; i < 2; i++) {
            a.getSetButton().performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, nextIntent(WAIT).getAction());
        }
        assertEquals(1, receivers(a));
        // Once connectivity reports Wi-Fi, the broadcast makes the same button lead on to the
        // password screen.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertTrue(a.getSetButton().isShown());
        a.getSetButton().performClick();
        assertEquals(SetWiFiPwdActivity.class.getName(), nextIntent(WAIT).getComponent().getClassName());
        // Destroying the activity must unregister its receiver.
        c.pause().stop().destroy();
        assertEquals(0, receivers(a));
    }

    private static long receivers(ConnectWiFiActivity a) {
        // Counts the application's registered receivers that are the activity's own receiver
        // object.
        return shadowOf(a.getApplication()).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver == a.getReceiver()).count();
    }

    @Test
    public void fiveGhzNetworkIsRefused() {
        // 5180 MHz lies in the 5 GHz band, so the form shows the not-supported message.
        Activity setup = wifiScreen(5180);
        assertTrue(texts(setup), texts(setup).contains(setup.getString(R.string.not_support_5G)));
    }
}
