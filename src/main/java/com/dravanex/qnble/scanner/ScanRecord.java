package com.dravanex.qnble.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The raw advertising record of a device and the fields read from its AD structures
 * (length, type, data...).
 */
public class ScanRecord implements Serializable {
    private final byte[] bytes;

    public ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Manufacturer data (type 0xFF): company id (little-endian) to the bytes after it. */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        SparseArray<byte[]> result = new SparseArray<>();
        for (byte[] field : fields(0xFF)) {
            if (field.length >= 2) {
                result.put((field[0] & 0xFF) | ((field[1] & 0xFF) << 8), Arrays.copyOfRange(field, 2, field.length));
            }
        }
        return result;
    }

    /** 16-bit service UUIDs (types 0x02, 0x03). */
    public List<ParcelUuid> getServiceUuids() {
        List<ParcelUuid> uuids = new ArrayList<>();
        List<byte[]> all = fields(0x02);
        all.addAll(fields(0x03));
        for (byte[] field : all) {
            for (int i = 0; i + 1 < field.length; i += 2) {
                int uuid16 = (field[i] & 0xFF) | ((field[i + 1] & 0xFF) << 8);
                uuids.add(new ParcelUuid(UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", uuid16))));
            }
        }
        return uuids;
    }

    /** Complete or shortened local name (types 0x09, 0x08). */
    public String getDeviceName() {
        List<byte[]> names = fields(0x09);
        names.addAll(fields(0x08));
        return names.isEmpty() ? null : new String(names.get(0));
    }

    private List<byte[]> fields(int type) {
        List<byte[]> result = new ArrayList<>();
        int i = 0;
        while (bytes != null && i < bytes.length && bytes[i] != 0) {
            int length = bytes[i] & 0xFF;
            if (i + length >= bytes.length) {
                break;
            }
            if ((bytes[i + 1] & 0xFF) == type) {
                result.add(Arrays.copyOfRange(bytes, i + 2, i + 1 + length));
            }
            i += length + 1;
        }
        return result;
    }
}
