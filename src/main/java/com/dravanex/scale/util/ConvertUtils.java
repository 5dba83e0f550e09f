/*
 * Converts between bytes, integers, hex text and MAC strings, and builds BLE UUIDs from MAC
 * addresses. Both UUID builders join reversed MAC hex, the caller's separator, a type byte and
 * padding or time bytes into one hex string. strToUuid then inserts the dashes and UUID.fromString
 * parses the result. An invalid MAC or malformed text yields null. The byte helpers differ in sign
 * handling: unsignedByte, twoBytesToInt and fourBytesToLong mask to unsigned values, while
 * toIntArray and toAsciiString keep Java's sign extension.
 */
package com.dravanex.scale.util;

import android.text.TextUtils;

import com.dravanex.qnble.utils.BleLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class ConvertUtils {
    final static String TAG = "ConvertUtils";

    //构造UUID
    public static UUID buildUuid(String mac, String separatorUUID, int deviceType) {
        String useMac = mac;
        if (TextUtils.isEmpty(useMac)) {
            BleLogger.debug(TAG, "buildUuid时mac为空");
            return null;
        }
        //去掉mac地址中的:
        String[] macStr = useMac.split(":");
        if (macStr == null || macStr.length != 6) {
            BleLogger.debug(TAG, "buildUuid时mac数据异常:" + useMac);
            return null;
        }
        String uuid = "fefe";
        // Groups are appended last to first, so "AA:BB:CC:DD:EE:FF" yields "fefeFFEEDDCCBBAA",
        // keeping each group's case as given.
        for (int i = (macStr.length - 1); i >= 0; i--) {
            uuid += macStr[i];
        }
        uuid += separatorUUID;
        String typeStr = Integer.toHexString(deviceType);

        // Pads a one-digit value to a byte by concatenating int 0 with the string: 5 gives "05",
        // while 0x1A stays "1a".
        if (typeStr.length() == 1) {
            typeStr = 0 + typeStr;
        }
        uuid += typeStr;
        // Length is 16 + separator + 2 + 10; with a four-character separator that is 32 hex
        // digits, which strToUuid lays out as 8-4-4-4-12.
        uuid += "0000000000";
        // strToUuid returns "" for text under 20 characters, and that case is caught here before
        // parsing.
        if (TextUtils.isEmpty(strToUuid(uuid))) {
            return null;
        }
        BleLogger.info(TAG, "buildUuid时数据为:" + ConvertUtils.strToUuid(uuid));
        // UUID.fromString throws on malformed groups; the exception is mapped to null so that
        // callers only need a null check.
        try {
            return UUID.fromString(strToUuid(uuid));
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.info(TAG, "buildUuid时总数据异常:" + uuid);
            return null;
        }
    }

    //构造UUID
    public static UUID buildUuidQs1(String centreMac, String mac, String separatorUUID, int unit, boolean isLock, boolean isWaitRelease, int remainder) {
        String useCentreMac = centreMac;
        if (TextUtils.isEmpty(useCentreMac)) {
            BleLogger.debug(TAG, "buildUuidQS1时mac为空");
            return null;
        }
        //去掉mac地址中的:
        String[] macStr = useCentreMac.split(":");
        if (macStr == null || macStr.length != 6) {
            BleLogger.debug(TAG, "buildUuidQS1时mac数据异常:" + useCentreMac);
            return null;
        }
        // mac is split with no empty check, so it must be non-null; only its last three groups are
        // used, reversed: "11:22:33:44:55:66" gives "665544".
        String[] macAppStr = mac.split(":");
        if (macAppStr == null || macAppStr.length != 6) {
            BleLogger.debug(TAG, "buildUuidQS1时APPmca数据异常:" + useCentreMac);
            return null;
        }
        String appMac = macAppStr[5] + macAppStr[4] + macAppStr[3];
        String uuid = "";
        for (int i = (macStr.length - 1); i >= 0; i--) {
            uuid += macStr[i];
        }
        uuid += separatorUUID;
        String typeStr = "";
        // Waiting-release takes precedence over lock. Remainder 3 with unit 1 gives 0x31 ("31"),
        // lock with unit 2 gives 0xF2 ("f2"), and otherwise unit is written as plain hex. The
        // first two cases keep only unit's low two bits, and the 0xff mask keeps only remainder's
        // low four bits.
        if (isWaitRelease) {
            typeStr = Integer.toHexString((remainder << 4 & 0xff) | (unit & 0x3));
        } else if (isLock) {
            typeStr = Integer.toHexString((unit & 0x3) | 0xF0);
        } else {
            typeStr = Integer.toHexString(unit);
        }
        BleLogger.debug(TAG, "unitStr:" + typeStr);
        if (typeStr.length() == 1) {
            typeStr = 0 + typeStr;
        }
        uuid += typeStr;
        uuid += appMac;
        // Current Unix seconds are appended least significant byte first, low 32 bits only:
        // 1700000000 = 0x6553F100 gives "00F15365".
        long time = Calendar.getInstance().getTimeInMillis() / 1000;
        uuid += String.format("%02X", (time) & 0xff);
        uuid += String.format("%02X", (time >> 8) & 0xff);
        uuid += String.format("%02X", (time >> 16) & 0xff);
        uuid += String.format("%02X", (time >> 24) & 0xff);
        // The string holds 12 + separator + 2 + 6 + 8 hex digits before the dashes are inserted.
        if (TextUtils.isEmpty(strToUuid(uuid))) {
            return null;
        }
        BleLogger.info(TAG, "buildUuidQS1时数据为:" + ConvertUtils.strToUuid(uuid));
        try {
            return UUID.fromString(strToUuid(uuid));
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.debug(TAG, "buildUuidQS1时总数据异常:" + uuid);
            return null;
        }
    }

    /**
     * 由于java只存在有符号整型,range from -2^31 to 2^31-1
     *
     * @param b
     * @return 整型
     */
    public static int unsignedByte(byte b) {
        // (byte)0xF0, which is -16, gives 240; results always fall in 0..255.
        return b & 0xff;//byte 和int 0xff 进行& or | 运算,结果是int型整数，高位为0，低位由byte类型整数填充
    }

    /**
     * 两个byte转成unsigned int
     *
     * @param highByte 高位
     * @param lowByte  低位
     * @return int值
     */
    public static int twoBytesToInt(byte highByte, byte lowByte) {
        // Big-endian: 0x01, 0x2C gives 256 + 44 = 300, in range 0..65535.
        return (unsignedByte(highByte) << 8) + unsignedByte(lowByte);
    }

    /**
     * 四个字节从高到低转为为自己的一个long
     *
     * @param highByte
     * @param highMiddleByte
     * @param lowMiddleByte
     * @param lowByte
     * @return uint
     */
    public static long fourBytesToLong(byte highByte, byte highMiddleByte, byte lowMiddleByte, byte lowByte) {
        // Only the top term is widened to long, because 0xFF << 24 as an int would go negative;
        // the lower terms fit in an int. 0xFF, 0, 0, 1 gives 4278190081.
        return ((long) unsignedByte(highByte) << 24) + (unsignedByte(highMiddleByte) << 16) + (unsignedByte(lowMiddleByte) << 8) + (unsignedByte(lowByte));
    }

    public static int[] toIntArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int[] intBytes = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // No masking here, so each value keeps its sign: 0xFF becomes -1, unlike unsignedByte.
            intBytes[i] = bytes[i];
        }
        return intBytes;
    }

    public static String toSpacedHexString(byte[] value) {
        if (null == value || 0 == value.length) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        for (int len = value.length; i < len; ++i) {
            // Every byte, including the last, is followed by a space: {1, 0xAB} gives "01 AB ".
            stringBuilder.append(String.format("%02X ", value[i]));
        }
        return stringBuilder.toString();
    }

    public static String toAsciiString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append((char) bytes[i]);
        }
        return stringBuffer.toString();
    }

    /**
     * Mac地址格式为 11:22:33:FF:FF:FF，要把他从String转成int[]格式进行存储
     */
    public static int[] macToIntArray(String mac) {
        // The result has one entry per colon group, not a fixed six; each group is parsed as hex,
        // so "11:22:33:FF:FF:FF" gives [17, 34, 51, 255, 255, 255], and non-hex text throws
        // NumberFormatException.
        String[] macParts = mac.split(":");
        int[] result = new int[macParts.length];
        for (int i = 0; i < macParts.length; i++) {
            result[i] = Integer.parseInt(macParts[i], 16);
        }

        return result;
    }

    public static byte[] toByteArray(List<Byte> list) {
        // A null or empty list gives null, not an empty array, and a null element throws
        // NullPointerException when unboxed.
        if (null == list || list.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[list.size()];
        for (int i = 0, size = bytes.length; i < size; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    /**
     * 切割一个数组成多个数组
     *
     * @param bytes
     * @param packetSize
     * @return
     */
    public static ArrayList<byte[]> splitArray(byte[] bytes, int firstSize, int packetSize) {
        // Input that fits in firstSize stays one chunk; otherwise there is one first chunk plus
        // the ceiling of the rest over packetSize. For example, length 50 with sizes 20/20: 30 /
        // 20 + 1 = 2, and the remainder 10 adds one, giving 3.
        int count = 1;
        if (bytes.length > firstSize) {
            count = (bytes.length - firstSize) / packetSize + 1;
            if ((bytes.length - firstSize) % packetSize != 0) {
                count++;
            }
        }
        ArrayList<byte[]> list = new ArrayList<>(count);
        if (count == 1) {
            // Adds the input array itself rather than a copy.
            list.add(bytes);
            return list;
        }
        int index = 0;
        int curSize;
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                curSize = firstSize;
            } else if (i == count - 1) {
                // The last chunk takes what is left after the first chunk and i-1 full packets:
                // length 50 at i = 2 gives 50 - 20 - 20 = 10; i is at least 1 here, so Math.abs
                // leaves i-1 unchanged.
                curSize = bytes.length - firstSize - Math.abs(i - 1) * packetSize;
            } else {
                curSize = packetSize;
            }
            byte[] subBytes = new byte[curSize];
            BleLogger.debug(TAG, "splitArray--size:" + curSize);
            System.arraycopy(bytes, index, subBytes, 0, subBytes.length);
            list.add(subBytes);
            // Advancing by each chunk's size keeps the chunks contiguous and non-overlapping in
            // the source.
            index += subBytes.length;
        }
        return list;
    }

    public static byte[] stringToBytes(String s) {
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Only the low 8 bits of each char are kept, with no charset: 'é' (0xE9) gives -23,
            // and chars above 0xFF lose their high byte.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    public static String strToUuid(String data) {
        // At least 20 characters are needed so that, after three inserts, position 23 still exists
        // for the fourth.
        if (TextUtils.isEmpty(data) || data.length() < 20) {
            BleLogger.debug(TAG, "strToUuid时数据异常:" + data);
            return "";
        }
        StringBuilder builder = new StringBuilder(data);
        // Each insert shifts later text by one, so positions 8, 13, 18 and 23 fall at original
        // offsets 8, 12, 16 and 20, giving groups 8-4-4-4-rest.
        builder.insert(8, "-");
        builder.insert(13, "-");
        builder.insert(18, "-");
        builder.insert(23, "-");
        return builder.toString();
    }
}
