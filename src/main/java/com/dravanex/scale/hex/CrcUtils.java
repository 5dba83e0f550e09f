package com.dravanex.scale.hex;

import java.util.Arrays;

/**
 * Firmware for a GATT scale's update, cut into 20-byte packets: index (little-endian), 16
 * firmware bytes (0xFF-padded) and the CRC-16 of those 18 bytes. After the last packet comes a
 * check packet with the CRC of the whole image.
 */
public class CrcUtils {
    private byte[] firmware;
    private int next;

    /** CRC-16 (polynomial 0xA001 reflected, start 0xFFFF) of len bytes from off. */
    public static int calcCrc(byte[] data, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    public static int calcSectorCrc(byte[] sector) {
        return calcCrc(sector, 0, sector.length);
    }

    public void loadFirmware(byte[] firmware) {
        this.firmware = firmware;
        next = 0;
    }

    public int getPacketCount() {
        return firmware == null ? 0 : (firmware.length + 15) / 16;
    }

    public boolean hasNextPacket() {
        return next < getPacketCount();
    }

    public byte[] nextPacket() {
        byte[] packet = new byte[20];
        Arrays.fill(packet, 2, 18, (byte) 0xFF);
        System.arraycopy(firmware, next * 16, packet, 2, Math.min(16, firmware.length - next * 16));
        packet[0] = (byte) next;
        packet[1] = (byte) (next >> 8);
        writePacketValue(packet, calcCrc(packet, 0, 18));
        next++;
        return packet;
    }

    /** True once the last packet was handed out. */
    public boolean isBlockComplete() {
        return firmware != null && next == getPacketCount();
    }

    public int getBlockCrc() {
        return calcSectorCrc(firmware);
    }

    /** The value in the last two bytes of a packet (little-endian). */
    public int readPacketValue(byte[] packet) {
        return (packet[packet.length - 2] & 0xFF) | (packet[packet.length - 1] & 0xFF) << 8;
    }

    public void writePacketValue(byte[] packet, int value) {
        packet[packet.length - 2] = (byte) value;
        packet[packet.length - 1] = (byte) (value >> 8);
    }

    public void release() {
        firmware = null;
    }
}
