/*
 * Decodes advertisement packets from a QS1 broadcast scale, handles one-to-one pairing with this
 * phone, and turns packets into live weights, stable measurements and history batches. Each packet
 * enters through writeToCharacteristic. It checks pairing, reports state changes to the data
 * callback and replies through AdvertiseManager, and it hands data to the listener only after
 * pairing. A 3-second keep-alive started in the constructor forces advertising restarts until a
 * packet names this phone, and a 2-second one runs while history packets keep arriving. Both
 * runnables share one static main-looper handler, so stopKeepAlive must be called to end them.
 */
package com.dravanex.scale.broadcast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.scale.broadcast3.AdvertiseManager;
import com.dravanex.scale.callback.ScaleDataCallback;
import com.dravanex.scale.callback.ScaleDataCallbackHolder;
import com.dravanex.scale.callback.ScaleConfigHolder;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureSettings;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.protocol.ScaleConnectionCallback;
import com.dravanex.scale.protocol.ScaleEventListener;
import com.dravanex.scale.status.ScaleStatusMapper;
import com.dravanex.scale.util.MacAddressSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @功能 解码QS1秤的广播数据，处理一对一配对、实时数据和历史数据。
 */
public class BroadcastQS1Decoder extends BaseScaleDevice implements ScaleConnectionCallback {

    private Context context;
    /**
     * Static, so the last stable sequence is shared by every QS1 decoder instance and survives
     * creating a new one; a new decoder skips a stable packet whose sequence equals the one last
     * handled.
     */
    private static int lastSeq;
    /**
     * Static handler on the main looper: both keep-alive runnables run on the main thread and hold
     * a reference to this decoder until they are removed.
     */
    private static Handler keepAliveHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the last history packet taken; it starts at 0, and index 0 is skipped anyway.
     */
    private int lastIndex;
    /**
     * History measurements collected across packets; entries are never removed here, so each
     * finished batch also contains the earlier ones.
     */
    private CopyOnWriteArrayList<ScaleMeasuredBean> measures = new CopyOnWriteArrayList<>();
    /**
     * Copy of measures handed to onHistoryMeasured, refilled in arrival order on each finished
     * batch.
     */
    private List<ScaleMeasuredBean> sortedMeasures = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set on the first accepted packet and cleared when a packet names another phone; data reaches
     * the listener only while this is true.
     */
    private boolean paired = false;
    /**
     * Reused state object sent to the data callback; it carries the scale type, the pending state
     * and result, and the last wire state.
     */
    private MeasureSettings model;
    private PairingCallback callback;

    public BroadcastQS1Decoder(Context context, BleScale bleScale, BleUser user, ScaleEventListener scaleBleHelperCallback,PairingCallback pairingCallback) {
        super(bleScale, user, scaleBleHelperCallback);
        this.context = context;
        model = new MeasureSettings();
        model.setScaleType(bleScale.getScaleType());
        this.callback = pairingCallback;
        //配对成功之前，定时重启广播
        keepAliveHandler.postDelayed(keepAlive3sRunnable, 3000);
    }

    /**
     * Reposts itself every 3000 ms and forces an advertising restart each time; below SDK 21 it
     * does nothing and is not reposted, so the loop ends after one run.
     */
    private Runnable keepAlive3sRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 21) {
                AdvertiseManager.getInstance(BroadcastQS1Decoder.this).setForceRestart(true);
                keepAliveHandler.postDelayed(keepAlive3sRunnable, 3000);
            }
        }
    };

    /**
     * Same loop with a 2000 ms period, restarted by each history packet; because each packet first
     * removes the pending run, it fires only after 2 s without history packets.
     */
    private Runnable keepAlive2sRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 21) {
                AdvertiseManager.getInstance(BroadcastQS1Decoder.this).setForceRestart(true);
                keepAliveHandler.postDelayed(keepAlive2sRunnable, 2000);
            }
        }
    };

    /**
     * Shifts each time back by delta. For example, with the latest entry at now + 90,000 ms,
     * delta is 90,000, and that entry moves to now.
     */
    private void shiftMeasureTimes(long delta) {
        for (ScaleMeasuredBean measureData : measures) {
            long time = measureData.getScaleData().getMeasureTime().getTime();
            measureData.getScaleData().setMeasureTime(new Date(time - delta));
        }
    }

    /**
     * Returns the largest measure time in ms, or 0 when measures is empty.
     */
    private long latestMeasureTime() {
        long maxTime = 0;
        for (ScaleMeasuredBean measuredBean : measures) {
            long time = measuredBean.getScaleData().getMeasureTime().getTime();
            if (time > maxTime) {
                maxTime = time;
            }
        }
        return maxTime;
    }

    @Override
    public void writeToCharacteristic(UUID uuid, byte[] data) {
        // A packet that fails to parse is dropped before any pairing or state change.
        BaseBroadcastData broadcastData = BaseBroadcastData.parse(data, 124);
        if (broadcastData == null) {
            return;
        }
        String macAddress = MacAddressSource.getMacAddress();
        final String[] macParts = (macAddress).split(":");
        // Builds the pairing key from the last three MAC octets in reverse order, so
        // AA:BB:CC:DD:EE:FF gives FFEEDD; the address must split into at least six parts.
        String phoneMac = macParts[5] + macParts[4] + macParts[3];
        BleLogger.info("BroadcastQS1DecoderImpl", "scaleMac=" + broadcastData.getScaleMac() + ",matchMac=" + phoneMac + ",phoneMac=" + Arrays.toString(macParts));
        //一对一配对
        if (Build.VERSION.SDK_INT >= 21) {
            // Phones on SDK 21+ that cannot advertise skip MAC matching and pair with any scale,
            // like phones below 21.
            if (!BleUtils.isAdvertiseSupported(context)) {
                if (!paired) {
                    callback.onPaired();
                    paired = true;
                }
                BleLogger.info("高于5.0的Android系统但是无法发送广播的手机一对一直接连接");
            } else {
                // A scale MAC equal to the key or to FFFFFF is accepted; onPaired fires only when
                // paired changes from false to true.
                if (broadcastData.getScaleMac().equals(phoneMac) || broadcastData.getScaleMac().equals("FFFFFF")) {
                    if (!paired) {
                        callback.onPaired();
                        paired = true;
                    }
                    BleLogger.info("一对一已连接");
                }
                // Any other MAC resets paired and calls onPairRejected on every such packet, then
                // drops the packet before state, advertising or data handling.
                if (!broadcastData.getScaleMac().equals("FFFFFF") && !broadcastData.getScaleMac().equals(phoneMac)) {
                    BleLogger.info("一对一已被其他设备连接");
                    paired = false;
                    callback.onPairRejected();
                    return;
                }
            }
        } else {
            if (!paired) {
                callback.onPaired();
                paired = true;
            }
            BleLogger.info("低于5.0的Android系统一对一直接连接");
        }
        // Only an exact key match stops the 3-second loop; a scale MAC of FFFFFF keeps it running.
        if (broadcastData.getScaleMac().equals(phoneMac)) {
            keepAliveHandler.removeCallbacks(keepAlive3sRunnable);
        }
        boolean stable = broadcastData.isStable();
        int scaleState = broadcastData.getScaleState();
        pendingState = broadcastData.getPendingState();
        model.setPendingState(pendingState);
        pendingResult = broadcastData.getPendingResult();
        model.setPendingResult(pendingResult);
        ScaleDataCallback dataCallback = ScaleDataCallbackHolder.getInstance().getDataCallback();
        if (dataCallback != null) {
            // Fires onScaleData only when the mapped wire state changes; toWireState maps scale
            // state 0 to 8 when resistance is supported and to 2 otherwise, 2 to 2, 3 to 4, and
            // anything else to 1.
            if (model != null && model.getState() != ScaleStatusMapper.toWireState(scaleState, broadcastData.isResistanceSupported())) {
                model.setState(ScaleStatusMapper.toWireState(scaleState, broadcastData.isResistanceSupported()));
                dataCallback.onScaleData(model);
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            BleScaleConfig config = ScaleConfigHolder.getInstance().getConfig();
            // Advertises back on every accepted packet, even before pairing, sending the
            // configured state flag mapped by toScaleState along with the packet's stable, history
            // and index values.
            AdvertiseManager.getInstance(this).advertiseQs1(context, scale.getMac(), scale.getModelId(), ScaleStatusMapper.toScaleState(config.getStateFlag(), broadcastData.isResistanceSupported()), broadcastData.isStable(), broadcastData.isHistoryData(), broadcastData.getIndex());
        }

        //未配对，则不进入
        if (!paired) {
            return;
        }

        double weightKg = broadcastData.getWeight();
        // History packets are checked first, so a stable history packet never takes the
        // live-measurement path.
        if (broadcastData.isHistoryData()) {
            BleLogger.debug("当前数据：" + broadcastData.getIndex() + ",总数据:" + broadcastData.getTotal());
            keepAliveHandler.removeCallbacks(keepAlive2sRunnable);
            keepAliveHandler.postDelayed(keepAlive2sRunnable, 2000);
            int index = broadcastData.getIndex();
            // Drops a repeat of the previous index and index 0; for example, indexes 3, 3, 2 add
            // two entries.
            if (lastIndex == index || index == 0) {
                return;
            }
            lastIndex = index;
            int resistance = broadcastData.getResistance();
            ScaleMeasuredBean measuredBean = createMeasuredBean(createScaleData(weightKg, broadcastData.getMeasureTime(), resistance, 0, false), user);
            measures.add(measuredBean);
            // A packet with total 1 closes the batch: times are corrected, then a copy goes to
            // onHistoryMeasured.
            if (broadcastData.getTotal() == 1) {
                long now = System.currentTimeMillis();
                long maxTime = latestMeasureTime();
                long shiftVal = maxTime - now;
                BleLogger.info("BroadcastQS1DecoderImpl", "maxTime=" + dateFormat.format(new Date(maxTime)) + ",diffTime=" + shiftVal);
                // Shifts only when the latest time is more than 60,000 ms ahead; at now + 30,000
                // nothing moves, and times in the past are never moved forward.
                if (shiftVal > 60 * 1000) {
                    //测量时间超前超过1分钟时修正
                    shiftMeasureTimes(shiftVal);
                }
                sortedMeasures.clear();
                sortedMeasures.addAll(measures);
                listener.onHistoryMeasured(sortedMeasures);
                //释放
                keepAliveHandler.removeCallbacks(keepAlive2sRunnable);
            }
        } else if (stable) {
            // Live stable readings are deduplicated by measure sequence against the static
            // lastSeq.
            int seq = broadcastData.getMeasureSeq();
            if (lastSeq == seq) {
                return;
            }
            lastSeq = seq;
            int resistance = broadcastData.getResistance();
            updateState(7);
            // Live measurements are stamped with the phone's current time, not a time from the
            // scale.
            ScaleMeasuredBean measuredBean = createMeasuredBean(createScaleData(weightKg, Calendar.getInstance().getTime(), resistance, 0, false), user);
            listener.onMeasured(measuredBean);
            updateState(9);
        } else {
            // Unstable packets report only the weight and are not deduplicated.
            listener.onWeightUpdate(weightKg, 0);
            updateState(6);
        }
    }

    /**
     * Stops both keep-alives, so a discarded decoder no longer restarts advertising.
     */
    public void stopKeepAlive() {
        keepAliveHandler.removeCallbacks(keepAlive3sRunnable);
        keepAliveHandler.removeCallbacks(keepAlive2sRunnable);
    }

    /**
     * Empty; all work is driven by packets passed to writeToCharacteristic.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDataReady() {

    }

}
