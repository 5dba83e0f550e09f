/*
 * Decodes the weighing exchange of a scale. onDataReceived hands every packet to
 * writeToCharacteristic, which switches on the first byte. 0x12 records the protocol version and
 * answers with the user's height, age, gender and unit as 0x13, 0x14 is only acknowledged, and
 * 0x10 carries weight readings whose handling depends on byte 5. The resistance stored from a
 * phase-1 packet is reused when a phase-2 packet builds the measured bean, so phase 1 must come
 * first for the result to include impedance. sendMeasureData returns body fat and BMI as 0x1F.
 */
package com.dravanex.scale.decoder;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.callback.ScaleConfigHolder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.MeasureSettings;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.protocol.CommandPacketBuilder;
import com.dravanex.scale.util.ConvertUtils;

import java.util.Calendar;
import java.util.UUID;

public class YolandaDecoder extends BaseScaleDevice implements WeightCallback {

    /**
     * The same object that is passed to the superclass, kept under the DecoderCallback type for
     * writeData and onWeight.
     */
    protected DecoderCallback callback;
    // protocol version
    private int protocolVersion;

    private double scaleFactor = 10d;
    /**
     * Ensures state 5 is reported once per decoder: on the first 0x12 packet seen while the state
     * is 1.
     */
    private boolean hasReported;
    private boolean hasImpedance = false;
    private int resistance;
    private int lastResistance;
    private MeasureSettings measureUser;

    public YolandaDecoder(BleScale bleScale, BleUser bleUser, DecoderCallback callback) {
        super(bleScale, bleUser, callback);
        this.callback = callback;
        measureUser = new MeasureSettings();
        measureUser.setScaleType(bleScale.getScaleType());
        BleScaleConfig curConfig = ScaleConfigHolder.getInstance().getConfig();
        measureUser.setUnit(curConfig.getUnit());
    }

    /**
     * 发送个人信息
     */
    private void sendDeviceInfo(UUID characteristicUUID, int unit) {
        // 单位为 2 或 8 时发送 2，其余发送 1
        int unitFlag = unit != 2 && (unit == 4 || unit != 8) ? 1 : 2;
        // Gender 1 is sent as 0 and any other value as 1.
        byte[] data = CommandPacketBuilder.buildPacket(0x13, protocolVersion,
                user.getHeight(), user.getAge(), user.getGender() == 1 ? 0 : 1, unitFlag);
        callback.writeData(characteristicUUID, data);
    }
    /**
     * Parses packets received from the scale, which onDataReceived forwards here.
     */
    @Override
    public void writeToCharacteristic(UUID characteristicUUID, byte[] data) {
        if (data == null) {
            return;
        }

        switch (data[0]) {
            case 0x14:
                byte[] ack = CommandPacketBuilder.buildParamPacket(protocolVersion, 0x14);
                callback.writeData(characteristicUUID, ack);
                break;
            case 0x10:
                // Bytes 3 and 4 hold the raw weight, normalised with scaleFactor. Byte 5 then
                // selects the handling: 0 gives a weight update, 1 stores impedance and reports
                // onWeight, 2 builds and reports the result.
                double weightKg = normalizeValue(ConvertUtils.twoBytesToInt(data[3], data[4]), scaleFactor);
                if (data[5] == 0) {
                    updateState(6);
                    callback.onWeightUpdate(weightKg, 0.0);
                } else if (data[5] == 1) {
                    // Phases 1 and 2 are acknowledged with 0x10 before anything else is done.
                    byte[] response = CommandPacketBuilder.buildParamPacket(protocolVersion, 0x10);
                    callback.writeData(characteristicUUID, response);
                    resistance = ConvertUtils.twoBytesToInt(data[6], data[7]);
                    // lastResistance is only set here and equals resistance, so both values given
                    // to createScaleData come from the same phase-1 packet.
                    lastResistance = resistance;
                    // hasImpedance reflects only the resistance of the current measurement.
                    hasImpedance = resistance > 0;
                    BleLogger.info("YolandaDecoderImpl", "本次测量时是否有完整的阻抗测量：" + hasImpedance + ",阻抗值为：" + resistance);
                    byte[] request = CommandPacketBuilder.buildUserPacket(0x11, protocolVersion, user);
                    callback.writeData(characteristicUUID, request);

                    callback.onWeight(weightKg);
                } else if (data[5] == 2) {
                    byte[] response = CommandPacketBuilder.buildParamPacket(protocolVersion, 0x10);
                    callback.writeData(characteristicUUID, response);
                    // Uses the current time and the stored resistance; with no phase-1 packet
                    // since construction, resistance is 0 and hasImpedance is false.
                    ScaleMeasuredBean curData = createMeasuredBean(createScaleData(weightKg, Calendar.getInstance().getTime(), resistance, lastResistance, hasImpedance), user);
                    // When a phase-2 packet repeats, state 9 keeps the result from being reported
                    // twice, while the acknowledgement above is still sent each time.
                    if (this.state != 9) {
                        updateState(9);
                        callback.onMeasured(curData);
                    }
                }
                break;
            case 0x12:
                // The version is stored before the length check, so even a short 0x12 packet
                // updates it for later acknowledgements.
                protocolVersion = ConvertUtils.unsignedByte(data[2]);
                if (data.length < 10) {
                    return;
                }
                if (!hasReported && this.state == 1) {
                    hasReported = true;
                    updateState(5);//上报device type
                }
                BleScaleConfig config = ScaleConfigHolder.getInstance().getConfig();
                // Uses unit 1 when no config is held.
                sendDeviceInfo(characteristicUUID, config != null ? config.getUnit() : 1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDataReceived(UUID characteristicUUID, byte[] data) {
        if (data == null) {
            return;
        }
        writeToCharacteristic(characteristicUUID, data);
    }

    @Override
    public void sendMeasureData(UUID characteristicUUID, double bodyfat, int bodyfatLevel, double bmi, int bmiLevel) {
        // Values are sent in tenths, truncated toward zero and split into high and low bytes. Body
        // fat 23.47 becomes 234 and goes out as 0 and 234; BMI 21.5 becomes 215.
        int bodyfatData = (int) (bodyfat * 10);
        int bmiData = (int) (bmi * 10);
        byte[] data = CommandPacketBuilder.buildPacket(0x1F, protocolVersion, 0x10,
                bodyfatData >> 8, bodyfatData & 0xff, bodyfatLevel,
                bmiData >> 8, bmiData & 0xff, bmiLevel);
        callback.writeData(characteristicUUID, data);
    }
}
