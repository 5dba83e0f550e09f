/*
 * Coordinates one scale connection. connect stores the user, scale and MAC, prepares a
 * ScaleBroadcaster and starts the BLE link through a lazily created ScaleGattManager. When the
 * device is ready, a decoder is chosen by scale type. Raw characteristic values go to that
 * decoder, and its callbacks come back as GATT writes or as local broadcasts that carry the device
 * address. When the scale exposes the OTA service, firmware is split into packets with per-block
 * CRC check packets and queued for writing. release tears all of this down and drops the
 * singleton.
 */
package com.dravanex.scale.broadcast.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.core.manager.BaseBleManager;
import com.dravanex.qnble.core.manager.BaseBleServiceManager;
import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.bodylevel.BodyLevelBase;
import com.dravanex.scale.bodylevel.BodyLevelJudge;
import com.dravanex.scale.bodylevel.BodyLevelJudgeHolder;
import com.dravanex.scale.broadcast2.ScaleBroadcaster;
import com.dravanex.scale.callback.CallbackHub;
import com.dravanex.scale.decoder.BleScaleDecoderImpl;
import com.dravanex.scale.decoder.DecoderCallback;
import com.dravanex.scale.decoder.YolandaDecoder;
import com.dravanex.scale.decoder.WeightCallback;
import com.dravanex.scale.decoder.WifiConfigDecoder;
import com.dravanex.scale.hex.CrcUtils;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.util.ConvertUtils;

import java.util.List;
import java.util.UUID;

public class ScaleBleServiceManager extends BaseBleServiceManager implements ScaleGattManager.ScaleGattListener, DecoderCallback {

    /**
     * Created by the first getInstance call and cleared at the end of release.
     */
    private static ScaleBleServiceManager instance;
    private WeightCallback scaleHandler;
    private BleUser user;
    private BleScale scale;
    /**
     * Set by onAuthorized when the scale exposes the standard weight service, and returned by
     * isBusy.
     */
    private boolean authorized;

    private ScaleGattManager gattManager;
    private boolean otaSupported;
    /**
     * Firmware image taken from the scale in onOtaReady; OTA writing runs only when it is
     * non-empty.
     */
    private byte[] otaData;
    private CrcUtils otaHelper;
    /**
     * Number of OTA packet writes reported so far; the numerator of the progress percentage.
     */
    private int otaProgress = 0;
    /**
     * Created on the first connect and pointed at the new MAC on later ones; null after release,
     * so every use is guarded.
     */
    private ScaleBroadcaster broadcaster;

    private ScaleBleServiceManager(Context context) {
        super(context);
    }

    /**
     * The context from the first call is the one kept, until release clears the instance.
     */
    public static ScaleBleServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleBleServiceManager(context);
        }
        return instance;
    }

    @Override
    public void onStart() {
        //向系统发送 写入新型号成功的广播
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL_SUCCESS");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    @Override
    public boolean isBusy() {
        return authorized;
    }

    @Override
    public void onProgress(int scaleVersion, int bleVersion) {
        //向系统发送 获取体重ota的版本
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_SCALE_OTA_INFO");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_OTA_SCALE_VERSION", scaleVersion);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_OTA_BLE_VERSION", bleVersion);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_IS_SUPPORT_OTA", otaSupported);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Firmware is pushed only after the version broadcast, and only when onOtaReady has run
        // and found data for this scale.
        if (otaData != null && otaSupported && otaData.length > 0) {
            otaHelper.loadFirmware(otaData);
            // An empty write goes to the OTA characteristic before the first data packet.
            this.gattManager.writeOta(new byte[]{});
            while (otaHelper.hasNextPacket()) {
                byte[] value = otaHelper.nextPacket();
                // writeOta goes out at once only when no write is pending; otherwise writeNext
                // sends it after the previous write completes, so this loop fills the queue rather
                // than waiting.
                this.gattManager.writeOta(value);
                if (otaHelper.isBlockComplete()) {
                    // 校验包：CRC 及其反码
                    int crc16 = otaHelper.getBlockCrc();
                    byte[] crc = new byte[8];
                    crc[0] = 2;
                    crc[1] = -1;
                    crc[2] = (byte) (crc16 & 255);
                    crc[3] = (byte) (crc16 >> 8 & 255);
                    crc16 = ~crc16;
                    crc[4] = (byte) (crc16 & 255);
                    crc[5] = (byte) (crc16 >> 8 & 255);
                    // The value read from the block's last data packet is passed with the check
                    // packet to writePacketValue before the check packet is sent.
                    crc16 = otaHelper.readPacketValue(value);
                    otaHelper.writePacketValue(crc, crc16);
                    this.gattManager.writeOta(crc);
                }
            }
        }
    }


    @Override
    public void onStateChanged(int newState) {
        BleLogger.debug("ScaleBleServiceManager", "onMeasureStateChange--newState:" + newState);
        // State changes that arrive after release has cleared connected are not broadcast.
        if (!connected) {
            return;
        }
        if (broadcaster != null) {
            broadcaster.sendMeasureState(newState);
        }
    }

    @Override
    public void setStatus(int status) {
        if (broadcaster != null) {
            broadcaster.sendEndAutomation(status);
        }
    }


    @Override
    public void onBatteryLevel(int battery) {
        //向系统发送 电量
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        intent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", battery);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void onOtaReady() {
        this.otaSupported = true;
        // Relies on connect having set scale before discovery reports the OTA service.
        otaData = scale.getOtaData();
        // A new helper for each OTA-capable connection; release releases it and drops it.
        otaHelper = new CrcUtils();
    }

    @Override
    public void onAuthorized() {
        this.authorized = true;
    }

    @Override
    public void onDeviceReady() {
        super.onDeviceReady();
        // Scale type 130 gets the Wi-Fi configuration decoder, which stays registered with
        // CallbackHub until release; type 1 gets YolandaDecoder, and every other type the generic
        // decoder.
        if (scale.getScaleType() == 130) {
            WifiConfigDecoder wifiConfigDecoder = new WifiConfigDecoder(scale, user, this);
            this.scaleHandler = wifiConfigDecoder;
            CallbackHub.getInstance().setConfigCallback(wifiConfigDecoder);
        } else if (scale.getScaleType() == 1) {
            this.scaleHandler = new YolandaDecoder(scale, user, this);
        } else {
            this.scaleHandler = new BleScaleDecoderImpl(scale, user, this);
        }
    }

    @Override
    public void onWeight(double weight) {
        //向系统发送 体重
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STABLE_WEIGHT");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.STABLE_WEIGHT", weight);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    @Override
    public void onOtaProgress() {
        // Runs only when a helper exists and reports at least one packet, which also guards the
        // division below.
        if (otaHelper != null && otaHelper.getPacketCount() > 0) {
            BleLogger.info("ScaleBleServiceManager", "" + otaProgress + "" + otaHelper.getPacketCount());
            otaProgress++;
            //向系统发送 ota的进度
            Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_OTA_PROGRESS");
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
            // The percentage is floored: the 3rd counted write out of 8 packets gives floor(3 / 8
            // * 100) = 37.
            intent.putExtra("com.dravanex.scale.constant.EXTRA_OTA_PROGRESS", (int) Math.floor(otaProgress * 1d / otaHelper.getPacketCount() * 100));
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // Data that arrives before onDeviceReady has picked a decoder, or after release, is
        // dropped.
        if (scaleHandler == null) {
            return;
        }
        BleLogger.info("" + ConvertUtils.toSpacedHexString(characteristic.getValue()));
        scaleHandler.onDataReceived(characteristic.getUuid(), characteristic.getValue());
    }

    @Override
    public void onMeasured(ScaleMeasuredBean scaleMeasuredBean) {
        if (broadcaster != null) {
            broadcaster.sendRealTimeData(scaleMeasuredBean);
        }
    }

    @Override
    public void onWeightUpdate(double weight, double scaleWeightLeft) {
        if (broadcaster != null) {
            broadcaster.sendRealTimeWeight(weight, scaleWeightLeft);
        }
    }

    @Override
    public void onWifiResult(String macAddress, String scaleModel) {
        //向系统发送 写入新型号的广播
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL");
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_MAC", macAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_INTERNALMODEL", scaleModel);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void sendData(UUID characteristicUuid, byte[] data) {
        BleLogger.info("" + ConvertUtils.toSpacedHexString(data));
        // Goes to the second write characteristic when the scale has one, otherwise to the main
        // one, queued behind any pending write.
        gattManager.writeCommand(data);
    }


    @Override
    public void onConfigResult(boolean isSupportHeartRate) {
        //向系统发送 获取秤的个性化配置信息
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_IS_SUPPORT_DATA");
        intent.putExtra("com.dravanex.scale.constant.IS_SUPPORT_HEART_DATA", isSupportHeartRate);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onMeasureResult(UUID characteristicUuid, ScaleMeasuredBean measured) {
        // A null result sends nothing back to the scale.
        ScaleMeasuredBean result = measured.toResultBean();
        if (scaleHandler != null) {
            // A registered judge takes precedence; the default BodyLevelJudge is used when none is
            // set.
            BodyLevelBase bodyLevelBase = BodyLevelJudgeHolder.getInstance().getJudge();
            if (bodyLevelBase == null) {
                bodyLevelBase = new BodyLevelJudge();
            }
            if (result != null) {
                BleScaleData scaleData = result.getScaleData();
                // Body fat and BMI go back to the decoder together with their judged levels.
                scaleHandler.sendMeasureData(characteristicUuid, scaleData.getBodyfat(), bodyLevelBase.judgeBodyfatLevel(scaleData), scaleData.getBmi(), bodyLevelBase.judgeBmiLevel(scaleData));
            }
        }
    }

    @Override
    public void sendAck(UUID characteristicUuid, byte[] value) {
        BleLogger.info("发送型号命令: " + ConvertUtils.toSpacedHexString(value));
        // Unlike sendData and writeData, this write goes straight to the characteristic without
        // waiting for a pending write.
        gattManager.writeAux(value);
    }

    @Override
    public void onHistoryMeasured(List<ScaleMeasuredBean> scaleMeasuredBeanList) {
        if (broadcaster != null) {
            broadcaster.sendStoreData(scaleMeasuredBeanList);
        }
    }


    @Override
    public void writeData(UUID characteristicUuid, byte[] data) {
        BleLogger.info("" + ConvertUtils.toSpacedHexString(data));
        // Always targets the main write characteristic and shares the one-at-a-time queue with
        // sendData.
        gattManager.writeData(data);
    }


    @Override
    protected BaseBleManager getBleManager() {
        // Created on the first call and reused after that; release leaves it to the dropped
        // instance.
        if (gattManager == null) {
            gattManager = new ScaleGattManager(this.context);
        }
        return gattManager;
    }

    @Override
    public void readBattery(UUID serviceUUID) {
        // Only logs whether the read was started; false when there is no manager or no battery
        // characteristic.
        BleLogger.debug("ScaleBleServiceManager", "readBattery:" + (gattManager != null ? gattManager.readBattery() : false));
    }

    @Override
    public void release() {
        scaleHandler = null;
        if (scale != null && scale.getScaleType() == 130) {
            // Undoes the CallbackHub registration that onDeviceReady makes for type 130 scales.
            CallbackHub.getInstance().setConfigCallback(null);
        }
        // This has to run before connected is cleared, because the disconnect is requested only
        // while the link is still marked connected.
        if (gattManager != null && connected) {
            gattManager.disconnect();
        }
        connected = false;
        if (broadcaster != null) {
            // A final state of 0 is broadcast before the broadcaster is dropped below.
            broadcaster.sendMeasureState(0);
        }


        if (otaHelper != null) {
            otaHelper.release();
            otaHelper = null;
        }

        mac = null;
        broadcaster = null;

        BleLogger.info("");
        super.release();
        // Cleared last, so the next getInstance builds a new manager with reset fields.
        instance = null;
    }

    public void connect(Context context, BleScale bleScale, BleUser bleUser) {
        // A missing user or scale means tear down: a full release when no GATT manager exists yet,
        // otherwise only a GATT disconnect.
        if (bleUser == null || bleScale == null) {
            if (gattManager == null) {
                BleLogger.info("ScaleBleServiceManager", "mBleManager为空断开连接");
                release();
            } else {
                gattManager.disconnect();
            }
            BleLogger.info("ScaleBleServiceManager", "" + bleUser + ",bleScale=" + bleScale);
            return;
        }
        BleLogger.info("ScaleBleServiceManager", "" + bleUser + ",bleScale=" + bleScale);
        user = bleUser;
        scale = bleScale;
        mac = bleScale.getMac();

        if (broadcaster == null) {
            broadcaster = new ScaleBroadcaster(mac, this.context);
        } else {
            broadcaster.setMac(mac);
        }

        // The MAC is stored before connecting, so broadcasts during the connection carry it.
        super.connectDevice(mac);
    }


    public void disconnect() {
        // Disconnecting is a full release, including dropping the singleton.
        release();
    }

}
