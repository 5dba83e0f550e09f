/*
 * Drives Bluetooth LE advertising for broadcast scales through one shared instance. advertise and
 * advertiseQs1 each build a service UUID from the scale's mac, model id and unit (the QS1 form
 * also takes the phone's mac and measuring flags) and start non-connectable advertising that
 * carries it. When the new data matches what is already being advertised, they skip the restart.
 * stopAdvertise ends advertising and clears every remembered packet, and setForceRestart makes the
 * next advertise call restart even for matching data. Start results arrive later through
 * advertiseCallback, which passes them on to the static callback.
 */
package com.dravanex.scale.broadcast3;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.scale.protocol.ScaleConnectionCallback;
import com.dravanex.scale.util.ConvertUtils;
import com.dravanex.scale.util.MacAddressSource;

import java.util.UUID;

/**
 * BluetoothLeAdvertiser and the android.bluetooth.le advertising classes exist from API 21 on,
 * which is why callers check for LOLLIPOP before using this class.
 */
@TargetApi(21)
public class AdvertiseManager {
    /**
     * Packet last started by advertise, compared by its full first service UUID string.
     */
    private AdvertiseData lastScanData;
    /**
     * Packet last started by advertiseQs1, compared by UUID prefix; it is kept apart from
     * lastScanData, so each method's duplicate check sees only its own last packet.
     */
    private AdvertiseData lastSentData;
    private AdvertiseData pendingData;
    /**
     * Set as soon as startAdvertising is requested, before the result is known; cleared by
     * onStartFailure and stopAdvertise, and read to decide whether to stop before a restart.
     */
    private boolean advertising;
    /**
     * One-shot flag: the next advertise or advertiseQs1 call that reaches the duplicate check
     * consumes it and restarts unconditionally.
     */
    private boolean forceRestart = false;
    /**
     * Static and overwritten by every getInstance call, so the callback passed most recently
     * receives the start results of all advertising, whoever started it.
     */
    private static ScaleConnectionCallback callback;

    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            // A successful start is reported as onConnected.
            callback.onConnected();
            BleLogger.info("QNAdvertiseManager", "AdvertiseStatusCallback--onStartSuccess");
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            // Clearing the flag and both remembered packets makes the next call with the same data
            // start again instead of being taken as a duplicate; the failure is reported as
            // onDataReady.
            advertising = false;
            lastScanData = null;
            lastSentData = null;
            callback.onDataReady();
            BleLogger.info("QNAdvertiseManager", "AdvertiseStatusCallback--onStartFailure" + ":" + errorCode);
        }
    };

    /**
     * Carries neither device name nor TX power, and is sent as the scan response.
     */
    private AdvertiseData buildBaseData() {
        return new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(false)
                .build();
    }

    private AdvertiseData buildScanData(String mac, String modelId, int unit) {
        UUID uuid = ConvertUtils.buildUuid(mac, modelId, unit);
        // ConvertUtils returns null when it cannot build a UUID from these inputs; the null result
        // makes advertise return false.
        if (uuid == null) {
            BleLogger.info("QNAdvertiseManager", "buildScanData失败，mac:" + mac + ";modelId:" + modelId + ";unit:" + unit);
            return null;
        }

        return new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .addServiceUuid(new ParcelUuid(uuid))
                .setIncludeTxPowerLevel(false)
                .build();
    }

    private AdvertiseData buildQs1ScanData(String mac, String modelId, int unit, boolean isSaved, boolean hasFat, int impendenceType) {
        // The phone's own mac address is folded into the QS1 UUID together with the scale's
        // values.
        String appMac = MacAddressSource.getMacAddress();
        BleLogger.info("appMac=" + appMac);
        UUID uuid = ConvertUtils.buildUuidQs1(mac, appMac, modelId, unit, isSaved, hasFat, impendenceType);
        if (uuid == null) {
            BleLogger.debug("QNAdvertiseManager", "buildScanDataQS1，mac:" + mac + ";modelId:" + modelId + ";unit:" + unit);
            return null;
        }

        return new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .addServiceUuid(new ParcelUuid(uuid))
                .setIncludeTxPowerLevel(false)
                .build();
    }

    /**
     * Timeout 0 sets no time limit, so advertising runs until stopAdvertise is called; low latency
     * and high power make the packet broadcast as often and as loudly as the platform allows.
     */
    private AdvertiseSettings buildSettings() {
        return new AdvertiseSettings.Builder()
                .setConnectable(false)
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setTimeout(0)
                .build();
    }

    private AdvertiseManager() {
    }

    public static AdvertiseManager getInstance(ScaleConnectionCallback outerCallback) {
        // Each call replaces the shared callback before returning the single instance.
        callback = outerCallback;
        return SingletonHolder.instance;
    }

    /**
     * The instance is created once, when the holder class is first loaded on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static AdvertiseManager instance = new AdvertiseManager();
    }

    // 比较两个广播数据的服务UUID，忽略最后8个字符
    private boolean isSameUuidPrefix(AdvertiseData lastData, AdvertiseData newData) {
        // Only the first service UUID of each packet is compared, and null data or a null UUID
        // list yields false. A UUID string is 36 characters, so its first 28 are compared: two
        // packets differing only in the last eight hex digits count as the same, and the running
        // advertisement is kept.
        if (lastData != null && newData != null && lastData.getServiceUuids() != null && newData.getServiceUuids() != null) {
            String lastUuid = lastData.getServiceUuids().get(0).toString();
            String newUuid = newData.getServiceUuids().get(0).toString();
            if (lastUuid.length() > 8 && newUuid.length() > 8) {
                String lastPrefix = lastUuid.substring(0, lastUuid.length() - 8);
                String newPrefix = newUuid.substring(0, newUuid.length() - 8);
                if (lastPrefix.equals(newPrefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the adapter, Bluetooth or the advertiser is unavailable, when no UUID can
     * be built, or on any exception. True means a start was requested or the same UUID is already
     * being advertised; the real start result comes later through advertiseCallback.
     */
    public boolean advertise(Context context, String mac, String modelId, int unit) {
        try {
            BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
            if (adapter == null) {
                BleLogger.info("QNAdvertiseManager", "advertise 发送广播时，蓝牙adapter为null");
                return false;
            } else {
                if (!BleUtils.isBluetoothOpen(context)) {
                    return false;
                }

                BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
                if (advertiser == null) {
                    return false;
                } else {
                    AdvertiseSettings settings = buildSettings();
                    AdvertiseData advertiseData = buildBaseData();
                    AdvertiseData scanResponseData = buildScanData(mac, modelId, unit);
                    if (scanResponseData == null) {
                        BleLogger.info("QNAdvertiseManager", "advertise 发送广播时，构建扫描数据失败");
                        return false;
                    } else {
                        // A forced restart skips the duplicate check. Otherwise, when the exact
                        // UUID string matches lastScanData, the call returns true without touching
                        // the running advertisement.
                        if (this.forceRestart) {
                            BleLogger.info("QNAdvertiseManager", "advertise 发送广播时，强制重新启动广播");
                            this.forceRestart = false;
                        } else if (this.lastScanData != null && this.lastScanData.getServiceUuids().get(0).toString().equals(scanResponseData.getServiceUuids().get(0).toString())) {
                            BleLogger.debug("QNAdvertiseManager", "advertise 发送广播时，发送的重复广播数据，无需重新启动");
                            return true;
                        }

                        // Stopping first replaces the old packet; stopAdvertise also clears
                        // lastScanData, which is set again right after the start.
                        if (this.advertising) {
                            this.stopAdvertise(context);
                        }

                        // The UUID packet is passed as the advertisement and the empty base data
                        // as the scan response.
                        advertiser.startAdvertising(settings, scanResponseData, advertiseData, this.advertiseCallback);
                        // Recorded before the outcome is known; onStartFailure nulls it again if
                        // the start fails.
                        this.lastScanData = scanResponseData;
                        this.advertising = true;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as advertise, but it builds the QS1 UUID and checks duplicates by prefix against
     * lastSentData.
     */
    public boolean advertiseQs1(Context context, String mac, String modelId, int unit, boolean isSaved, boolean hasFat, int impendenceType) {
        try {
            BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
            if (adapter == null) {
                BleLogger.info("QNAdvertiseManager", "advertiseQS1 发送广播时，蓝牙adapter为null");
                return false;
            } else {
                if (!BleUtils.isBluetoothOpen(context)) {
                    BleLogger.info("QNAdvertiseManager", "advertiseQS1 发送广播时，蓝牙已关闭");
                    return false;
                }
            }

            BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
            if (advertiser == null) {
                BleLogger.info("QNAdvertiseManager", "advertiseQS1 advertiser为null");
                return false;
            } else {
                AdvertiseSettings settings = buildSettings();
                AdvertiseData advertiseData = buildBaseData();
                AdvertiseData scanResponseData = buildQs1ScanData(mac, modelId, unit, isSaved, hasFat, impendenceType);
                if (scanResponseData == null) {
                    BleLogger.info("QNAdvertiseManager", "advertiseQS1 发送广播时，构建扫描数据失败");
                    return false;
                } else {
                    // Unless forced, a packet whose UUID differs from lastSentData only in the
                    // last eight characters returns true without restarting.
                    if (this.forceRestart) {
                        BleLogger.info("QNAdvertiseManager", "advertiseQS1 发送广播时，强制重新启动广播");
                        this.forceRestart = false;
                    } else if (isSameUuidPrefix(this.lastSentData, scanResponseData)) {
                        BleLogger.debug("QNAdvertiseManager", "advertiseQS1 发送广播时，发送的重复广播数据，无需重新启动");
                        return true;
                    }

                    if (this.advertising) {
                        this.stopAdvertise(context);
                    }

                    advertiser.startAdvertising(settings, scanResponseData, advertiseData, this.advertiseCallback);
                    BleLogger.info("QNAdvertiseManager", "advertiseQS1 开启一对一广播发送");
                    // Stored so the next advertiseQs1 call can compare prefixes with it.
                    this.lastSentData = scanResponseData;
                    this.advertising = true;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.info("QNAdvertiseManager", "advertiseQS1 发送广播时失败，错误为：" + e.getMessage());
            return false;
        }
    }

    /**
     * Used to make the next advertise call restart even when its UUID matches the current one.
     */
    public void setForceRestart(boolean forceRestart) {
        this.forceRestart = forceRestart;
    }

    /**
     * Stops the advertising tied to advertiseCallback and, on success, clears every flag and
     * remembered packet. When the adapter is missing or Bluetooth is off, it returns false and
     * leaves that state untouched, so a later call with the same data may still be taken as a
     * duplicate.
     */
    public boolean stopAdvertise(Context context) {
        try {
            BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
            if (adapter == null) {
                BleLogger.info("QNAdvertiseManager", "停止广播时，蓝牙adapter为null");
                return false;
            } else {
                if (!BleUtils.isBluetoothOpen(context)) {
                    BleLogger.info("QNAdvertiseManager", "停止广播时，蓝牙未打开");
                    return false;
                }
            }

            BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
            if (advertiser == null) {
                BleLogger.info("QNAdvertiseManager", "停止广播时，advertiser为null");
                return false;
            } else {
                advertiser.stopAdvertising(this.advertiseCallback);
                BleLogger.info("QNAdvertiseManager", "停止广播发送");
                this.advertising = false;
                this.forceRestart = false;
                this.lastSentData = null;
                this.pendingData = null;
                this.lastScanData = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.info("QNAdvertiseManager", "停止广播时失败，错误为：" + e.getMessage());
            return false;
        }
    }
}
