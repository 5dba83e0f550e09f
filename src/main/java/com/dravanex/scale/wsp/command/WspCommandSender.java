/*
 * Turns each scale operation into one or more ScaleCommand objects and hands them to the
 * CommandSender in the order they must reach the scale. Three private helpers share the work: send
 * wraps a UUID, bytes and answer tag; read sends a data-less read of a short UUID; vendor frames a
 * sub-command and its values through CommandPacketBuilder for fff2. Standard multi-byte values go
 * out low byte first, while vendor values go high part first. Several operations chain calls,
 * opening a slot with a visit before writing to it or deleting it.
 */
package com.dravanex.scale.wsp.command;

import com.dravanex.scale.model.IndicateConfig;
import com.dravanex.scale.model.ScaleCommand;
import com.dravanex.scale.model.ScaleErrorInfo;
import com.dravanex.scale.protocol.CommandPacketBuilder;
import com.dravanex.scale.util.ConvertUtils;
import com.dravanex.scale.wsp.CommandSender;
import com.dravanex.scale.wsp.model.send.UserInfo;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds the commands of a WSP scale. Standard ones go to the User Data (user control point
 * 2a9f: 01 register, 02 consent, 03 delete; gender, height, birthday, age), Current Time and
 * scale characteristics; vendor ones are packets [0x1F, length, sub-command, data..., sum] on
 * fff2, answered by the scale with [0x20, sub-command, result].
 */
public class WspCommandSender {
    /**
     * Full 128-bit forms of short UUIDs on the Bluetooth base UUID, the same pattern read() builds
     * from a short one.
     */
    private static final String CONTROL_POINT = "00002a9f-0000-1000-8000-00805f9b34fb";
    private static final String VENDOR = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String USER_VENDOR = "00002aff-0000-1000-8000-00805f9b34fb";

    private final CommandSender sender;

    public WspCommandSender(CommandSender sender) {
        this.sender = sender;
    }

    private void send(String uuid, byte[] data, int type) {
        sender.send(new ScaleCommand(uuid, data, type));
    }

    /**
     * Expands a short UUID such as 2a9e into its 128-bit form; null data marks a read, and -1
     * keeps the last answer tag.
     */
    private void read(String shortUuid) {
        send("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb", null, -1);
    }

    /**
     * The values go to CommandPacketBuilder as ints under the 0x1F head; framing, length and sum
     * are its work.
     */
    private void vendor(int sub, int... data) {
        send(VENDOR, CommandPacketBuilder.buildPacket(0x1F, sub, data), -1);
    }

    public void writeData(byte[] data) {
        send(VENDOR, data, -1);
    }

    public void sendSyncTime(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int year = c.get(Calendar.YEAR);
        // Year low byte first, month made 1-based, then day and time. The weekday is mapped from
        // Sunday=1..Saturday=7 to Monday=1..Sunday=7: 2024 is E8 07, and Sunday gives (1+5)%7+1 =
        // 7. Uses the default time zone.
        send("00002a2b-0000-1000-8000-00805f9b34fb", new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1), 0, 0}, -1);
    }

    public void sendRegisterUser(int consentCode) {
        // Opcode 1 and the consent code low byte first: 1234 (0x04D2) goes out as 01 D2 04.
        send(CONTROL_POINT, new byte[]{1, (byte) consentCode, (byte) (consentCode >> 8)}, -1);
    }

    /** Answers are tagged with the index, which the visit result carries. */
    public void sendVisitUser(int userIndex, int consentCode) {
        send(CONTROL_POINT, new byte[]{2, (byte) userIndex, (byte) consentCode, (byte) (consentCode >> 8)}, userIndex);
    }

    public void sendModifyUserInfo(UserInfo userInfo) {
        // The visit goes first so the writes that follow land in that slot; no ScaleErrorInfo is
        // passed.
        sendVisitUser(userInfo.getIndex(), userInfo.getKey());
        sendUserInfo(userInfo, null);
    }

    /** Gender, height, birthday, age, then athlete type, clothes-free weight and unit. */
    public void sendUserInfo(UserInfo userInfo, ScaleErrorInfo errorInfo) {
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(userInfo.getBirthday());
        int year = birthday.get(Calendar.YEAR);
        Calendar today = Calendar.getInstance();
        // Age in whole years at today's date: born 15 June 2000 and asked on 1 March 2024 gives 24
        // - 1 = 23.
        int age = today.get(Calendar.YEAR) - year;
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // Tenths, truncated by the cast: 65.37 becomes 653 (0x028D), sent below as 8D 02.
        int weight = (int) (userInfo.getWeight() * 10);
        send("00002a8c-0000-1000-8000-00805f9b34fb", new byte[]{(byte) userInfo.getGender()}, -1);
        send("00002a8e-0000-1000-8000-00805f9b34fb", new byte[]{(byte) userInfo.getHeight(), (byte) (userInfo.getHeight() >> 8)}, -1);
        send("00002a85-0000-1000-8000-00805f9b34fb", new byte[]{(byte) year, (byte) (year >> 8),
                (byte) (birthday.get(Calendar.MONTH) + 1), (byte) birthday.get(Calendar.DAY_OF_MONTH)}, -1);
        send("00002a80-0000-1000-8000-00805f9b34fb", new byte[]{(byte) age}, -1);
        send(USER_VENDOR, new byte[]{(byte) userInfo.getAthleteType(), (byte) weight, (byte) (weight >> 8),
                (byte) userInfo.getWeightUnit()}, -1);
    }

    /** Deletes each listed slot: opens it, then deletes its data. */
    public void sendDeleteUsers(ArrayList<VisitUser> users) {
        // Each slot is opened and then deleted before the next; an empty list sends nothing.
        for (VisitUser user : users) {
            sendVisitUser(user.getUserIndex(), user.getConsentCode());
            send(CONTROL_POINT, new byte[]{3}, -1);
        }
    }

    public void sendUserDefinedListDelete(ArrayList<VisitUser> users) {
        int[] indexes = new int[users.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = users.get(i).getUserIndex();
        }
        // An empty list yields the same bare sub-command 5 that sendUserDefinedDelete sends.
        vendor(5, indexes);
    }

    /** Deletes every slot the app registered. */
    public void sendUserDefinedDelete() { vendor(5); }

    public void sendGetUserDefinedList() { vendor(11); }

    public void sendUpdateMeasureRecord(int userIndex, double weight) {
        // Hundredths, rounded: 72.45 gives 7245, passed as 7245 >> 8 = 28 and then 7245 itself.
        int value = (int) Math.round(weight * 100);
        vendor(7, userIndex, value >> 8, value);
    }

    public void sendStartOta(int version, long other) {
        // Version, then the low 32 bits of other split high part first by shifts of 24, 16, 8 and
        // 0.
        vendor(4, version, (int) (other >> 24), (int) (other >> 16), (int) (other >> 8), (int) other);
    }

    /** Asks the scale to take an update; it answers with sub-command 18. */
    public void sendOtaRequest(int version, int length) {
        // Length is split high part first, as other is in sendStartOta.
        vendor(18, version, length >> 24, length >> 16, length >> 8, length);
    }

    public void sendOtaCompleted() { vendor(4, 1); }

    /** Acknowledges a Wi-Fi information packet. */
    public void sendStatusCode(byte status) {
        writeData(CommandPacketBuilder.buildPacket(87, status));
    }

    public void sendStartInteracting() { vendor(6); }

    public void readDeviceInfo() { vendor(16); }

    public void sendUnit(int unit) { vendor(3, unit); }

    public void sendUserIdentity(int userIndex, int length, String userId) {
        // The payload is slot index, the given length, then the bytes ConvertUtils makes of
        // userId; length is passed as given, not taken from userId.
        int[] name = ConvertUtils.toIntArray(ConvertUtils.stringToBytes(userId));
        int[] data = new int[name.length + 2];
        data[0] = userIndex;
        data[1] = length;
        System.arraycopy(name, 0, data, 2, name.length);
        vendor(9, data);
    }

    public void sendIndicateConfig(int type, IndicateConfig config) {
        // After the type come the flags' high part and then the flags themselves.
        vendor(10, type, config.getFlags() >> 8, config.getFlags());
    }

    public void sendLocation(String longitude, String latitude) {
        // One text payload: longitude and latitude joined by a comma, e.g. "113.9,22.5".
        vendor(8, ConvertUtils.toIntArray(ConvertUtils.stringToBytes(longitude + "," + latitude)));
    }

    public void startWifiScan() { vendor(21); }

    public void syncScaleData() { vendor(19); }

    /** Weight scale feature. */
    public void readUserWeight() { read("2a9e"); }

    /** Body composition feature: the scale then starts the measurement. */
    public void readBodyComposition() { read("2a9b"); }

    /** Weight measurement, then the two parts of the body composition measurement. */
    public void readWeightBody() {
        read("2a9d");
        read("2a9c");
        read("2a9c");
    }
}
