package com.torravel.foreign.pairing.connector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.ScanManager;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.util.ScaleBleUtils;
import com.dravanex.scale.wsp.WspConnector;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean;
import com.torravel.foreign.pairing.view.Callback;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.wspscale.WspScaleUserRepository;

import java.util.Arrays;
import java.util.List;

/**
 * Puts a Wi-Fi scale on the phone's network. It looks for a Wi-Fi (WSP) scale over Bluetooth,
 * fetches the scale's network settings from the backend and connects to it through the scale SDK
 * with the network name and password, which the SDK hands to the scale once it is ready. When the
 * scale has joined, its MAC goes to the callback, then onCompleted. A run that ends without a
 * scale on the network (the scale could not join, or none joined within the connect step's time)
 * tells the pairing screen's view onConnectTimeout, then the callback onCompleted.
 */
public class WifiConnector {
    private static final String SCAN_ID = "wifi_connector_scan";
    /** Connection states the SDK reports for a scale that did not join (as PairNetScaleActivity reads them). */
    private static final List<Integer> FAILED = Arrays.asList(-1, 0, 3, 21, 25, 26, 28, 29, 31, 35, 201, 202);
    /** The connect step's time: PairNetWifiActivity's progress reaches the pairing step (324 ticks of 166 ms). */
    private static final long CONNECT_TIME = 324 * 166L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(false);
        }
    };
    private Callback view;

    private Context context;
    private PairCallback callback;
    private String ssid;
    private String password;
    private String mac;
    private boolean connecting;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_device_appear".equals(intent.getAction())) {
                ScanResult result = intent.getParcelableExtra("extra_device_appear");
                // The first Wi-Fi scale seen is the one set up.
                if (mac == null && result != null && ScaleBleUtils.getScaleType(result) == 131) {
                    mac = result.getMac();
                    ScanManager.stopScan(context, SCAN_ID);
                    String name = result.getLocalName();
                    applyNetworkInfo(name == null ? "" : name, ScaleBleUtils.decodeInternalModel(result));
                }
            } else if (mac != null && mac.equals(intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"))) {
                int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                if (state == 22 || state == 34) {
                    finish(true);
                } else if (FAILED.contains(state)) {
                    finish(false);
                }
            }
        }
    };

    public void setCallback(PairCallback callback) {
        this.callback = callback;
    }

    /** The view of the pairing screen whose runs this connector does: told when one ends without a scale. */
    public void setView(Callback view) {
        this.view = view;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect(Context context, String password, String ssid) {
        stop();
        this.context = context.getApplicationContext();
        this.password = password;
        this.ssid = ssid;
        connecting = true;
        IntentFilter filter = new IntentFilter("action_device_appear");
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, filter);
        ScanManager.startScan(this.context, SCAN_ID, true);
        handler.postDelayed(timeout, CONNECT_TIME);
    }

    public void stop() {
        if (!connecting) {
            return;
        }
        connecting = false;
        handler.removeCallbacks(timeout);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        ScanManager.stopScan(context, SCAN_ID);
        if (mac != null) {
            WspConnector.stop(context);
            mac = null;
        }
    }

    private void applyNetworkInfo(String scaleName, final String internalModel) {
        WspScaleUserRepository.INSTANCE.applyWspNetworkInfo(scaleName, internalModel, mac)
                .subscribe(new DataSubscriber<WspNetWorkInfoBean>() {
                    @Override
                    public void onNext(WspNetWorkInfoBean info) {
                        if (!connecting) {
                            return;
                        }
                        if (info == null) {
                            finish(false);
                            return;
                        }
                        WSPWiFIInfo wifiInfo = new WSPWiFIInfo();
                        wifiInfo.setWifiName(ssid);
                        wifiInfo.setWifiPassword(password);
                        wifiInfo.setServerUrl(info.getServerUrl());
                        wifiInfo.setFotaUrl(info.getOtaUrl());
                        wifiInfo.setEncryptKey(info.getSecretKey());
                        BleScale scale = new BleScale();
                        scale.setMac(mac);
                        scale.setModelId(internalModel);
                        scale.setScaleCategory(131);
                        scale.setWifiInfo(wifiInfo);
                        WspConnector.start(context, scale, UserModelManager.INSTANCE.getCurrentUser().toBleUser());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (connecting) {
                            finish(false);
                        }
                    }
                });
    }

    private void finish(boolean joined) {
        String joinedMac = mac;
        stop();
        if (callback != null) {
            if (joined) {
                callback.onDeviceInfo(new DeviceInfo(joinedMac.replace(":", "")));
            } else if (view != null) {
                view.onConnectTimeout();
            }
            callback.onCompleted();
        }
    }
}
