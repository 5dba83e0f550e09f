/*
 * Builds the byte commands sent to the scale. Every packet is a prefix byte, the total length, a
 * command byte, one byte per data value, and finally a checksum equal to the low 8 bits of the sum
 * of all earlier bytes. The specific builders choose a prefix (0x40, 0x1f, 0x32, 0x20, or one
 * given by the caller) and turn a timestamp, MAC address or user profile into data bytes before
 * calling buildPacket.
 */
package com.dravanex.scale.protocol;

import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.util.ConvertUtils;

public class CommandPacketBuilder {
    public static byte[] buildPacket(int prefix, int cmd, int... data) {
        // Four fixed bytes plus the data, so data values fill indexes 3 through length-2, and the
        // last index is left for the checksum.
        int length = 4 + data.length;
        byte[] bytesOut = new byte[length];
        bytesOut[0] = (byte) prefix;
        bytesOut[1] = (byte) length;
        bytesOut[2] = (byte) cmd;
        for (int i = 0; i < data.length; i++) {
            bytesOut[i + 3] = (byte) data[i];
        }
        // 最后一个字节为前面所有字节之和
        for (int j = 0; j < bytesOut.length - 1; j++) {
            bytesOut[bytesOut.length - 1] = (byte) (bytesOut[bytesOut.length - 1] + bytesOut[j]);
        }
        return bytesOut;
    }

    /**
     * Produces exactly the same layout and checksum as buildPacket.
     */
    public static byte[] buildRawPacket(int prefix, int cmd, int... data) {
        int length = 4 + data.length;
        byte[] bytesOut = new byte[length];
        bytesOut[0] = (byte) prefix;
        bytesOut[1] = (byte) length;
        bytesOut[2] = (byte) cmd;
        for (int i = 0; i < data.length; i++) {
            bytesOut[i + 3] = (byte) data[i];
        }
        for (int j = 0; j < bytesOut.length - 1; j++) {
            bytesOut[bytesOut.length - 1] = (byte) (bytesOut[bytesOut.length - 1] + bytesOut[j]);
        }
        return bytesOut;
    }

    /**
     * Derives one data byte from the time and the MAC: the XOR of the four timestamp bytes, plus
     * the first three MAC values each shifted left by 2 and the last three shifted left by 1. The
     * sum can exceed 255 and is cut to its low byte by buildPacket. For example, timestamp bytes
     * 1,2,3,4 XOR to 4, and a MAC of all 1s adds 12+6, giving 22.
     */
    public static byte[] buildDeviceInfoPacket(int cmd, String mac, long time) {
        int[] timeBytes = encodeTimestamp(time);
        int[] macDecode = ConvertUtils.macToIntArray(mac);
        int info1 = timeBytes[0] ^ timeBytes[1];
        info1 = info1 ^ timeBytes[2];
        info1 = info1 ^ timeBytes[3];
        int info2 = macDecode[0] << 2;
        int info3 = macDecode[1] << 2;
        int info4 = macDecode[2] << 2;
        int info5 = macDecode[3] << 1;
        int info6 = macDecode[4] << 1;
        int info7 = macDecode[5] << 1;
        info1 += info7 + info6 + info5 + info4 + info3 + info2;
        return buildPacket(0x40, cmd, info1);
    }

    /**
     * One-byte parameter command with prefix 0x1f; a data value above 255 keeps only its low byte.
     */
    public static byte[] buildParamPacket(int cmd, int data) {
        return buildPacket(0x1f, cmd, data);
    }

    /**
     * Command-only packet with prefix 0x32, four bytes long.
     */
    public static byte[] buildSimplePacket(int cmd) {
        return buildPacket(0x32, cmd);
    }

    /**
     * Clamps height to 60..220 and age to 6..80, so height 250 is sent as 220 and age 3 as 6.
     * Gender is sent unchecked, and the fourth data byte is always 1.
     */
    public static byte[] buildUserPacket(int prefix, int cmd, BleUser user) {
        int height = user.getHeight();
        int age = user.getAge();
        int sex = user.getGender();
        int fatMode = 1;
        if (height < 60) {
            height = 60;
        } else if (height > 220) {
            height = 220;
        }
        if (age < 6) {
            age = 6;
        } else if (age > 80) {
            age = 80;
        }
        return buildPacket(prefix, cmd, height, age, sex, fatMode);
    }

    public static byte[] buildTimePacket(int cmd, long currentTime) {
        // Prefix 0x20 with the four timestamp bytes as data gives an 8-byte packet.
        return buildPacket(0x20, cmd, encodeTimestamp(currentTime));
    }

    public static int[] encodeTimestamp(long time) {
        // Converts milliseconds to whole seconds, subtracts a fixed 946656000, and splits the
        // result into four bytes, lowest first. For example, 258 seconds past the offset is 0x102,
        // which becomes 2,1,0,0. Bits above 32 are dropped, and a time before the offset sends the
        // low 32 bits of a negative number.
        long seconds = (time / 1000) - 946656000;
        int[] outData = new int[4];
        for (int i = 0; i < outData.length; i++) {
            outData[i] = (int) (seconds >> (i * 8));
            outData[i] = outData[i] & 0xff;
        }
        return outData;
    }
}
