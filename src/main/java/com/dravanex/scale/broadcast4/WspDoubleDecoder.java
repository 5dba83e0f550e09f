/*
 * Decodes BLE notifications from a body-composition scale and runs a WiFi and server provisioning
 * exchange with it. onCharacteristicChanged dispatches on the characteristic UUID. A feature
 * packet sets the featureBit fields and capabilityLength. Weight packets create bodyData or
 * storedBodyData together with a cloned user. Composition fragments queue up until two or three
 * are present, and then parseBodyData completes that same object. Any other UUID goes to
 * handleWspCommand. Provisioning begins in handleWifiInfo, which splits the settings into packet
 * lists and posts wifiRetryTask. After that, each reply opcode sends the next packet or stage,
 * sharing wifiPacketIndex and serverUrlIndex. A weight packet must arrive before its composition
 * packets, because parseBodyData writes into the object that the weight packet created.
 */
package com.dravanex.scale.broadcast4;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;
import android.util.Base64;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.callback.ScaleConfigHolder;
import com.dravanex.scale.callback.WifiInfoCallback;
import com.dravanex.scale.util2.ScaleUtils;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureSettings;
import com.dravanex.scale.model.ScaleErrorInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.protocol.CommandPacketBuilder;
import com.dravanex.scale.util.ConvertUtils;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.dravanex.scale.wspscale.broadcast.WspScaleEventListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Results, state changes and outgoing command bytes all leave through the WspScaleEventListener;
 * commands are passed to its onDataReceived method rather than written here.
 */
public class WspDoubleDecoder extends BaseScaleDevice implements WifiInfoCallback {
    /**
     * Snapshot of the user, cloned at the latest live final-weight packet and stamped with that
     * packet's user index; it is passed to createMeasuredBean and calcSpecialtyBodyData.
     */
    private BleUser bodyUser;
    /**
     * Created by a live final-weight packet and completed by parseBodyData; it stays null until
     * such a packet arrives.
     */
    private BleScaleData bodyData;
    /**
     * Stored (history) records collected by parseBodyData; a copy is handed to onHistoryMeasured
     * and the list is cleared when the next live composition record is parsed.
     */
    private List<ScaleMeasuredBean> measuredList = new ArrayList();
    /**
     * Stored-record counterparts of bodyUser and bodyData, filled when the weight packet's stored
     * flag (bit 4) is set.
     */
    private BleUser storedUser;
    private BleScaleData storedBodyData;
    /**
     * Composition fragments waiting to be joined; cleared whenever a weight packet reaches the end
     * of its handling, and drained in groups of two or three.
     */
    private ConcurrentLinkedQueue<byte[]> bodyPacketQueue;
    /**
     * Payload slices of a multi-packet WiFi-info message (opcode 86), held until the last slice
     * arrives.
     */
    private ConcurrentLinkedQueue<byte[]> wifiPacketQueue;
    /**
     * Unit and display support flags, each taken from bit 0 of a byte (or bits 0 to 4 of the unit
     * byte) in the opcode 32, sub-code 16 reply.
     */
    private boolean supportKg;
    private boolean supportLb;
    private boolean supportStAndLb;
    private boolean supportJin;
    private boolean supportSt;
    private boolean supportReset;
    private boolean supportDisSwitch;
    private boolean supportHideWeight;
    private boolean supportCloseHeartRate;
    /**
     * Built in the constructor with the scale's MAC and the configured weight unit.
     */
    private MeasureSettings settings;
    /**
     * Self-reposting task that sends command 96; removed once opcode 97 arrives or after the count
     * runs out.
     */
    private Runnable wifiRetryTask;
    /**
     * Attempts left for command 96; reset to 3 by handleWifiInfo and again when opcode 97 arrives.
     */
    private int wifiRetryCount;
    private WspScaleEventListener callback;
    /**
     * Count of name or password packets sent so far in the current stage. sendWifiParam
     * pre-increments it, so after the first packet it holds 1, and the reply handlers compare it
     * with the list size.
     */
    private int wifiPacketIndex;
    private ArrayList<byte[]> wifiNamePackets;
    private ArrayList<byte[]> wifiPasswordPackets;
    /**
     * Sent whole (not split) as the payload of command 114, the last step of server setup.
     */
    private String encryptKey;
    private ArrayList<byte[]> serverUrlPackets;
    /**
     * Shared by the server-URL and fota-URL stages; the opcode 107 handler resets it to 0 between
     * them.
     */
    private int serverUrlIndex;
    private ArrayList<byte[]> fotaUrlPackets;
    /**
     * Passed to ScaleUtils.getStepValue when decoding weight packets; a step of 0 leaves the
     * decoded weight at 0.
     */
    private int weightRatioIndex = 4;
    /**
     * Bit 4 of the latest weight packet's flag byte; selects whether parseBodyData fills the
     * stored pair or the live pair.
     */
    private boolean isStoredData;
    private int spareCounter = 0;
    /**
     * Passed to ScaleUtils.getStepValue for the mass fields (muscle mass, lean mass, bone) in
     * parseBodyData.
     */
    private int measureRatioIndex = 4;
    /**
     * Each featureBitN holds bit N of the 32-bit feature word once the feature packet arrives;
     * until then these initial values apply. Bits 11 to 17 are not kept.
     */
    private int featureBit0 = 1;
    /**
     * True when bit 5 of the weight flag byte is 0; such packets only report a real-time weight.
     */
    private boolean isRealtimeData;
    /**
     * Both taken from weight packets of at least 18 bytes; otherwise the values from an earlier
     * packet remain.
     */
    private boolean isPregnantWoman;
    private double leftWeight;
    private int featureBit1 = 1;
    private int featureBit2 = 1;
    private int featureBit3 = 1;
    private int featureBit4 = 1;
    private int featureBit5 = 1;
    private int featureBit6 = 0;
    private int featureBit7 = 1;
    private int featureBit8 = 1;
    private int featureBit9 = 0;
    private int featureBit10 = 0;
    private int featureBit18 = 1;
    private int featureBit19 = 1;
    private int featureBit20 = 1;
    private int featureBit21 = 1;
    private int featureBit22 = 1;
    private int featureBit23 = 1;
    private int featureBit24 = 1;
    private int featureBit25 = 0;
    private int featureBit26 = 1;
    private int featureBit27 = 1;
    /**
     * Sum computed from the feature bits when the feature packet arrives; it is only stored.
     */
    private int capabilityLength;

    /**
     * The listener goes to the superclass and is also kept in the callback field, which every
     * callback in this class uses. The initial assignments put the real-time, pregnancy,
     * left-weight, retry and index state in place for a new session.
     */
    public WspDoubleDecoder(BleScale scale, BleUser user, WspScaleEventListener callback) {
        super(scale, user, callback);
        this.isRealtimeData = false;
        this.isPregnantWoman = false;
        this.leftWeight = 0.0D;
        this.wifiRetryCount = 3;
        this.serverUrlIndex = 0;
        this.bodyPacketQueue = new ConcurrentLinkedQueue();
        this.wifiPacketQueue = new ConcurrentLinkedQueue();
        // Sends the start command for WiFi provisioning, retrying every 2 seconds until the scale answers
        this.wifiRetryTask = new Runnable() {
            @Override
            public void run() {
                // Three sends of command 96 without an opcode 97 reply end with error 1242 and
                // state 21; the task is not reposted, so retries stop.
                if (WspDoubleDecoder.this.wifiRetryCount <= 0) {
                    BleLogger.error("WspDoubleDecoderImpl", new Object[]{"已经发送了三次启动wifi配网的命令了"});
                    WspDoubleDecoder.this.callback.onWifiSetupError(1242);
                    WspDoubleDecoder.this.updateState(21);
                } else {
                    // Restarting at 0 makes the name stage begin from the first packet on each
                    // attempt.
                    WspDoubleDecoder.this.wifiPacketIndex = 0;
                    // The payload of command 96 is the number of name packets, so wifiNamePackets
                    // must already be set by handleWifiInfo.
                    byte[] wifiScanCmd = CommandPacketBuilder.buildPacket(96, WspDoubleDecoder.this.wifiNamePackets.size());
                    WspDoubleDecoder.this.callback.onDataReceived(wifiScanCmd);
                    WspDoubleDecoder.this.wifiRetryCount--;
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"发送开启wifi配网命令"});
                    // Reposting every 2000 ms continues until the opcode 97 handler removes this
                    // task.
                    WspDoubleDecoder.this.handler.postDelayed(WspDoubleDecoder.this.wifiRetryTask, 2000L);
                }

            }
        };
        this.callback = callback;
        this.scale = scale;
        // Measurement settings take the scale's MAC and the weight unit from the shared
        // ScaleConfigHolder config.
        this.settings = new MeasureSettings();
        this.settings.setMac(scale.getMac());
        this.settings.setWeightUnit(ScaleConfigHolder.getInstance().getConfig().getWeightUnit());
    }

    /**
     * A clone is used so that each weight packet can stamp its own user index on the copy without
     * changing this.user.
     */
    private BleUser copyUser() {
        return this.user.clone();
    }

    /**
     * Sends the packet at wifiPacketIndex from the name list (command 98) or the password list
     * (command 102), with the 1-based sequence number, and advances the index. It is called once
     * after opcode 97 or 101 succeeds, then once per 99 or 103 reply. For example, with three name
     * packets the calls send sequence numbers 1, 2 and 3.
     */
    private void sendWifiParam(boolean isWifiName) {
        int cmd;
        ArrayList wifiParamPackets;
        if (isWifiName) {
            cmd = 98;
            wifiParamPackets = this.wifiNamePackets;
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"发送设置wifi名称命令"});
        } else {
            cmd = 102;
            wifiParamPackets = this.wifiPasswordPackets;
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"发送设置wifi密码命令"});
        }

        byte[] data;
        // A null list only logs, so nothing is sent and the exchange waits with no reply.
        if (wifiParamPackets == null) {
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"构建WIFI配网命令数据异常"});
        } else {
            // An empty list (empty password) still sends one command 102 with sequence number 1
            // and no payload. The index becomes 1, which the opcode 103 handler treats as past the
            // size of 0.
            if (!wifiParamPackets.isEmpty()) {
                // Prevents reading past the list end when a reply arrives after the last packet;
                // nothing is sent in that case.
                if (this.wifiPacketIndex > wifiParamPackets.size() - 1) {
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"构建WIFI配网命令条数异常"});
                    return;
                }

                int[] dataBytes = ConvertUtils.toIntArray((byte[]) wifiParamPackets.get(this.wifiPacketIndex));
                // Pre-incrementing makes the sequence number 1-based and leaves the index pointing
                // at the next packet.
                data = CommandPacketBuilder.buildPacket(cmd, ++this.wifiPacketIndex, dataBytes);
            } else {
                data = CommandPacketBuilder.buildPacket(cmd, ++this.wifiPacketIndex);
            }

            this.callback.onDataReceived(data);
        }
    }

    /**
     * Decodes a joined composition record and either queues it as history or delivers it live.
     * Two-byte fields are read with the higher-index byte passed first. Percentages use a fixed
     * 0.1 factor, so a raw value of 250 gives 25.0, while mass fields use weightStep.
     * include20KhzData adds the eight-electrode segment impedances, read from bytes 39 to 58.
     */
    private void parseBodyData(byte[] rawData, boolean include20KhzData) {
        double weightStep = ScaleUtils.getStepValue(this.measureRatioIndex);
        double fat = (double) ConvertUtils.twoBytesToInt(rawData[3], rawData[2]) * 0.1D;
        Calendar calendar = Calendar.getInstance();
        // Bytes 4 to 10 hold year, month, day, hour, minute and second; the month byte is 1-based
        // while Calendar months are 0-based, hence the minus 1.
        calendar.set(Calendar.YEAR, ConvertUtils.twoBytesToInt(rawData[5], rawData[4]));
        calendar.set(Calendar.MONTH, rawData[6] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, rawData[7]);
        calendar.set(Calendar.HOUR_OF_DAY, rawData[8]);
        calendar.set(Calendar.MINUTE, rawData[9]);
        calendar.set(Calendar.SECOND, rawData[10]);
        // Adding ZONE_OFFSET plus DST_OFFSET milliseconds moves the instant later by the local
        // offset, for example 8 hours at UTC+8.
        calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
        long currentTime = System.currentTimeMillis();
        Date date;
        long measureTime;
        // A time later than now, checked after the offset shift, is replaced by the current time
        // so that no record is dated in the future.
        if (calendar.getTimeInMillis() > currentTime) {
            date = new Date(currentTime);
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"秤返回的异常时间戳：" + calendar.getTime().toString()});
            measureTime = date.getTime();
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"收到数据时间戳:", measureTime});
        } else {
            date = calendar.getTime();
            measureTime = date.getTime();
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"收到数据时间戳:", measureTime});
        }

        int bmr = ConvertUtils.twoBytesToInt(rawData[13], rawData[12]);
        double muscle = (double) ConvertUtils.twoBytesToInt(rawData[15], rawData[14]) * 0.1D;
        double muscleMass = (double) ConvertUtils.twoBytesToInt(rawData[17], rawData[16]) * weightStep;
        double lbm = (double) ConvertUtils.twoBytesToInt(rawData[19], rawData[18]) * weightStep;
        double water = (double) ConvertUtils.twoBytesToInt(rawData[21], rawData[20]) * 0.1D;
        int resistance50;
        int resistance500;
        // Example: raw50 = 401 and raw500 = 500 give scaled50 = 601.5. That yields resistance50 =
        // 1500 − 601.5 = 898.5, rounded half-up to 899, and resistance500 = 601.5 − 500 = 101.5,
        // rounded to 102. Results are negative when raw500 exceeds 1.5 × raw50.
        if (this.scale.isResistanceScrambled()) {
            int rawResistance50 = ConvertUtils.twoBytesToInt(rawData[23], rawData[22]);
            int rawResistance500 = ConvertUtils.twoBytesToInt(rawData[25], rawData[24]);
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{" 收到阻抗resistance50=" + rawResistance50 + ",resistance500=" + rawResistance500});
            // Undo the scale's scrambling of the two resistances, both derived from the raw values
            double scaledResistance50 = (double) rawResistance50 * 1.5D;
            String s50 = String.valueOf((double) (rawResistance500 * 3) - scaledResistance50);
            // The BigDecimal is built from the double's decimal text (String.valueOf), so the
            // rounding works on that text and not on the double's exact binary value.
            resistance50 = (new BigDecimal(s50)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            String s500 = String.valueOf(scaledResistance50 - (double) rawResistance500);
            resistance500 = (new BigDecimal(s500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        } else {
            resistance50 = ConvertUtils.twoBytesToInt(rawData[23], rawData[22]);
            resistance500 = ConvertUtils.twoBytesToInt(rawData[25], rawData[24]);
        }

        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"阻抗是否扰乱:" + this.scale.isResistanceScrambled() + "收到阻抗:resistance50=" + resistance50 + ",resistance500=" + resistance500});
        double bone = (double) ConvertUtils.twoBytesToInt(rawData[27], rawData[26]) * weightStep;
        // Single-byte fields are masked with 255 so values from 128 to 255 are not read as
        // negative.
        int visfat = rawData[28] & 255;
        double subcutaneousFat = (double) ConvertUtils.twoBytesToInt(rawData[30], rawData[29]) * 0.1D;
        double protein = (double) ConvertUtils.twoBytesToInt(rawData[32], rawData[31]) * 0.1D;
        int bodyAge = rawData[33] & 255;
        int heartRate = rawData[34] & 255;
        double score = (double) ConvertUtils.twoBytesToInt(rawData[36], rawData[35]) * 0.1D;
        int bodyShapeBMI = rawData[37] & 255;
        double heartIndex = (double) (rawData[38] & 255) * 0.1D;
        // Stored records need storedBodyData and storedUser from a prior stored weight packet;
        // each record is only appended to measuredList here, with no callback.
        if (this.isStoredData) {
            this.fillBodyData(this.storedBodyData, date, bmr, muscle, muscleMass, lbm, water, resistance50, resistance500, fat, bone, visfat, subcutaneousFat, protein, bodyAge, heartRate, score, bodyShapeBMI, heartIndex, this.scale.getMethod());
            if (include20KhzData) {
                this.fillResistanceData(this.storedBodyData, rawData);
            }

            ScaleMeasuredBean bodyResult = this.createMeasuredBean(this.storedBodyData, this.storedUser);
            bodyResult.setDataType(1);
            this.measuredList.add(bodyResult);
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"人体成分返回存储数据：" + ConvertUtils.toSpacedHexString(rawData)});
        } else {
            // A live record first flushes pending history. The copy handed over is unaffected by
            // the clear that follows.
            if (!this.measuredList.isEmpty()) {
                ArrayList<ScaleMeasuredBean> clearList = new ArrayList();
                clearList.addAll(this.measuredList);
                this.callback.onHistoryMeasured(clearList);
                this.measuredList.clear();
            }

            this.fillBodyData(this.bodyData, date, bmr, muscle, muscleMass, lbm, water, resistance50, resistance500, fat, bone, visfat, subcutaneousFat, protein, bodyAge, heartRate, score, bodyShapeBMI, heartIndex, this.scale.getMethod());
            boolean isSpecialBody = false;
            // On eight-electrode records, a fat value of 0 together with a positive left-hand 20
            // kHz impedance makes calcSpecialtyBodyData compute composition from bodyUser, and the
            // result is flagged as special.
            if (include20KhzData) {
                this.fillResistanceData(this.bodyData, rawData);
                if (this.bodyData.getBodyfat() == 0.0D && this.bodyData.getResistanceLH20() > 0.0D) {
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"八电极秤端测量数据没有体脂率但有阻抗！"});
                    this.bodyData.calcSpecialtyBodyData(this.bodyUser);
                    isSpecialBody = true;
                }
            }

            ScaleMeasuredBean bodyResult = this.createMeasuredBean(this.bodyData, this.bodyUser);
            bodyResult.setDataType(1);
            // Only the first live record after the state leaves 9 is delivered. Later records are
            // dropped until a weight or feature packet changes the state.
            if (this.state != 9) {
                this.updateState(9);
                this.callback.onMeasuredData(bodyResult, isSpecialBody);
            }

            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"人体成分返回测量数据：" + ConvertUtils.toSpacedHexString(rawData)});
        }

    }

    /**
     * Copies decoded values into the given data object. The true resistances are always kept, but
     * the plain resistance fields are zeroed when fat is 0, so a record without fat carries no
     * usable impedance.
     */
    private void fillBodyData(BleScaleData bodyData, Date date, int bmr, double muscle, double muscleMass, double lbm, double water, int resistance50, int resistance500, double fat, double bone, int visfat, double subcutaneousFat, double protein, int bodyAge, int heartRate, double score, int bodyShapeBMI, double heartIndex, int method) {
        bodyData.setBodyfat(fat);
        bodyData.setMeasureTime(date);
        bodyData.setBmr(bmr);
        bodyData.setMuscle(muscle);
        bodyData.setMuscleMass(muscleMass);
        bodyData.setLbm(lbm);
        bodyData.setWater(water);
        bodyData.setTrueResistance50(resistance50);
        bodyData.setTrueResistance500(resistance500);
        if (fat == 0.0D) {
            resistance50 = 0;
            resistance500 = 0;
        }

        bodyData.setResistance50(resistance50);
        bodyData.setResistance500(resistance500);
        bodyData.setBone(bone);
        bodyData.setVisfat(visfat);
        bodyData.setSubfat(subcutaneousFat);
        bodyData.setProtein(protein);
        bodyData.setBodyAge(bodyAge);
        bodyData.setHeartRate(heartRate);
        bodyData.setScore(score);
        bodyData.setBodyShape(bodyShapeBMI);
        bodyData.setHeartIndex(heartIndex);
        bodyData.setMethod(method);
    }

    /**
     * Reads ten segment impedances as byte pairs from 39 to 58, each multiplied by 0.1, so a raw
     * 5000 gives 500.0. A record shorter than 59 bytes only logs and leaves the object, including
     * its method, unchanged. Otherwise the values go through buildOriginResistances and the method
     * becomes 7, replacing the one fillBodyData set.
     */
    private void fillResistanceData(BleScaleData bodyData, byte[] rawData) {
        if (rawData.length < 59) {
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"八电极收到的数据有误"});
        } else {
            double resistanceLF20 = (double) ConvertUtils.twoBytesToInt(rawData[40], rawData[39]) * 0.1D;
            double resistanceLF100 = (double) ConvertUtils.twoBytesToInt(rawData[42], rawData[41]) * 0.1D;
            double resistanceRF20 = (double) ConvertUtils.twoBytesToInt(rawData[44], rawData[43]) * 0.1D;
            double resistanceRF100 = (double) ConvertUtils.twoBytesToInt(rawData[46], rawData[45]) * 0.1D;
            double resistanceLH20 = (double) ConvertUtils.twoBytesToInt(rawData[48], rawData[47]) * 0.1D;
            double resistanceLH100 = (double) ConvertUtils.twoBytesToInt(rawData[50], rawData[49]) * 0.1D;
            double resistanceRH20 = (double) ConvertUtils.twoBytesToInt(rawData[52], rawData[51]) * 0.1D;
            double resistanceRH100 = (double) ConvertUtils.twoBytesToInt(rawData[54], rawData[53]) * 0.1D;
            double resistanceT20 = (double) ConvertUtils.twoBytesToInt(rawData[56], rawData[55]) * 0.1D;
            double resistanceT100 = (double) ConvertUtils.twoBytesToInt(rawData[58], rawData[57]) * 0.1D;
            bodyData.setResistanceLF20(resistanceLF20);
            bodyData.setResistanceLF100(resistanceLF100);
            bodyData.setResistanceRF20(resistanceRF20);
            bodyData.setResistanceRF100(resistanceRF100);
            bodyData.setResistanceLH20(resistanceLH20);
            bodyData.setResistanceLH100(resistanceLH100);
            bodyData.setResistanceRH20(resistanceRH20);
            bodyData.setResistanceRH100(resistanceRH100);
            bodyData.setResistanceT20(resistanceT20);
            bodyData.setResistanceT100(resistanceT100);
            this.buildOriginResistances(bodyData);
            bodyData.setMethod(7);
        }

    }

    /**
     * Type 0 sends the next server-URL packet with command 106; any other type sends the next
     * fota-URL packet with command 112. Both use serverUrlIndex with a 1-based sequence number.
     * Unlike sendWifiParam, a null or empty list sends nothing.
     */
    private void sendServerUrl(int type) {
        ArrayList<byte[]> list;
        int cmd;
        if (type == 0) {
            cmd = 106;
            list = this.serverUrlPackets;
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"发送设置server URL命令"});
        } else {
            cmd = 112;
            list = this.fotaUrlPackets;
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"发送设置fota lUrl命令"});
        }

        if (list != null && !list.isEmpty()) {
            if (this.serverUrlIndex > list.size() - 1) {
                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"构建配置服务器命令条数异常"});
            } else {
                int[] dataBytes = ConvertUtils.toIntArray((byte[]) list.get(this.serverUrlIndex));
                byte[] data = CommandPacketBuilder.buildPacket(cmd, ++this.serverUrlIndex, dataBytes);
                this.callback.onDataReceived(data);
            }
        } else {
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"构建配置服务器命令数据异常"});
        }

    }

    /**
     * The mac argument is forwarded to handleWspCommand and used as the index of a user-visit
     * result.
     */
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int mac) {
        byte[] rawData = characteristic.getValue();
        if (rawData != null) {
            // Feature packet: bytes 0 to 3 form a 32-bit word with byte 3 passed first, and each
            // kept bit is split into its own field.
            if (characteristic.getUuid().toString().equals("00002a9b-0000-1000-8000-00805f9b34fb")) {
                if (rawData.length < 4) {
                    return;
                }

                long capabilityData = ConvertUtils.fourBytesToLong(rawData[3], rawData[2], rawData[1], rawData[0]);
                this.featureBit0 = (int) (capabilityData & 1L);
                this.featureBit1 = (int) (capabilityData >> 1 & 1L);
                this.featureBit2 = (int) (capabilityData >> 2 & 1L);
                this.featureBit3 = (int) (capabilityData >> 3 & 1L);
                this.featureBit4 = (int) (capabilityData >> 4 & 1L);
                this.featureBit5 = (int) (capabilityData >> 5 & 1L);
                this.featureBit6 = (int) (capabilityData >> 6 & 1L);
                this.featureBit7 = (int) (capabilityData >> 7 & 1L);
                this.featureBit8 = (int) (capabilityData >> 8 & 1L);
                this.featureBit9 = (int) (capabilityData >> 9 & 1L);
                this.featureBit10 = (int) (capabilityData >> 10 & 1L);
                this.featureBit18 = (int) (capabilityData >> 18 & 1L);
                this.featureBit19 = (int) (capabilityData >> 19 & 1L);
                this.featureBit20 = (int) (capabilityData >> 20 & 1L);
                this.featureBit21 = (int) (capabilityData >> 21 & 1L);
                this.featureBit22 = (int) (capabilityData >> 22 & 1L);
                this.featureBit23 = (int) (capabilityData >> 23 & 1L);
                this.featureBit24 = (int) (capabilityData >> 24 & 1L);
                this.featureBit25 = (int) (capabilityData >> 25 & 1L);
                this.featureBit26 = (int) (capabilityData >> 26 & 1L);
                this.featureBit27 = (int) (capabilityData >> 27 & 1L);
                // Expected body composition record length from the supported feature bits
                this.capabilityLength = this.featureBit0 * 7 + 4 + this.featureBit1 * 1 + this.featureBit2 * 2 + this.featureBit3 * 2 + this.featureBit4 * 2 + this.featureBit5 * 2 + this.featureBit7 * 2 + this.featureBit8 * 4 + this.featureBit18 * 2 + this.featureBit19 * 1 + this.featureBit20 * 2 + this.featureBit21 * 2 + this.featureBit22 * 1 + this.featureBit23 * 1 + this.featureBit24 * 2 + this.featureBit26 * 1 + this.featureBit27 * 1;
                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"人体成分支持属性回复结果=" + ConvertUtils.toSpacedHexString(rawData)});
                // After the feature packet the listener hears that capability arrived and
                // interaction starts, and the state becomes 5.
                this.callback.onCapabilityReceived();
                this.callback.onStartInteracting();
                this.updateState(5);
            } else {
                // Weight packet: byte 0 holds the flags, bytes 1 and 2 the raw weight, and longer
                // packets add a timestamp, user index, BMI, pregnancy bit and left weight.
                if (characteristic.getUuid().toString().equals("00002a9d-0000-1000-8000-00805f9b34fb")) {
                    if (rawData.length < 3) {
                        return;
                    }

                    // Bit 4 marks stored data, a clear bit 5 marks real-time data, bit 6 starts
                    // fat measurement and bit 7 starts heart rate. The shift-and-mask reads bit 7
                    // correctly even though the byte is signed.
                    this.isStoredData = (rawData[0] >> 4 & 1) == 1;
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"是否是存储数据：" + this.isStoredData});
                    this.isRealtimeData = (rawData[0] >> 5 & 1) == 0;
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"是否是实时数据：" + this.isRealtimeData});
                    boolean isStartMeasureFatBit = (rawData[0] >> 6 & 1) == 1;
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"是否启动测脂：" + isStartMeasureFatBit});
                    boolean isStartHeartRateBit = (rawData[0] >> 7 & 1) == 1;
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"是否启动心率：" + isStartHeartRateBit});
                    double weightStep = ScaleUtils.getStepValue(this.weightRatioIndex);
                    double weight = 0.0D;
                    if (weightStep != 0.0D) {
                        weight = ScaleUtils.scaleIntoRange(ConvertUtils.twoBytesToInt(rawData[2], rawData[1]), weightStep);
                    } else {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"KG体重分辨率错误，realWeightRatio=" + weightStep + "，weightRatio" + this.weightRatioIndex});
                    }

                    // A fat-start packet reports its weight as stable, sets state 7 and returns
                    // before any data object is made or the composition queue is cleared.
                    if (isStartMeasureFatBit) {
                        this.callback.onStableWeight(weight);
                        this.updateState(7);
                        return;
                    }

                    // A heart-rate-start packet only sets state 8; no weight is reported.
                    if (isStartHeartRateBit) {
                        this.updateState(8);
                        return;
                    }

                    byte[] data = new byte[rawData.length];
                    // Packets under 13 bytes carry no timestamp or BMI and are ignored after the
                    // flags are logged.
                    if (data.length < 13) {
                        return;
                    }

                    System.arraycopy(rawData, 0, data, 0, rawData.length);
                    // Bytes 15 to 17 exist only in packets of 18 or more bytes; bit 0 of byte 15
                    // is the pregnancy flag.
                    if (data.length > 17) {
                        this.isPregnantWoman = (data[15] & 1) == 1;
                        int leftWeightValue = ConvertUtils.twoBytesToInt(data[17], data[16]);
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"左重量为：" + leftWeightValue});
                        // A raw left weight of 255 leaves the earlier leftWeight in place; other
                        // values are multiplied by 0.1, so 650 gives 65.0.
                        if (leftWeightValue != 255) {
                            this.leftWeight = (double) leftWeightValue * 0.1D;
                        }
                    }

                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"isPregnantWoman=" + this.isPregnantWoman + ",leftWeight=" + this.leftWeight});
                    // Real-time packets report weight with state 6 and create no data object, so
                    // no composition can attach to them.
                    if (this.isRealtimeData) {
                        this.updateState(6);
                        this.callback.onRealTimeWeight(weight, this.isPregnantWoman, this.leftWeight);
                    } else {
                        // BMI is bytes 11 and 12 times 0.1, the timestamp is bytes 3 to 9 with the
                        // same offset shift and future clamp as parseBodyData, and the user index
                        // is byte 10.
                        double bmi = (double) ConvertUtils.twoBytesToInt(data[12], data[11]) * 0.1D;
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, ConvertUtils.twoBytesToInt(data[4], data[3]));
                        calendar.set(Calendar.MONTH, data[5] - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, data[6]);
                        calendar.set(Calendar.HOUR_OF_DAY, data[7]);
                        calendar.set(Calendar.MINUTE, data[8]);
                        calendar.set(Calendar.SECOND, data[9]);
                        calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
                        int userIndex = data[10] & 255;
                        long currentTime = System.currentTimeMillis();
                        Date date;
                        if (calendar.getTimeInMillis() > currentTime) {
                            date = new Date(currentTime);
                        } else {
                            date = calendar.getTime();
                        }

                        // The object is created with the current time and then given the decoded
                        // time; the clone takes the packet's user index.
                        if (this.isStoredData) {
                            this.storedBodyData = this.createScaleData(weight, Calendar.getInstance().getTime(), 0, 0, true);
                            this.storedUser = this.copyUser();
                            this.storedBodyData.setBmi(bmi);
                            this.storedBodyData.setPregnantWoman(this.isPregnantWoman);
                            this.storedBodyData.setLeftWeight(this.leftWeight);
                            this.storedBodyData.setMeasureTime(date);
                            this.storedUser.setIndex(userIndex);
                        } else {
                            this.bodyData = this.createScaleData(weight, Calendar.getInstance().getTime(), 0, 0, true);
                            this.bodyUser = this.copyUser();
                            this.bodyData.setBmi(bmi);
                            this.bodyData.setPregnantWoman(this.isPregnantWoman);
                            this.bodyData.setLeftWeight(this.leftWeight);
                            this.bodyData.setMeasureTime(date);
                            this.bodyUser.setIndex(userIndex);
                            // This point is reached only with the fat-start flag clear, so each
                            // live final weight reports onStableWeight.
                            if (!isStartMeasureFatBit) {
                                this.callback.onStableWeight(weight);
                            }
                        }
                    }

                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"体重返回数据：" + ConvertUtils.toSpacedHexString(rawData)});
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"清除bodyDatas数据"});
                    // Clearing here drops fragments left from an unfinished record so they cannot
                    // be joined with the next record's packets.
                    this.bodyPacketQueue.clear();
                } else if (characteristic.getUuid().toString().equals("00002a9c-0000-1000-8000-00805f9b34fb")) {
                    // Fragments are joined in arrival order: three for eight-electrode scales, two
                    // otherwise. A joined record shorter than needed is discarded after its
                    // fragments are already removed from the queue.
                    this.bodyPacketQueue.offer(rawData);
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"人体成分返回数据：" + ConvertUtils.toSpacedHexString(rawData) + "---数据包数---" + this.bodyPacketQueue.size()});
                    if (this.scale.isEightElectrode()) {
                        if (this.bodyPacketQueue.size() == 3) {
                            byte[] first = this.bodyPacketQueue.poll();
                            byte[] second = this.bodyPacketQueue.poll();
                            byte[] third = this.bodyPacketQueue.poll();
                            int totalLength = first.length + second.length + third.length;
                            byte[] data = new byte[totalLength];
                            System.arraycopy(first, 0, data, 0, first.length);
                            System.arraycopy(second, 0, data, first.length, second.length);
                            System.arraycopy(third, 0, data, first.length + second.length, third.length);
                            // Fifty-nine bytes are needed because fillResistanceData reads up to
                            // byte 58.
                            if (data.length < 59) {
                                return;
                            }

                            this.parseBodyData(data, true);
                        }
                    } else if (this.bodyPacketQueue.size() == 2) {
                        byte[] first = this.bodyPacketQueue.poll();
                        byte[] second = this.bodyPacketQueue.poll();
                        int currentLength = first.length + second.length;
                        byte[] data = new byte[currentLength];
                        System.arraycopy(first, 0, data, 0, first.length);
                        System.arraycopy(second, 0, data, first.length, second.length);
                        // Thirty-nine bytes are needed because parseBodyData reads up to byte 38.
                        if (data.length < 39) {
                            return;
                        }

                        this.parseBodyData(data, false);
                    }
                } else if (characteristic.getUuid().toString().equals("00002a9f-0000-1000-8000-00805f9b34fb")) {
                    // User-control replies start with 32; sub-code 1 is registration and sub-code
                    // 2 is a user visit.
                    if (rawData.length > 2 && rawData[0] == 32) {
                        if (rawData[1] == 1) {
                            UserRegisterResult result = new UserRegisterResult();
                            // Success needs status 1 and a fourth byte holding the assigned index.
                            boolean isSuccess = rawData[2] == 1 && rawData.length > 3;
                            result.setSuccess(isSuccess);
                            if (isSuccess) {
                                result.setIndex(rawData[3] & 255);
                                result.setUserId(this.user.getUserId());
                                // The index and registered flag go onto this.user, the object
                                // later weight packets clone from.
                                this.user.setIndex(rawData[3] & 255);
                                this.user.setRegistered(true);
                                this.callback.onUserRegistered();
                                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"注册用户成功,userIndex=" + (rawData[3] & 255)});
                            } else {
                                result.setUserId(this.user.getUserId());
                                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"注册用户失败，超过秤端最大用户"});
                            }

                            this.callback.onUserRegister(result);
                        } else if (rawData[1] == 2) {
                            UserVisitResult result = new UserVisitResult();
                            // The visit result takes its index from the mac argument, not from the
                            // packet.
                            result.setIndex(mac);
                            result.setResult(rawData[2] & 255);
                            this.callback.onUserVisit(result);
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"用户(" + mac + ")访问结果：" + (rawData[2] & 255) + "，1-访问成功 4-访问失败(UserIndex 错误）5-访问失败（Key错误)"});
                        }
                    }
                } else if (characteristic.getUuid().toString().equals("00002a25-0000-1000-8000-00805f9b34fb")) {
                    // The packet bytes are read as an ASCII serial number and passed to
                    // onBowSerialNumber.
                    String sn = ConvertUtils.toAsciiString(rawData);
                    BleLogger.i("WspDoubleDecoderImpl", new Object[]{"读取的SN=" + sn});
                    this.callback.onBowSerialNumber(sn);
                } else {
                    this.handleWspCommand(rawData, mac);
                }
            }
        }

    }

    /**
     * Returns byte 2 as a signed value, or 0 for shorter packets, so a short reply never equals
     * the success value 1.
     */
    private static int statusByte(byte[] rawData) {
        return rawData.length > 2 ? rawData[2] : 0;
    }

    /**
     * Dispatches on the opcode in byte 0. During provisioning, each reply sends the next step: 97
     * leads to name packets, 99 to further name packets or command 100, 101 to password packets,
     * 103 to further password packets or command 104, and 105 and 107 to server-URL packets or
     * command 110. Then 111 and 113 send fota-URL packets or command 114, 115 ends server setup,
     * and 116 is answered with command 117. Unknown opcodes are ignored.
     */
    public void handleWspCommand(byte[] rawData, int mac) {
        if (rawData != null && rawData.length > 0) {
            boolean enable;
            byte[] command;
            switch (rawData[0]) {
                case 32:
                    // Sub-code replies need at least the opcode, the sub-code and a result byte.
                    if (rawData.length < 3) {
                        break;
                    }

                    if (rawData[1] == 3) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"秤体改变单位数据返回，weightUnit=" + (rawData[2] & 255)});
                    } else if (rawData[1] == 4) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"OTA 升级结果：" + rawData[2] + ",0 未执行，1 已执OWs行"});
                    } else if (rawData[1] == 5) {
                        // For sub-code 5 a result of 0 means the delete succeeded.
                        enable = rawData[2] == 0;
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义协议删除用户，result=" + enable});
                        UserDefinedDeleteResult result = new UserDefinedDeleteResult();
                        result.setSuccess(enable);
                        this.callback.onUserDefinedDelete(result);
                    } else if (rawData[1] == 6) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义协议通知秤延迟息屏时间，result=" + rawData[2] + ", 0为成功，1为失败"});
                    } else if (rawData[1] == 7) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义更新用户测量最新数据，result=" + rawData[2] + ", 0为成功，1为失败"});
                    } else if (rawData[1] == 8) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义APP设置秤端位置信息，result=" + rawData[2] + ", 0为成功，1为失败"});
                        // For sub-code 8 a result of 0 is passed to onMeasuring as true.
                        enable = rawData[2] == 0;
                        this.callback.onMeasuring(enable);
                    } else if (rawData[1] == 9) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义APP设置秤端用户名，result=" + rawData[2] + ", 0为成功，1为失败"});
                    } else if (rawData[1] == 10 && rawData.length > 3) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义APP设置/读取秤端控制显示指标，回复的指标为=" + ConvertUtils.twoBytesToInt(rawData[3], rawData[2])});
                    } else if (rawData[1] == 14) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义APP控制固定语音播放，result=" + rawData[2] + ", 1为成功，0为失败"});
                    } else if (rawData[1] == 15) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"自定义APP设置用户语音功能，result=" + rawData[2] + ", 1为成功，0为失败"});
                    } else if (rawData[1] == 16 && rawData.length > 4) {
                        byte unit = rawData[2];
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 => " + unit});
                        this.supportKg = (unit & 1) == 1;
                        this.supportLb = (unit >> 1 & 1) == 1;
                        this.supportStAndLb = (unit >> 2 & 1) == 1;
                        this.supportJin = (unit >> 3 & 1) == 1;
                        this.supportSt = (unit >> 4 & 1) == 1;
                        byte appUnit = rawData[3];
                        byte callUnit = rawData[4];
                        this.supportReset = (appUnit & 1) == 1;
                        this.supportDisSwitch = (callUnit & 1) == 1;
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportKG => " + this.supportKg});
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportLB => " + this.supportLb});
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportStAndLb => " + this.supportStAndLb});
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportJIN => " + this.supportJin});
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportST => " + this.supportSt});
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportReset => " + this.supportReset});
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportDisSwitch => " + this.supportDisSwitch});
                        // Bytes 5 and 6 are read only when present; otherwise the hide-weight and
                        // close-heart-rate flags keep their earlier values.
                        if (rawData.length > 6) {
                            byte showWeight = rawData[5];
                            byte displayFunc = rawData[6];
                            this.supportHideWeight = (showWeight & 1) == 1;
                            this.supportCloseHeartRate = (displayFunc & 1) == 1;
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportHideWeight => " + this.supportHideWeight});
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"app读取设备可支持的单位信息 isSupportCloseHeartRate => " + this.supportCloseHeartRate});
                        }

                        // The support flags are delivered through onError wrapped in a
                        // ScaleErrorInfo.
                        ScaleErrorInfo info = new ScaleErrorInfo();
                        info.setSupportSt(this.supportSt);
                        info.setSupportReset(this.supportReset);
                        info.setSupportDisSwitch(this.supportDisSwitch);
                        info.setSupportHideWeight(this.supportHideWeight);
                        info.setSupportCloseHeartRate(this.supportCloseHeartRate);
                        this.callback.onError(info);
                    } else if (rawData[1] == 17) {
                        // For sub-codes 17 and 18 a result of 1 means true; those results go to
                        // onWifiConnectStatus and onBowLocation respectively.
                        enable = (rawData[2] & 255) == 1;
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"reset设置结果 => " + enable});
                        this.callback.onWifiConnectStatus(enable);
                    } else if (rawData[1] == 18) {
                        enable = (rawData[2] & 255) == 1;
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"startBleOTA设置结果 => " + enable});
                        this.callback.onBowLocation(enable);
                    } else if (rawData[1] == 22) {
                        enable = (rawData[2] & 255) == 1;
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"访客模式平滑结果 => " + enable});
                    }
                    break;
                case 86:
                    // At least 4 bytes are required; the payload is bytes 3 to length−2, so the
                    // last byte is left out, and a 20-byte packet yields 16 payload bytes.
                    if (rawData.length < 4) {
                        break;
                    }

                    // WiFi info arrives in several packets; high nibble is the total, low nibble the current index
                    byte type = rawData[1];
                    // Example: byte 2 = 0x32 gives total 3 and current 2, so this is the second of
                    // three slices.
                    int total = rawData[2] >> 4 & 15;
                    int cur = rawData[2] & 15;
                    byte[] datas = new byte[rawData.length - 4];
                    System.arraycopy(rawData, 3, datas, 0, datas.length);
                    this.wifiPacketQueue.offer(datas);
                    // The listener receives the packed total/current byte unchanged.
                    this.callback.onStatusCode(rawData[2]);
                    // Slices are numbered from 1, so the message is complete when current equals
                    // total.
                    enable = total == cur;
                    if (enable) {
                        StringBuilder each = new StringBuilder();
                        // The message is assembled only when exactly total slices are queued. A
                        // lost or extra slice clears the queue and discards the message.
                        if (!this.wifiPacketQueue.isEmpty() && this.wifiPacketQueue.size() == total) {
                            List<Byte> bytelist = new ArrayList();

                            for (int i = 0; i < total; ++i) {
                                byte[] buffer = this.wifiPacketQueue.poll();
                                for (byte b : buffer) {
                                    bytelist.add(b);
                                }
                            }

                            Byte[] array = bytelist.toArray(new Byte[bytelist.size()]);
                            byte[] byteData = new byte[array.length];

                            for (int i = 0; i < byteData.length; ++i) {
                                byteData[i] = array[i];
                            }

                            // The decoded bytes become a String in the platform default charset.
                            each.append(new String(Base64.decode(byteData, Base64.NO_WRAP)));
                        } else {
                            this.wifiPacketQueue.clear();
                        }

                        // Nothing is reported when assembly failed or decoding produced an empty
                        // string.
                        if (!TextUtils.isEmpty(each.toString())) {
                            WSPWiFIInfo info = new WSPWiFIInfo();
                            info.setType(type);
                            info.setContent(each.toString());
                            this.callback.onWifiInfo(info);
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"收到WiFi信息：" + info});
                        }
                    }
                    break;
                case 88:
                    // Opcode 88 only tells the listener that weight and body data can be read.
                    this.callback.onReadyToReadWeightBody();
                    break;
                case 97:
                    // The retry task stops on any 97 reply, before its status is checked, so a
                    // failure is not retried.
                    this.wifiRetryCount = 3;
                    this.handler.removeCallbacks(this.wifiRetryTask);
                    if (statusByte(rawData) == 1) {
                        this.sendWifiParam(true);
                    } else {
                        this.updateState(21);
                        this.callback.onWifiSetupError(1243);
                    }
                    break;
                case 99:
                    // Replies arriving before any name packet is sent (index 0) are ignored.
                    if (this.wifiNamePackets != null && this.wifiPacketIndex != 0) {
                        if (this.wifiPacketIndex == this.wifiNamePackets.size()) {
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"发送设置wifi名字的命令完成"});
                            if (this.wifiPasswordPackets != null) {
                                // The index resets for the password stage; command 100 carries the
                                // password packet count, which can be 0.
                                this.wifiPacketIndex = 0;
                                command = CommandPacketBuilder.buildPacket(100, this.wifiPasswordPackets.size());
                                this.callback.onDataReceived(command);
                            } else {
                                this.updateState(21);
                                this.callback.onWifiSetupError(1243);
                            }
                        } else {
                            this.sendWifiParam(true);
                        }
                    }
                    break;
                case 101:
                    if (statusByte(rawData) == 1) {
                        this.sendWifiParam(false);
                    } else {
                        this.updateState(21);
                        this.callback.onWifiSetupError(1243);
                    }
                    break;
                case 103:
                    if (this.wifiPasswordPackets != null && this.wifiPacketIndex != 0) {
                        // The greater-than test covers the empty-password case, where the index is
                        // 1 and the size is 0.
                        if (this.wifiPacketIndex == this.wifiPasswordPackets.size() || this.wifiPacketIndex > this.wifiPasswordPackets.size()) {
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"发送设置wifi秘钥命令完成"});
                            this.updateState(30);
                            this.serverUrlIndex = 0;
                            // Server setup starts with state 30 and command 104, carrying the
                            // number of server-URL packets.
                            byte[] controlCmd = CommandPacketBuilder.buildPacket(104, this.serverUrlPackets.size());
                            this.callback.onDataReceived(controlCmd);
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"启动服务器配置的命令"});
                        } else {
                            this.sendWifiParam(false);
                        }
                    }
                    break;
                case 105:
                    if (statusByte(rawData) == 1) {
                        this.sendServerUrl(0);
                    } else {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"server ip设置失败"});
                        this.updateState(31);
                        this.callback.onWifiSetupError(1243);
                    }
                    break;
                case 107:
                    if (this.serverUrlPackets != null && this.serverUrlIndex != 0) {
                        // Once every server-URL packet is sent, the shared index resets and
                        // command 110 starts the fota stage with its packet count.
                        if (this.serverUrlIndex == this.serverUrlPackets.size()) {
                            this.serverUrlIndex = 0;
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"serverURL数据发送完成"});
                            command = CommandPacketBuilder.buildPacket(110, this.fotaUrlPackets.size());
                            this.callback.onDataReceived(command);
                        } else {
                            this.sendServerUrl(0);
                        }
                    }
                    break;
                case 111:
                    if (statusByte(rawData) == 1) {
                        this.sendServerUrl(1);
                    } else {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"启动fotaurl设置失败"});
                        this.updateState(31);
                        this.callback.onWifiSetupError(1243);
                    }
                    break;
                case 113:
                    if (this.fotaUrlPackets != null && this.serverUrlIndex != 0) {
                        if (this.serverUrlIndex == this.fotaUrlPackets.size()) {
                            this.serverUrlIndex = 0;
                            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"fotaurl数据发送完成"});
                            // The encryption key is converted with stringToBytes and sent as one
                            // raw command 114.
                            command = CommandPacketBuilder.buildRawPacket(114, 1, ConvertUtils.toIntArray(ConvertUtils.stringToBytes(this.encryptKey)));
                            this.callback.onDataReceived(command);
                        } else {
                            this.sendServerUrl(1);
                        }
                    }
                    break;
                case 115:
                    if (statusByte(rawData) == 1) {
                        // State 32 marks the end of server setup; a failure uses state 31 and
                        // error 1243.
                        this.updateState(32);
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"加密密钥设置成功"});
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"WIFI服务器配置完成"});
                    } else {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"加密密钥设置失败"});
                        this.updateState(31);
                        this.callback.onWifiSetupError(1243);
                    }
                    break;
                case 116:
                    // The scale's network result sets state 21 with error 1240, or state 22 with
                    // onWifiConfigured. Command 117 is sent in both cases.
                    if (statusByte(rawData) != 1) {
                        this.updateState(21);
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"秤端配网失败"});
                        this.callback.onWifiSetupError(1240);
                    } else {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"秤端配网成功"});
                        this.updateState(22);
                        this.callback.onWifiConfigured();
                    }

                    command = CommandPacketBuilder.buildPacket(117, 1);
                    this.callback.onDataReceived(command);
                    break;
                case 119:
                    if (statusByte(rawData) != 1) {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"秤端与wifi未连接"});
                    } else {
                        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"秤端与wifi已连接"});
                    }

                    // A status of 1 means the scale reports a WiFi connection; the result goes to
                    // onWspReset.
                    enable = statusByte(rawData) == 1;
                    this.callback.onWspReset(enable);
            }

        }
    }

    /**
     * Returns the live list itself, so its contents change as records are queued and flushed.
     */
    public List<ScaleMeasuredBean> getMeasuredList() {
        return this.measuredList;
    }

    /**
     * Checks the settings in order, and each failure sets its own state and returns false. A null
     * name gives 201, a name over 32 characters 201, a password over 64 bytes 202, and an empty
     * server URL 26. An empty fota URL gives 28 and an empty key 29. On success it stores the
     * packet lists and key, sets state 20 and posts wifiRetryTask, which sends command 96 at once.
     */
    @Override
    public boolean handleWifiInfo(WSPWiFIInfo info) {
        String wifiName = info.getWifiName();
        String wifiPassword = info.getWifiPassword();
        String serverUrl = info.getServerUrl();
        String fotaUrl = info.getFotaUrl();
        String encryptKey = info.getEncryptKey();
        BleLogger.i("WspDoubleDecoderImpl", new Object[]{"设置的wifi名称为：" + wifiName + "，密码为：******" + ",serverUrl:" + serverUrl + ",fotaUrl:" + fotaUrl});
        if (wifiName == null) {
            BleLogger.i("WspDoubleDecoderImpl", new Object[]{"WIFI名称为空，不能设置"});
            this.updateState(201);
            return false;
        } else {
            // An empty or null password becomes zero bytes and then an empty packet list, which
            // sendWifiParam sends as one command with no payload.
            byte[] wifiPasswordByte = TextUtils.isEmpty(wifiPassword) ? new byte[0] : ConvertUtils.stringToBytes(wifiPassword);
            // The name is Base64-encoded before splitting, while the 32 limit is checked against
            // the name's character count, not the encoded length.
            byte[] wifiNameByte = ConvertUtils.stringToBytes(Base64.encodeToString(wifiName.getBytes(), Base64.NO_WRAP));
            if (info.getWifiName().length() > 32) {
                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"WIFI名称超过32位"});
                this.updateState(201);
                return false;
            } else if (wifiPasswordByte.length > 64) {
                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"WIFI密钥超过64位"});
                this.updateState(202);
                return false;
            } else if (TextUtils.isEmpty(serverUrl)) {
                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"WIFI配置服务器地址为空"});
                this.updateState(26);
                return false;
            } else if (TextUtils.isEmpty(fotaUrl)) {
                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"WIFI配置OTA地址为空"});
                this.updateState(28);
                return false;
            } else if (TextUtils.isEmpty(encryptKey)) {
                BleLogger.i("WspDoubleDecoderImpl", new Object[]{"WIFI配置加密密钥为空"});
                this.updateState(29);
                return false;
            } else {
                // Name, password and both URLs are split with ConvertUtils.splitArray using 16 and
                // 16; the resulting lists set the counts carried by commands 96, 100, 104 and 110.
                ArrayList wifiNamePackets = ConvertUtils.splitArray(wifiNameByte, 16, 16);
                ArrayList wifiPasswordPackets;
                if (wifiPasswordByte.length > 0) {
                    wifiPasswordPackets = ConvertUtils.splitArray(wifiPasswordByte, 16, 16);
                } else {
                    wifiPasswordPackets = new ArrayList();
                }

                this.wifiNamePackets = wifiNamePackets;
                this.wifiPasswordPackets = wifiPasswordPackets;
                this.encryptKey = encryptKey;
                byte[] serverUrlByte = ConvertUtils.stringToBytes(serverUrl);
                byte[] fotaUrlByte = ConvertUtils.stringToBytes(fotaUrl);
                ArrayList serverUrlPackets = ConvertUtils.splitArray(serverUrlByte, 16, 16);
                ArrayList fotaUrlPackets = ConvertUtils.splitArray(fotaUrlByte, 16, 16);
                this.serverUrlPackets = serverUrlPackets;
                this.fotaUrlPackets = fotaUrlPackets;
                // The index and retry count restart so that a new request does not continue from
                // an earlier request's position.
                this.serverUrlIndex = 0;
                this.wifiRetryCount = 3;
                this.updateState(20);
                // post runs the first attempt right away; the task then reposts itself every 2000
                // ms.
                this.handler.post(this.wifiRetryTask);
                return true;
            }
        }
    }

    @Override
    public void writeToCharacteristic(UUID uuid, byte[] data) {
    }
}
