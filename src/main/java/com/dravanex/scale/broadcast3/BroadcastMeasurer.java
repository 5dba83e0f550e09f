/*
 * Runs one broadcast-scale measuring session without a connection. It listens for local scan
 * broadcasts, feeds the scan-record bytes of the chosen scale to a decoder picked by device type,
 * and passes the decoder's pairing, weight and measurement events to a ScaleBroadcaster. Callers
 * get the object through getInstance and then call startMeasure; measuring only becomes true in
 * onPaired, and until then results are dropped. A 5-second timer on the main looper ends the
 * session when no scan record arrives. release unregisters the receiver and clears the static
 * instance, so the next getInstance builds a fresh object.
 */
package com.dravanex.scale.broadcast3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dravanex.qnble.monitor.report.ErrorReporter;
import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.qnble.scanner.ScanManager;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.broadcast.BroadcastQS1Decoder;
import com.dravanex.scale.broadcast.BroadcastScaleDecoder;
import com.dravanex.scale.broadcast.LegacyBroadcastDecoder;
import com.dravanex.scale.broadcast.PairingCallback;
import com.dravanex.scale.broadcast2.ScaleBroadcaster;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.protocol.ScaleConnectionCallback;
import com.dravanex.scale.protocol.ScaleEventListener;

import java.util.List;

/**
 * 在蓝牙未连接的情况下，通过广播数据来获取测量数据，此类中处理广播测量逻辑，开始测量、结束测量、配对被拒绝。
 */
public class BroadcastMeasurer implements PairingCallback, ScaleEventListener {

    /**
     * Nulled by release, so a released object no longer gets scan events and callers must fetch a
     * new one through getInstance.
     */
    private static BroadcastMeasurer instance;
    private static final String TAG = "c";

    private Context context;
    private BleUser user;
    private BleScale scale;
    private ScaleBroadcaster broadcaster;
    /**
     * Chosen by device type in startMeasure; stays null for types other than 120, 121, 122 and
     * 124, and then scan records are not decoded.
     */
    private BaseScaleDevice decoder;

    private String scaleMac;
    private Handler handler;
    /**
     * Set by onPaired and cleared by release; gates every forwarded state, weight and measurement.
     */
    private boolean measuring;

    /**
     * Runs release when it fires; the receiver re-posts it 5 seconds after scanning starts and
     * after each matching scan record.
     */
    private Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    /**
     * Only logs advertising start results; passed to AdvertiseManager when the short advertisement
     * is sent in release.
     */
    private ScaleConnectionCallback advertiseListener = new ScaleConnectionCallback() {
        @Override
        public void onDataReady() {
            BleLogger.info(TAG, "stopAdvertise:onStartFailure");
        }

        @Override
        public void onConnected() {
            BleLogger.info(TAG, "stopAdvertise:onStartSuccess");
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "action_scan_fail":
                    // A fail type of 0 is ignored; any other value is reported and ends the
                    // session.
                    int scanFailType = intent.getIntExtra("extra_scan_fail_type", 0);
                    if (scanFailType == 0) {
                        return;
                    }

                    reportScanFail("扫描广播秤失败", scanFailType);
                    break;
                case "action_device_appear":
                    ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                    if (null == scanResult) {
                        return;
                    }

                    // Records from devices other than the chosen scale's mac are ignored; a
                    // missing scale or empty mac falls through to the error report below.
                    if (scale != null && !TextUtils.isEmpty(scale.getMac())) {
                        String appearMac = scanResult.getMac();
                        if (!appearMac.equals(scale.getMac())) {
                            return;
                        }

                        byte[] manufacturerData = scanResult.getScanRecord().getBytes();
                        // Each non-empty record pushes the release deadline 5 seconds ahead: with
                        // records every second the session stays open, and 5 seconds after the
                        // last one it is released.
                        if (manufacturerData != null && manufacturerData.length > 0) {
                            handler.removeCallbacks(releaseRunnable);
                            handler.postDelayed(releaseRunnable, 5000L);
                            if (decoder != null) {
                                decoder.writeToCharacteristic(null, manufacturerData);
                            }

                            // For device type 124, onPaired is not called here, so measuring stays
                            // false until onPaired is called some other way.
                            if (scale.getDeviceType() != 124) {
                                onPaired();
                            }
                        }
                        break;
                    }

                    // Reports code 1212 and ends the session, because without a scale mac no
                    // record can be matched.
                    BleLogger.info(TAG, "广播秤中的当前设备信息异常");
                    ErrorReporter.report(context, 1212);
                    release();
                    return;
                case "action_start_scan":
                    String scanIdStart = intent.getStringExtra("extra_scan_id");
                    // Arms the timeout for this scan id only, so a session whose scale never
                    // appears is released after 5 seconds.
                    if (scanIdStart != null && scanIdStart.equals("BROADCAST_SCAN_ID")) {
                        handler.postDelayed(releaseRunnable, 5000L);
                    } else {
                        return;
                    }
                    break;
                case "action_stop_scan":
                    String scanIdStop = intent.getStringExtra("extra_scan_id");
                    if (scanIdStop != null && scanIdStop.equals("BROADCAST_SCAN_ID")) {
                        // The end of this scan counts as a rejected pairing only while measuring;
                        // before pairing it is ignored.
                        if (!measuring) {
                            return;
                        }

                        onPairRejected();
                    } else {
                        return;
                    }
                default:
                    break;
            }
        }
    };

    private BroadcastMeasurer(Context context) {
        this.context = context;
        // Timer callbacks and release from the timer run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        intentFilter.addAction("action_device_appear");

        // The receiver is registered only here, once per object, and release unregisters it.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, intentFilter);
    }

    /**
     * 获取BroadcastMeasurer实例
     */
    public static BroadcastMeasurer getInstance(Context context) {
        // Creates a new object after each release, storing the context passed in that call.
        if (instance == null) {
            instance = new BroadcastMeasurer(context);
        }

        return instance;
    }

    // 发送一次增强型广播后立即停止广播
    private boolean advertiseAndStop() {
        // Advertises a fixed mac "00:00:00:00:00:00", model "0000" and unit 1, then stops at once,
        // returning only the stop result. When the last stop succeeded, lastScanData is already
        // null, so the advertise call always starts rather than being taken as a duplicate.
        boolean result = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            result = AdvertiseManager.getInstance(advertiseListener).advertise(context, "00:00:00:00:00:00", "0000", 0x01);
            BleLogger.info(TAG, "发送增强型广播:" + result);

            result = AdvertiseManager.getInstance(advertiseListener).stopAdvertise(context);
            BleLogger.info(TAG, "stopAdvertise:" + result);
        }

        return result;
    }

    private void release() {
        // Clearing measuring first makes any event arriving during teardown stop being forwarded.
        measuring = false;

        try {
            // Exceptions from unregistering are swallowed so the rest of the teardown still runs.
            LocalBroadcastManager.getInstance(BroadcastMeasurer.this.context).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopScan();
        handler.removeCallbacks(releaseRunnable);
        if (broadcaster != null) {
            // State 0 tells the broadcaster's listeners the session has ended.
            broadcaster.sendMeasureState(0);
        }
        if (decoder != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Only the 120/121 and 124 decoders are followed by the short advertisement; the
                // 124 decoder first has its keep-alive stopped.
                if (decoder instanceof BroadcastScaleDecoder) {
                    decoder = null;
                    advertiseAndStop();
                } else if (decoder instanceof BroadcastQS1Decoder) {
                    ((BroadcastQS1Decoder) decoder).stopKeepAlive();
                    decoder = null;
                    advertiseAndStop();
                } else {
                    BleLogger.info(TAG, "不是需要停止广播的广播秤");
                }
            }

            decoder = null;
        } else {
            BleLogger.info(TAG, "mDecoder为null");
        }

        BleLogger.info(TAG, "广播秤测量服务结束");
        if (broadcaster != null) {
            broadcaster = null;
        }
        // Dropping the static reference makes the next getInstance build a new object with a fresh
        // receiver registration.
        instance = null;
    }

    private void stopScan() {
        ScanManager.stopScan(context, "BROADCAST_SCAN_ID");
    }

    /**
     * 汇报扫描广播秤失败
     */
    public void reportScanFail(String method, int failType) {
        // Passes the method text and fail type to the broadcaster, then ends the session.
        if (broadcaster != null) {
            broadcaster.sendDeviceInfo(method, failType);
        }
        release();
    }

    /**
     * 开始测量广播秤数据
     */
    public void startMeasure(BleScale scale, BleUser user, boolean isAdvertiseSupport) {
        // scale must not be null, since its mac is read at once; scanning starts before the
        // broadcaster and decoder exist, so early scan broadcasts still find them unset.
        this.user = user;
        this.scale = scale;
        scaleMac = scale.getMac();
        ScanManager.startScan(context, "BROADCAST_SCAN_ID", isAdvertiseSupport);

        if (broadcaster == null) {
            broadcaster = new ScaleBroadcaster(scaleMac, context);
        } else {
            broadcaster.setMac(scaleMac);
        }

        // An existing decoder is kept and only given the new scale and user, even if the device
        // type has changed.
        if (decoder == null) {
            if (scale.getDeviceType() == 121 || scale.getDeviceType() == 120) {
                decoder = new BroadcastScaleDecoder(context, scale, user, this);
            } else if (scale.getDeviceType() == 122) {
                decoder = new LegacyBroadcastDecoder(context, scale, user, this);
            } else if (scale.getDeviceType() == 124) {
                decoder = new BroadcastQS1Decoder(context, scale, user, this, this);
            }
        } else {
            decoder.setScale(scale);
            decoder.setUser(user);
        }
    }

    /**
     * 停止广播秤测量
     */
    public void stopMeasure() {
        release();
    }

    @Override
    public void onStateChanged(int state) {
        // State 5 is forwarded even before measuring is true, which lets onPaired send it first;
        // any other state is forwarded only while measuring.
        if (state == 5) {
            if (broadcaster != null) {
                broadcaster.sendMeasureState(state);
            }
        } else if (measuring) {
            if (broadcaster != null) {
                broadcaster.sendMeasureState(state);
            }
        }
    }

    @Override
    public void onPaired() {
        // On the first pairing the broadcaster gets state 5 and then 1; later calls only keep
        // measuring true and send nothing.
        if (!measuring && broadcaster != null) {
            onStateChanged(5);
            broadcaster.sendMeasureState(1);
        }

        measuring = true;
    }

    @Override
    public void onWeightUpdate(double weight, double leftWeight) {
        // Weights arriving before pairing or after release are dropped.
        if (broadcaster != null && measuring) {
            broadcaster.sendRealTimeWeight(weight, leftWeight);
        }
    }

    @Override
    public void onPairRejected() {
        // Cancels the pending timeout and ends the session at once.
        handler.removeCallbacks(releaseRunnable);
        release();
    }

    @Override
    public void onMeasured(ScaleMeasuredBean measuredBean) {
        if (broadcaster != null && measuring) {
            broadcaster.sendRealTimeData(measuredBean);
        }
    }

    @Override
    public void onHistoryMeasured(List<ScaleMeasuredBean> historyList) {
        if (broadcaster != null && measuring) {
            broadcaster.sendStoreData(historyList);
        }
    }
}
