package com.dravanex.scale.model;

import com.dravanex.scale.util.ConvertUtils;

import java.util.Date;

/**
 * One advertisement of a broadcast scale, read from the raw record. The manufacturer data starts
 * at byte 14 for type 120/121 (after 02 01 06, the name "QN-S3" and the company id) and at byte 7
 * for type 124 (QS1, after 02 01 06 1B FF and the company id), then:
 * <pre>
 * 121: [0..5] scale mac  [6] flags  [7..8] weight/100 kg  [9..10] resistance  [11] sequence
 *      [12] pending state (high nibble) and result (low nibble)  [13..14] model
 * 124: [0..1] AABB/AACC  [2..4] (free)  [5] flags  [6..7] weight/100 kg  [8..9] resistance
 *      [10] sequence  [11] pending  [12..14] mac of the paired phone, reversed (FFFFFF: none)
 *      [15] history index  [16] history total  [17..18] minutes since a history measurement
 *      [20..21] model
 * flags: bit 0 stable, bit 1 resistance supported, bit 2 history data, bits 4-5 scale state,
 *        bit 7 two-way (121)
 * </pre>
 */
public class BaseBroadcastData {
    private String scaleMac;
    private int flags;
    private double weight;
    private int resistance;
    private int measureSeq;
    private int pending;
    private int index;
    private int total;
    private Date measureTime;

    /** Null when the record is too short for the type. */
    public static BaseBroadcastData parse(byte[] data, int type) {
        int base = type == 124 ? 7 : 14;
        if (data == null || data.length < base + (type == 124 ? 22 : 15)) {
            return null;
        }
        BaseBroadcastData result = new BaseBroadcastData();
        int offset = type == 124 ? base - 1 : base;
        if (type == 124) {
            result.scaleMac = String.format("%02X%02X%02X", data[base + 14], data[base + 13], data[base + 12]);
            result.index = data[base + 15] & 0xFF;
            result.total = data[base + 16] & 0xFF;
            int minutes = ConvertUtils.twoBytesToInt(data[base + 17], data[base + 18]);
            result.measureTime = new Date(System.currentTimeMillis() - minutes * 60000L);
        } else {
            result.scaleMac = String.format("%02X%02X%02X%02X%02X%02X", data[base], data[base + 1], data[base + 2],
                    data[base + 3], data[base + 4], data[base + 5]);
        }
        result.flags = data[offset + 6] & 0xFF;
        result.weight = ConvertUtils.twoBytesToInt(data[offset + 7], data[offset + 8]) / 100.0;
        result.resistance = ConvertUtils.twoBytesToInt(data[offset + 9], data[offset + 10]);
        result.measureSeq = data[offset + 11] & 0xFF;
        result.pending = data[offset + 12] & 0xFF;
        return result;
    }

    public String getScaleMac() { return scaleMac; }
    public boolean isStable() { return (flags & 1) == 1; }
    public boolean isResistanceSupported() { return (flags >> 1 & 1) == 1; }
    public boolean isHistoryData() { return (flags >> 2 & 1) == 1; }
    public int getScaleState() { return flags >> 4 & 3; }
    public double getWeight() { return weight; }
    public int getResistance() { return resistance; }
    public int getMeasureSeq() { return measureSeq; }
    public int getPendingState() { return pending >> 4; }
    public int getPendingResult() { return pending & 0xF; }
    public int getIndex() { return index; }
    public int getTotal() { return total; }
    public Date getMeasureTime() { return measureTime; }
}
