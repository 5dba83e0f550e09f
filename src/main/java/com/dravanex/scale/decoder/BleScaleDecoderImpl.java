/*
 * Decodes notification packets from a Bluetooth body-composition scale and drives the command
 * exchange with it. handleCharacteristic sends one-byte battery readings to the callback and
 * passes every other packet to writeToCharacteristic, which switches on the first byte. A config
 * packet (0x12) sets the device type, weight divisor and resistance capability flags, writes the
 * device configuration, and when the callback is not busy sends a time packet and starts
 * requestTask polling; a 0x21 reply stops that polling. Weight packets (0x10) report live weight,
 * arm a 1.5 s timeout for a settled weight, and on final packets build a measured bean; history
 * packets (0x23) accumulate into measuredList. Delayed steps run on the inherited handler and
 * share fields such as deviceType, lastSyncTime, state and the resistance values.
 */
package com.dravanex.scale.decoder;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.callback.DataBeanManager;
import com.dravanex.scale.callback.EmptyDataBean;
import com.dravanex.scale.callback.ScaleConfigHolder;
import com.dravanex.scale.callback.ScaleDataCallback;
import com.dravanex.scale.callback.ScaleDataCallbackHolder;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.protocol.CommandPacketBuilder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureSettings;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.util.ConvertUtils;
import com.dravanex.scale.uuid.ScaleBleUuids;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙秤解析类
 *
 */
public class BleScaleDecoderImpl extends BaseScaleDevice implements WeightCallback {
    private static final String TAG = "QNDecoderImpl";

    /**
     * Kept beside the object passed to super so DecoderCallback methods can be called directly;
     * nearly every result and outgoing packet goes through it.
     */
    protected DecoderCallback callback;
    /**
     * Set on every live weight packet (status byte 0); final packets compare against it to decide
     * whether the measurement was complete.
     */
    private double lastWeight;//最后一次体重数据
    /**
     * Refreshed on each live packet, so the 4500 ms completeness window counts from the last live
     * packet. Example: live 65.4 then final 65.4 five seconds later gives true; three seconds
     * later gives false.
     */
    private long lastWeightTime;//最后一次体重接收到的时间
    /**
     * Read from byte 2 of each 0x12 packet and passed to every command builder; 33 enables heart
     * rate, 32 requests a battery read, and 0xFF enables the extra flag bits.
     */
    private int deviceType;//设备的类型
    /**
     * Zero until the first 0x12 packet finishes; that branch sets it after posting the time
     * packet, so the packet built 300 ms later already carries the new value.
     */
    private long lastSyncTime = 0;//秤最后一次同步时间
    /**
     * Used as the delay both before the first requestTask run and between its repeats.
     */
    private final long pollIntervalMs = 250L;//轮询间隔
    /**
     * These four flags come from bits of byte 10 (and byte 12 for hasExtendedData) of the 0x12
     * packet; sendDeviceConfig uses the first three to choose a command type.
     */
    private boolean hasFullResistance;
    private boolean hasSubResistance;
    private boolean hasSplitResistance;
    private boolean hasExtendedData;

    /**
     * Created in the constructor so the 0x12 branch can always write the pending values into it;
     * its display unit also overrides that of history beans.
     */
    private MeasureSettings measureSettings;

    /**
     * Only updated when deviceType is 0xFF; together with deviceType 33 it feeds
     * isHeartRateEnabled.
     */
    private boolean heartRateFlag;//是否获取心率数据
    /**
     * Passed to normalizeValue with each raw two-byte weight; stays 100 until a 0x12 packet sets
     * it to 100 or 10 from bit 0 of byte 10.
     */
    private double weightDivisor = 100.0;//体重数据除以的标准值
    /**
     * When set, or when deviceType is 32, the first live weight triggers readBattery instead of
     * reporting level -1.
     */
    private boolean skipReadRequest;
    /**
     * Makes the battery decision happen only once for the lifetime of this decoder.
     */
    private boolean readRequested;//是否请求过读取数据指令

    /**
     * Guards the one-time move from state 1 to state 5 on the first config packet.
     */
    private boolean initSent;

    /**
     * These ten values are filled by the two-part resistance packets of category 127 scales and
     * read by createMeasuredData; each is a raw two-byte value times resistanceScale.
     */
    private double resistanceRF20;//右脚到20KHz
    private double resistanceRH20;//右手到20KHz
    private double resistanceLF20;//左脚到20KHz
    private double resistanceLH20;//左手到20KHz
    private double resistanceRF100;//右脚到100KHz
    private double resistanceRH100;//右手到100KHz
    private double resistanceLF100;//左脚到100KHz
    private double resistanceLH100;//左手到100KHz
    private double resistanceT20;
    private double resistanceT100;

    /**
     * Posted 1500 ms after each nonzero live weight and cancelled by the next live packet, so it
     * only runs after 1.5 s without a new weight; the state 6 check keeps it silent once a final
     * result has moved the state on.
     */
    private Runnable weightTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (lastWeight != 0 && callback != null && state == 6) {
                updateState(7);
                callback.onWeight(lastWeight);
            }
        }
    };
    /**
     * Converts raw resistance counts, e.g. 5234 becomes 523.4.
     */
    private double resistanceScale = 0.1;
    /**
     * Category 127 history packets keyed by the packet index in the low nibble of byte 4; a later
     * packet with the same index replaces the earlier one.
     */
    private HashMap<Integer, byte[]> storedPackets = new HashMap();
    /**
     * Collects history beans from both history paths; the whole list is passed to
     * onHistoryMeasured each time a last record is seen.
     */
    private List<ScaleMeasuredBean> measuredList = new ArrayList();

    public BleScaleDecoderImpl(BleScale bleScale, BleUser bleUser, DecoderCallback decoderCallback) {
        super(bleScale, bleUser, decoderCallback);
        callback = decoderCallback;

        // Scale category and measure stage are copied in up front so later packets only have to
        // add the pending values.
        measureSettings = new MeasureSettings();
        measureSettings.setScaleCategory(bleScale.getScaleCategory());

        BleScaleConfig config = ScaleConfigHolder.getInstance().getConfig();
        measureSettings.setMeasureStage(config.getMeasureStage());
    }

    /**
     * Builds a live result from the resistance fields left by the two-part packets. The combined
     * values add left and right foot readings and truncate: LF20 250.5 plus RF20 260.7 gives 511.
     * The filled object goes through buildOriginResistances before it is returned.
     */
    private BleScaleData createMeasuredData(double weight, Date measureDate, boolean realMeasured) {
        BleScaleData data = new BleScaleData();
        data.setHasMeasured(realMeasured);
        data.setWeight(weight);
        data.setMeasureTime(measureDate);
        data.setMac(scale.getMac());
        data.setMethod(7);
        int resistance50 = (int) (resistanceLF20 + resistanceRF20);
        int resistance500 = (int) (resistanceLF100 + resistanceRF100);

        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setTrueResistance50(resistance50);
        data.setTrueResistance500(resistance500);

        data.setResistanceLF20(resistanceLF20);
        data.setResistanceLF100(resistanceLF100);
        data.setResistanceLH20(resistanceLH20);
        data.setResistanceLH100(resistanceLH100);
        data.setResistanceRF20(resistanceRF20);
        data.setResistanceRF100(resistanceRF100);
        data.setResistanceRH20(resistanceRH20);
        data.setResistanceRH100(this.resistanceRH100);
        data.setResistanceT20(resistanceT20);
        data.setResistanceT100(resistanceT100);

        buildOriginResistances(data);
        return data;
    }

    /**
     * Starts from a copy of the current user's profile and, when the packet holds more than 15
     * bytes, replaces it with values the scale sent: scale user id from byte 11, gender from byte
     * 12 (1 maps to 0, anything else to 1), height from byte 13 and a birthday derived from the
     * age in byte 14. With more than 19 bytes, goal and start weights come from bytes 15-16 and
     * 17-18 in tenths, so raw 600 becomes 60.0.
     */
    private BleUser parseUser(byte[] value) {
        BleUser userToUse = new BleUser();
        userToUse.setUserId(user.getUserId());
        userToUse.setBirthday(user.getBirthday());
        userToUse.setHeight(user.getHeight());
        userToUse.setGender(user.getGender());
        userToUse.setUserShape(user.getUserShape());
        userToUse.setAthleteType(user.getAthleteType());

        if (value.length > 14) {
            userToUse.setScaleUserId(value[11] + "");
            int sex = value[12] & 0xFF;
            userToUse.setGender(sex == 1 ? 0 : 1);
            int bodyType = value[13] & 0xFF;
            userToUse.setHeight(bodyType);
            int activity = value[14] & 0xFF;
            userToUse.setBirthday(user.getBirthdayByAge(activity));

            if (value.length > 18) {
                userToUse.setGoalWeight(ConvertUtils.twoBytesToInt(value[15], value[16]) * 0.1);
                userToUse.setStartWeight(ConvertUtils.twoBytesToInt(value[17], value[18]) * 0.1);
            }
        }
        return userToUse;
    }

    /**
     * Heart rate counts as on either for deviceType 33 or when the 0xFF flag bit was set.
     */
    private boolean isHeartRateEnabled() {
        return deviceType == 33 || heartRateFlag;
    }

    /**
     * Combines the two packets of one category 127 history record into a bean and appends it to
     * measuredList; delivery is left to the caller. Both packets need at least 18 bytes because
     * index 17 is the highest read, and a zero weight drops the record.
     */
    private void parseStoredRecord(byte[] packet1, byte[] packet2) {
        if (packet1.length < 18 || packet2.length < 18) {
            return;
        }
        double weight = normalizeValue(ConvertUtils.twoBytesToInt(packet1[9], packet1[10]), weightDivisor);
        if (weight == 0) {
            return;
        }

        // Bytes 5 to 8 are read least significant first: byte 5 is shifted by 0, byte 8 by 24, so
        // bytes 10 00 00 00 (hex) give 16.
        long unixTime = 0;
        for (int k = 0; k < 4; k++) {
            unixTime |= ((long) packet1[5 + k] & 0xFF) << (8 * k);
        }

        long currentUnixTime = System.currentTimeMillis();
        // The offset is added in seconds before scaling to milliseconds; records in the future or
        // older than 365 days (31,536,000,000 ms) are discarded.
        long recordUnixTime = (unixTime + 946656000L) * 1000;
        if (currentUnixTime < recordUnixTime || currentUnixTime - recordUnixTime > 365 * 24 * 3600 * 1000L) {
            BleLogger.info(TAG, "存储的测量时间不正确，则丢弃数据：" + ((packet1[3] >> 4) & 0xF) + "-" + (packet1[3] & 0xF));
            return;
        }

        int res50 = ConvertUtils.twoBytesToInt(packet1[11], packet1[12]);
        double double_lh20 = res50 * resistanceScale;

        int res500 = ConvertUtils.twoBytesToInt(packet1[13], packet1[14]);
        double double_lh100 = res500 * resistanceScale;

        int res50_rh = ConvertUtils.twoBytesToInt(packet1[15], packet1[16]);
        double double_rh20 = res50_rh * resistanceScale;

        // This value straddles the two packets, joining the last byte of the first packet with
        // byte 5 of the second.
        int res500_rh = ConvertUtils.twoBytesToInt(packet1[17], packet2[5]);
        double double_rh100 = res500_rh * resistanceScale;

        int res50_lf = ConvertUtils.twoBytesToInt(packet2[6], packet2[7]);
        double double_lf20 = res50_lf * resistanceScale;

        int res500_lf = ConvertUtils.twoBytesToInt(packet2[8], packet2[9]);
        double double_lf100 = res500_lf * resistanceScale;

        int res50_rf = ConvertUtils.twoBytesToInt(packet2[10], packet2[11]);
        double double_rf20 = res50_rf * resistanceScale;

        int res500_rf = ConvertUtils.twoBytesToInt(packet2[12], packet2[13]);
        double double_rf100 = res500_rf * resistanceScale;

        int t_res50 = ConvertUtils.twoBytesToInt(packet2[14], packet2[15]);
        double double_t20 = t_res50 * resistanceScale;

        int t_res500 = ConvertUtils.twoBytesToInt(packet2[16], packet2[17]);
        double double_t100 = t_res500 * resistanceScale;

        // As in createMeasuredData, the combined values sum the left and right foot readings and
        // truncate to int.
        int resistance50 = (int) (double_lf20 + double_rf20);
        int resistance500 = (int) (double_lf100 + double_rf100);

        BleScaleData data = new BleScaleData();
        Date date = new Date(recordUnixTime);
        // Marked as not freshly measured, unlike live results that pass the completeness flag.
        data.setHasMeasured(false);
        data.setWeight(weight);
        data.setMeasureTime(date);
        data.setMac(scale.getMac());
        data.setMethod(7);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setTrueResistance50(resistance50);
        data.setTrueResistance500(resistance500);

        data.setResistanceLF20(double_lf20);
        data.setResistanceLF100(double_lf100);
        data.setResistanceLH20(double_lh20);
        data.setResistanceLH100(double_lh100);
        data.setResistanceRF20(double_rf20);
        data.setResistanceRF100(double_rf100);
        data.setResistanceRH20(double_rh20);
        data.setResistanceRH100(double_rh100);
        data.setResistanceT20(double_t20);
        data.setResistanceT100(double_t100);
        buildOriginResistances(data);

        ScaleMeasuredBean measuredBean = createMeasuredBean(data, this.user);
        measuredList.add(measuredBean);
    }

    /**
     * Maps the configured measure stage to the command type the scale can handle, falling back
     * when it lacks the needed resistance mode. Example: stage 8 without hasSubResistance sends 2,
     * stage 16 with hasFullResistance sends 16, and an unlisted stage such as 1 sends 1.
     */
    private void sendDeviceConfig(UUID serviceUUID, int currentMeasurementStage, int deviceState) {
        int commandType;
        switch (currentMeasurementStage) {
            case 2:
                commandType = 2;
                break;
            case 4:
                if (hasSplitResistance) {
                    commandType = 4;
                } else {
                    commandType = 1;
                }
                break;
            case 8:
                if (hasSubResistance) {
                    commandType = 8;
                } else {
                    commandType = 2;
                }
                break;
            case 16:
                if (hasFullResistance) {
                    commandType = 16;
                } else {
                    commandType = 2;
                }
                break;
            default:
                commandType = 1;
                break;
        }

        // The gender is inverted on the wire: a user gender of 1 is sent as 0 and any other value
        // as 1.
        byte[] packet = CommandPacketBuilder.buildPacket(19, deviceType, commandType, deviceState, this.user.getHeight(), this.user.getAge(), (this.user.getGender() == 1) ? 0 : 1);
        callback.writeData(serviceUUID, packet);
    }

    /**
     * Does nothing when DataBeanManager holds no bean; otherwise schedules a device info packet
     * built from deviceType, the MAC and lastSyncTime as an acknowledgement 300 ms later.
     */
    private void requestStoredData(UUID serviceUUID) {
        EmptyDataBean emptyDataBean = DataBeanManager.getInstance().getDataBean();
        if (emptyDataBean != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] deviceInfoPacket = CommandPacketBuilder.buildDeviceInfoPacket(deviceType, scale.getMac(), lastSyncTime);
                    callback.sendAck(serviceUUID, deviceInfoPacket);
                }
            }, 300L);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingResult > 25) {
                        int count = pendingState;
                    }
                    boolean extended = hasExtendedData;
                    int type = deviceType;
                    scale.getMac();
                    long syncTime = lastSyncTime;
                    // always ends with a NullPointerException
                    throw null;
                }
            }, 500L);
        }
    }

    /**
     * Entry point for every non-battery packet; empty or null input is ignored. The switch uses
     * the signed first byte, so 0xFD appears as -3, and unmatched codes fall through without
     * effect.
     */
    @Override
    public void writeToCharacteristic(final UUID serviceUUID, final byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        switch (value[0]) {
            // Byte 5 is the status: 0 for a live weight, 1 for a final packet with resistance, 2
            // for a final packet that also carries heart rate; the weight in bytes 3-4 is read for
            // all three.
            case 16://体重包
                if (value.length < 6) {
                    return;
                }
                double weight = normalizeValue(ConvertUtils.twoBytesToInt(value[3], value[4]), weightDivisor);
                if (value[5] == 0) {
                    // Only the first live packet decides between requesting a battery read and
                    // reporting -1.
                    if (!readRequested) {
                        readRequested = true;
                        if (deviceType == 32 || skipReadRequest) {
                            BleLogger.debug(TAG, "发送读取命令");
                            callback.readBattery(serviceUUID);
                        } else {
                            callback.onBatteryLevel(-1);
                        }
                    }
                    updateState(6);
                    lastWeight = weight;
                    lastWeightTime = System.currentTimeMillis();

                    double leftWeight = 0;
                    // A second weight in bytes 11-12 is read only when byte 1 equals 14 and the
                    // packet is long enough; otherwise 0 is reported.
                    if (value[1] == 14 && value.length > 12) {
                        leftWeight = normalizeValue(ConvertUtils.twoBytesToInt(value[11], value[12]), weightDivisor);
                    }
                    callback.onWeightUpdate(weight, leftWeight);

                    // Removing before reposting restarts the 1.5 s window on every packet; a zero
                    // weight cancels it without reposting, so stepping off never produces
                    // onWeight.
                    handler.removeCallbacks(weightTimeoutTask);
                    if (weight > 0) {
                        handler.postDelayed(weightTimeoutTask, 1500L);
                    }
                } else if (value[5] == 1) {
                    // Category 127 scales split the ten resistances across two packets. Byte 6
                    // holds the count in its high nibble and the index in its low nibble, so 0x22
                    // means part 2 of 2, and each part is acknowledged by echoing byte 6.
                    if (scale.getScaleCategory() == 127) {
                        if (value.length < 17) {
                            return;
                        }
                        int count = (value[6] >> 4) & 0xf;
                        int currentIdx = value[6] & 0xf;
                        BleLogger.info(TAG, "count => " + count);
                        BleLogger.info(TAG, "current => " + currentIdx);
                        byte[] packet = CommandPacketBuilder.buildPacket(31, deviceType, 16, value[6]);
                        callback.writeData(serviceUUID, packet);

                        // The last part carries the remaining five values; the result relies on
                        // the earlier part having already filled the other five fields.
                        if (count == currentIdx) {//说明全部发送完毕
                            int rawLF100 = ConvertUtils.twoBytesToInt(value[7], value[8]);
                            resistanceLF100 = rawLF100 * resistanceScale;

                            int rawRF20 = ConvertUtils.twoBytesToInt(value[9], value[10]);
                            resistanceRF20 = rawRF20 * resistanceScale;

                            int rawRF100 = ConvertUtils.twoBytesToInt(value[11], value[12]);
                            resistanceRF100 = rawRF100 * resistanceScale;

                            int rawT20 = ConvertUtils.twoBytesToInt(value[13], value[14]);
                            resistanceT20 = rawT20 * resistanceScale;

                            int rawT100 = ConvertUtils.twoBytesToInt(value[15], value[16]);
                            resistanceT100 = rawT100 * resistanceScale;

                            BleLogger.info(TAG, "解析到的电阻 LH100K => " + resistanceLF100);
                            BleLogger.info(TAG, "解析到的电阻 RH20K => " + resistanceRF20);
                            BleLogger.info(TAG, "解析到的电阻 RH100K => " + resistanceRF100);
                            BleLogger.info(TAG, "解析到的电阻 T20K => " + resistanceT20);
                            BleLogger.info(TAG, "解析到的电阻 T100K => " + resistanceT100);

                            long sinceLastWeight = System.currentTimeMillis() - lastWeightTime;
                            BleLogger.info(TAG, "上次体重 => " + lastWeight);
                            BleLogger.info(TAG, "本次体重 => " + weight);
                            BleLogger.info(TAG, "时间差值 => " + sinceLastWeight);
                            boolean hasWeightAndR = false;
                            // The result counts as complete only when the final weight equals the
                            // last live weight and at least 4500 ms passed since that live packet.
                            if (lastWeight == weight && sinceLastWeight >= 4500L) {
                                hasWeightAndR = true;
                            }

                            BleLogger.info(TAG, "本次测量时是否有完整的阻抗测量：" + hasWeightAndR);
                            BleScaleData data = createMeasuredData(weight, Calendar.getInstance().getTime(), hasWeightAndR);
                            data.calcSpecialtyBodyData(this.user);//计算其他值
                            // After 200 ms the bean is built and reported; the state check
                            // prevents a second onMeasured when the state is already 9, while
                            // onWeight is called either way.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ScaleMeasuredBean measuredBean = createMeasuredBean(data, user);
                                    BleLogger.info(TAG, "本次测量数据: " + measuredBean.toString());
                                    if (state != 9) {
                                        updateState(9);
                                        callback.onMeasured(measuredBean);
                                    }
                                    callback.onWeight(weight);
                                }
                            }, 200);
                        } else {
                            int rawLH20 = ConvertUtils.twoBytesToInt(value[7], value[8]);
                            resistanceLH20 = rawLH20 * resistanceScale;

                            int rawLH100 = ConvertUtils.twoBytesToInt(value[9], value[10]);
                            resistanceLH100 = rawLH100 * resistanceScale;

                            int rawRH20 = ConvertUtils.twoBytesToInt(value[11], value[12]);
                            resistanceRH20 = rawRH20 * resistanceScale;

                            int rawRH100 = ConvertUtils.twoBytesToInt(value[13], value[14]);
                            resistanceRH100 = rawRH100 * resistanceScale;

                            int rawLF20 = ConvertUtils.twoBytesToInt(value[15], value[16]);
                            resistanceLF20 = rawLF20 * resistanceScale;

                            BleLogger.info(TAG, "解析到的电阻 LF20K => " + resistanceLH20);
                            BleLogger.info(TAG, "解析到的电阻 LF100K => " + resistanceLH100);
                            BleLogger.info(TAG, "解析到的电阻 RF20K => " + resistanceRH20);
                            BleLogger.info(TAG, "解析到的电阻 RF100K => " + resistanceRH100);
                            BleLogger.info(TAG, "解析到的电阻 LH20K => " + resistanceLF20);
                        }
                    } else {
                        if (value.length < 10) {
                            return;
                        }
                        // With heart rate on, no parameter packet is written here; the status 2
                        // branch writes it instead.
                        if (!isHeartRateEnabled()) {
                            byte[] packet = CommandPacketBuilder.buildParamPacket(deviceType, 16);
                            callback.writeData(serviceUUID, packet);
                        }


                        int rr20 = ConvertUtils.twoBytesToInt(value[6], value[7]);
                        // Readings of 60000 or more are treated as absent and zeroed, so 65535
                        // becomes 0.
                        if (rr20 >= 60000) {
                            rr20 = 0;
                        }
                        int rr100 = ConvertUtils.twoBytesToInt(value[8], value[9]);

                        if (rr100 >= 60000) {
                            rr100 = 0;
                        }

                        boolean hasWeightAndR = false;
                        if (lastWeight == weight && System.currentTimeMillis() - lastWeightTime >= 4500L) {
                            hasWeightAndR = true;
                        }

                        BleLogger.info(TAG, "本次测量时是否有完整的阻抗测量：" + hasWeightAndR);
                        Date measureDate = Calendar.getInstance().getTime();
                        BleScaleData data = createScaleData(weight, measureDate, rr20, rr100, hasWeightAndR);

                        if (value[1] == 14 && value.length > 12) {
                            double leftWeight = normalizeValue(ConvertUtils.twoBytesToInt(value[11], value[12]), weightDivisor);
                            data.setLeftWeight(leftWeight);
                        }

                        // After 200 ms the scale's user data is applied. With heart rate on, the
                        // state moves to 8 and onMeasureResult is called instead of onMeasured,
                        // leaving the final onMeasured to the status 2 packet.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                BleUser userToUse = parseUser(value);

                                ScaleMeasuredBean measuredBean = createMeasuredBean(data, userToUse);

                                if (!isHeartRateEnabled()) {
                                    if (state != 9) {
                                        updateState(9);
                                        callback.onMeasured(measuredBean);
                                    }
                                } else {
                                    updateState(8);
                                    callback.onMeasureResult(serviceUUID, measuredBean);
                                }
                                callback.onWeight(weight);
                            }
                        }, 200L);
                    }
                } else if (value[5] == 2) {
                    // Eleven bytes are required because the heart rate sits in byte 10; this
                    // result is delivered at once, with no delay and no onWeight call.
                    if (value.length < 11) {
                        return;
                    }
                    byte[] packet = CommandPacketBuilder.buildParamPacket(deviceType, 16);
                    callback.writeData(serviceUUID, packet);

                    int rr20 = ConvertUtils.twoBytesToInt(value[6], value[7]);
                    if (rr20 >= 60000) {
                        rr20 = 0;
                    }
                    int rr100 = ConvertUtils.twoBytesToInt(value[8], value[9]);
                    if (rr100 >= 60000) {
                        rr100 = 0;
                    }

                    boolean hasWeightAndR = false;
                    if (lastWeight == weight && System.currentTimeMillis() - lastWeightTime >= 4500L) {
                        hasWeightAndR = true;
                    }

                    BleLogger.info(TAG, "本次测量时是否有完整的阻抗测量：" + hasWeightAndR);
                    final BleScaleData data = createScaleData(weight, Calendar.getInstance().getTime(), rr20, rr100, hasWeightAndR);
                    if (value[1] == 14 && value.length > 12) {
                        double leftWeight = normalizeValue(ConvertUtils.twoBytesToInt(value[11], value[12]), weightDivisor);
                        data.setLeftWeight(leftWeight);
                    }

                    data.setHeartRate(value[10] & 0xFF);//心率
                    final ScaleMeasuredBean measuredBean = createMeasuredBean(data, parseUser(value));
                    if (state != 9) {
                        updateState(9);
                        callback.onMeasured(measuredBean);
                    }
                }
                return;
            case 35://0x23 历史数据
                if (value.length < 5) {
                    return;
                }
                // For category 127, byte 3 holds total records (high nibble) and current record
                // (low nibble), byte 4 total packets and packet index; a total of 0 means the
                // scale has nothing stored.
                if (scale.getScaleCategory() == 127) {
                    if (0 == ((value[3] >> 4) & 0xF)) {
                        BleLogger.info(TAG, "没有存储数据");
                        return;
                    }
                    BleLogger.info(TAG, "总的存储数据笔数: " + ((value[3] >> 4) & 0xF));
                    BleLogger.info(TAG, "当前存储数据笔数: " + (value[3] & 0xF));
                    BleLogger.info(TAG, "存储数据总包数: " + ((value[4] >> 4) & 0xF));
                    BleLogger.info(TAG, "存储数据当前包数: " + (value[4] & 0xF));

                    int totalCount = (value[3] >> 4) & 0xF;
                    int totalPacket = (value[4] >> 4) & 0xF;
                    int indexPacket = value[4] & 0xF;

                    int currentCount = value[3] & 0xF;
                    storedPackets.put(indexPacket, value);
                    // Parsing waits until the last packet index arrives and the map holds as many
                    // entries as packets. Key 1 becomes the first packet and any other key the
                    // second.
                    if (indexPacket == totalPacket && storedPackets.entrySet().size() == totalPacket) {
                        Set<Map.Entry<Integer, byte[]>> entries = storedPackets.entrySet();

                        byte[] packet1 = null;
                        byte[] packet2 = null;

                        for (Map.Entry<Integer, byte[]> entry : entries) {
                            int key = entry.getKey();
                            byte[] val = entry.getValue();
                            if (key == 1) {
                                packet1 = val;
                            } else {
                                packet2 = val;
                            }
                        }

                        if (packet1 != null && packet2 != null) {
                            // Both packets must carry the same current-record nibble in byte 3, or
                            // the pair is discarded.
                            if ((packet1[3] & 0xF) == (packet2[3] & 0xF)) {//两包数据属于同一条存储数据
                                parseStoredRecord(packet1, packet2);
                            } else {
                                BleLogger.info(TAG, "两包数据的CurCNT不一致，不属于同一条存储数据");
                            }
                        } else {
                            BleLogger.info(TAG, "两包数据有一包数据为null");
                        }
                    }

                    // The list is delivered only after the last packet of the last record.
                    if (totalCount == currentCount && totalPacket == indexPacket) {
                        if (measuredList.size() > 0) {
                            BleLogger.debug(TAG, "storeList:" + measuredList.size());
                            callback.onHistoryMeasured(measuredList);
                        }
                    }
                    return;
                }

                // Other categories send each record in one packet: timestamp in bytes 5-8, weight
                // in 9-10 and resistances in 11-14, with optional heart rate in 15 and second
                // weight in 16-17.
                if (value.length < 15) {
                    return;
                }
                double storedWeight = normalizeValue(ConvertUtils.twoBytesToInt(value[9], value[10]), weightDivisor);
                if (storedWeight == 0) {
                    return;
                }

                long unixTime = 0;
                for (int k = 0; k < 4; k++) {
                    unixTime |= ((long) value[5 + k] & 0xFF) << (8 * k);
                }

                long currentUnixTime = System.currentTimeMillis();
                long recordUnixTime = (unixTime + 946656000L) * 1000;
                // Same window as parseStoredRecord: future records or records more than a year old
                // are dropped.
                if (currentUnixTime < recordUnixTime || currentUnixTime - recordUnixTime > 365 * 24 * 3600 * 1000L) {
                    BleLogger.info(TAG, "存储的测量时间不正确，则丢弃数据");
                    return;
                }

                int rr20 = ConvertUtils.twoBytesToInt(value[11], value[12]);
                if (rr20 >= 60000) {
                    rr20 = 0;
                }
                int rr100 = ConvertUtils.twoBytesToInt(value[13], value[14]);
                if (rr100 >= 60000) {
                    rr100 = 0;
                }
                //组装数据

                BleScaleData storedData = createScaleData(storedWeight, new Date(recordUnixTime), rr20, rr100, false);
                if (isHeartRateEnabled() && value.length > 15) {
                    storedData.setHeartRate(value[15] & 0xFF);//心率
                }
                if (value[1] == 14 && value.length > 17) {
                    double leftWeight = normalizeValue(ConvertUtils.twoBytesToInt(value[16], value[17]), weightDivisor);
                    storedData.setLeftWeight(leftWeight);
                }
                ScaleMeasuredBean measuredBean = createMeasuredBean(storedData, this.user);
                // A nonzero display unit from measureSettings overrides the bean's own.
                if (measureSettings != null && measureSettings.getDisplayUnit() != 0) {
                    measuredBean.setDisplayUnit(measureSettings.getDisplayUnit());
                }

                measuredList.add(measuredBean);
                BleLogger.debug(TAG, "storeList:" + measuredList.size());
                // The accumulated list is delivered when bytes 3 and 4 are equal; each delivery
                // passes the whole list gathered so far.
                if (value[3] == value[4] && measuredList.size() > 0) {
                    callback.onHistoryMeasured(measuredList);
                }
                return;
            case 18://0x12
                if (value.length < 3) {
                    return;
                }
                // deviceType is taken before the length check, so even a short 0x12 packet updates
                // it.
                deviceType = ConvertUtils.unsignedByte(value[2]);
                if (value.length < 15) {
                    return;
                }
                if (!initSent && state == 1) {
                    initSent = true;
                    updateState(5);
                }
                // Bytes 9 and 11 are stored as signed bytes in inherited fields and reported
                // through onProgress at the end of this branch.
                pendingResult = value[9];
                pendingState = value[11];

                measureSettings.setPendingState((byte) pendingState);
                measureSettings.setPendingResult(pendingResult);

                ScaleDataCallback dataCallback = ScaleDataCallbackHolder.getInstance().getDataCallback();
                if (dataCallback != null) {
                    dataCallback.onScaleData(measureSettings);
                }

                // Bit 0 of byte 10 selects the divisor and bits 1 and 2 the resistance modes.
                // Example: 0x07 gives divisor 100 and all three flags true; 0x02 gives divisor 10,
                // split true, sub and full false.
                weightDivisor = ((value[10] & 1) == 1) ? 100.0 : 10.0;
                BleScaleConfig config = ScaleConfigHolder.getInstance().getConfig();

                // Without a config, stage 1 and send code 16 are used.
                int measureStage = 1;//测量阶段
                if (null != config) {
                    measureStage = config.getMeasureStage();
                }
                int sendCode = 16;//发送的测量状态
                if (null != config) {
                    sendCode = config.getSendCode();
                }

                hasSplitResistance = ((value[10] >> 1) & 1) == 1 || ((value[10] >> 2) & 1) == 1;
                boolean subResistanceBit = ((value[10] >> 2) & 1) == 1;
                hasSubResistance = subResistanceBit;
                hasFullResistance = (((value[10] >> 1) & 1) == 1 && subResistanceBit);
                // Only deviceType 0xFF reads these bits; for other types the flags keep earlier
                // values.
                if (deviceType == 0xFF) {
                    skipReadRequest = ((value[10] >> 4) & 1) == 1;
                    heartRateFlag = ((value[10] >> 5) & 1) == 1;
                    hasExtendedData = ((value[12] >> 6) & 1) == 1;
                }

                callback.onWifiResult(scale.getMac(), scale.getModelId());
                callback.onConfigResult(isHeartRateEnabled());
                sendDeviceConfig(serviceUUID, measureStage, sendCode);//配置设备
                // When the callback is busy no time packet is sent here; a 0x14 packet then
                // triggers it instead.
                if (!callback.isBusy()) {//非繁忙状态，延迟后，才发指令
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] packet = CommandPacketBuilder.buildTimePacket(deviceType, lastSyncTime);
                            callback.sendData(serviceUUID, packet);
                            handler.postDelayed(requestTask, pollIntervalMs);
                        }
                    }, 300);

                }
                // Set after posting the delayed task, so that task reads this value when it runs.
                lastSyncTime = System.currentTimeMillis();
                callback.onProgress(pendingResult, pendingState);
                return;
            // Sends the time packet and starts polling only while the callback reports busy,
            // mirroring the non-busy path of 0x12.
            case 20://0x14
                if (callback.isBusy()) {
                    byte[] packet = CommandPacketBuilder.buildTimePacket(deviceType, lastSyncTime);
                    callback.sendData(serviceUUID, packet);
                    handler.postDelayed(requestTask, pollIntervalMs);
                }
                return;
            // A 0x21 reply ends polling: the retry counter resets and requestTask is removed
            // before the next step is chosen.
            case 33://0x21
                retryCount = 0;
                handler.removeCallbacks(requestTask);
                // Without a data bean, command 34 follows 250 ms later; with one, a simple
                // acknowledgement is sent and requestStoredData continues the exchange.
                if (DataBeanManager.getInstance().getDataBean() == null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] packet = CommandPacketBuilder.buildPacket(34, deviceType);
                            callback.sendData(serviceUUID, packet);
                        }
                    }, 250L);
                } else {
                    byte[] packet = CommandPacketBuilder.buildSimplePacket(deviceType);
                    callback.sendAck(serviceUUID, packet);
                    requestStoredData(serviceUUID);
                }
                return;
            // Logs bytes 4 and 3 as four hex digits, then clears the data bean, so a later 0x21
            // takes the command 34 path.
            case 65://0x41 型号
                if (value.length > 4) {
                    BleLogger.print("获取型号:" + String.format("%02X%02X", value[4], value[3]));
                }
                DataBeanManager.getInstance().setDataBean(null);
                callback.onStart();
                return;

            // With byte 2 equal to 0x71, only the lowest bit of byte 3 is reported through
            // setStatus.
            case -3:
                if (value.length > 3 && value[2] == 0x71) {
                    int val = value[3] & 0x01;
                    callback.setStatus(val);
                }
                return;
        }
    }

    /**
     * Reset by each 0x21 packet; limits how many of requestTask's runs actually send.
     */
    private int retryCount = 0;

    /**
     * Reposts itself every pollIntervalMs until a 0x21 packet removes it. Only the first three
     * runs send a time packet, passing null as the service UUID unlike other sends; later runs
     * just count.
     */
    private Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            if (retryCount < 3) {//重试3次，相隔pollIntervalMs，发送获取时间
                byte[] packet = CommandPacketBuilder.buildTimePacket(deviceType, lastSyncTime);
                callback.sendData(null, packet);
            }
            retryCount++;
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    @Override
    public void sendMeasureData(final UUID serviceUUID, double bodyfat, int bodyfatLevel, double bmi, int bmiLevel) {
        // The values are scaled to tenths, truncated, and split into a high byte and a low byte.
        // For example, 65.43 becomes 654 = 0x028E, sent as 0x02 then 0x8E.
        int bodyfatTenths = (int) (bodyfat * 10);
        int bmiTenths = (int) (bmi * 10);
        // Byte order in the packet: body fat high, low, level, then BMI high, low, level, under
        // the same command 31 and 16 used for the resistance acknowledgement.
        byte[] packet = CommandPacketBuilder.buildPacket(31, deviceType, 16, bodyfatTenths >> 8, bodyfatTenths & 0xFF, bodyfatLevel, bmiTenths >> 8, bmiTenths & 0xFF, bmiLevel);
        callback.writeData(serviceUUID, packet);
    }

    @Override
    public void handleCharacteristic(UUID serviceUUID, byte[] value) {
        if (value == null)
            return;
        // Only a one-byte value on the battery characteristic is read as a level, giving 0-255
        // through the mask; a battery value of any other length goes to the packet decoder.
        if (serviceUUID.equals(ScaleBleUuids.batteryLevelCharacteristic) && value.length == 1) {//处理电池电量
            int battery = value[0] & 0xFF;
            callback.onBatteryLevel(battery);
        } else {
            writeToCharacteristic(serviceUUID, value);
        }
    }

}
