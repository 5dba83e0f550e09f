/*
 * Formats bytes as uppercase two-digit hex pairs through a Formatter that writes into one
 * StringBuilder; null or empty input gives an empty string.
 */
package com.dravanex.scale.hex;

import java.util.Formatter;

public final class HexUtils {

    public static String toHex(byte[] bytes, String split) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        formatter.format("%02X", bytes[0]);
        for (int i = 1; i < bytes.length; ++i) {
            // A blank separator is skipped, so {0x0A, 0xFF} with "-" gives "0A-FF" but with " "
            // gives "0AFF".
            if (split != null && !split.trim().isEmpty()) {
                sb.append(split);
            }
            formatter.format("%02X", bytes[i]);
        }
        formatter.flush();
        formatter.close();
        return sb.toString();
    }
}
