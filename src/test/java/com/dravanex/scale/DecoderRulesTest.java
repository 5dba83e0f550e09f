/*
 * Unit tests for the decoding rules beneath the scale flows, each calling one SDK class directly.
 * A dynamic proxy implements DecoderCallback and records every call the decoder makes, and arg()
 * reads those records back; bytes() lets frames be written as unsigned numbers. The cases cover
 * GATT frame weights and their divisor, command packet sums, advertisement layouts, body
 * composition from resistances and firmware packet CRCs.
 */
package com.dravanex.scale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.decoder.BleScaleDecoderImpl;
import com.dravanex.scale.decoder.DecoderCallback;
import com.dravanex.scale.decoder.YolandaDecoder;
import com.dravanex.scale.hex.CrcUtils;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.protocol.CommandPacketBuilder;
import com.dravanex.scale.util.ScaleBleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import devices.ScaleDevice;

/** Rules the scale jobs rest on: frames to weights, checksums, unit bytes, advertisement layouts, body composition. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecoderRulesTest {
    private final List<Object[]> calls = new ArrayList<>();
    private final DecoderCallback callback = (DecoderCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{DecoderCallback.class}, (proxy, method, args) -> {
                // Each call is kept as name, last argument, first argument, the order arg()
                // indexes as 0, 1, 2.
                calls.add(new Object[]{method.getName(), args == null ? null : args[args.length - 1], args == null ? null : args[0]});
                // Methods returning boolean get false, and all others get null.
                return method.getReturnType() == boolean.class ? false : null;
            });

    private Object arg(String method, int index) {
        // Returns the first recorded call of that name, so tests clear calls before checking the
        // same method a second time.
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                return call[index];
            }
        }
        return null;
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 175 becomes the byte 0xAF.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void gattFramesDecodeToWeightsWithTheDivisorTheInfoFrameSets() {
        BleScaleDecoderImpl decoder = new BleScaleDecoderImpl(ScaleDevices.scale(100), ScaleDevices.user(), callback);
        // The info frame's byte at index 10 is 0x00 here and 0x01 below; the weight frame carries
        // 725 and then 30000 as big-endian bytes, read as 72.5 and 30.0, so the divisor moves from
        // 10 to 1000.
        decoder.onDataReceived(UUID.randomUUID(), bytes(0x12, 15, 32, 0, 0, 0, 0, 0, 0, 0, 0x00, 0, 0, 0, 0));
        decoder.onDataReceived(UUID.randomUUID(), bytes(0x10, 7, 32, 725 >> 8, 725 & 0xFF, 0, 0));
        assertEquals(72.5, (Double) arg("onWeightUpdate", 2), 0.001);
        calls.clear();
        decoder.onDataReceived(UUID.randomUUID(), bytes(0x12, 15, 32, 0, 0, 0, 0, 0, 0, 0, 0x01, 0, 0, 0, 0));
        decoder.onDataReceived(UUID.randomUUID(), bytes(0x10, 7, 32, 30000 >> 8, 30000 & 0xFF, 0, 0));
        assertEquals(30.0, (Double) arg("onWeightUpdate", 2), 0.001);
    }

    @Test
    public void packetsCarryLengthAndSumAndTheUnitFlag() {
        // 0x32 + 0x04 + 0x01 = 0x37: command, total length 4, payload, then the sum.
        assertArrayEquals(bytes(0x32, 0x04, 0x01, 0x37), CommandPacketBuilder.buildPacket(0x32, 0x01));
        YolandaDecoder decoder = new YolandaDecoder(ScaleDevices.scale(1), ScaleDevices.user(), callback);
        // The unit lives in a shared config singleton, so it is set back to 1 at the end for other
        // tests.
        com.dravanex.scale.callback.ScaleConfigHolder.getInstance().getConfig().setUnit(8);
        decoder.onDataReceived(UUID.randomUUID(), bytes(0x12, 10, 5, 0, 0, 0, 0, 0, 0, 0));
        // The decoder answers the 0x12 frame by writing a frame through the callback; index 1 is
        // writeData's last argument, the bytes.
        byte[] info = (byte[]) arg("writeData", 1);
        assertArrayEquals(bytes(0x13, 8, 5, 175, 30, 0, 2), java.util.Arrays.copyOf(info, 7));
        com.dravanex.scale.callback.ScaleConfigHolder.getInstance().getConfig().setUnit(1);
    }

    @Test
    public void advertisementsGiveScaleTypeAndReadings() {
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ScaleDevices.MAC);
        byte[] qn = ScaleDevice.broadcastScale(device, 55.5, true, 9).getScanRecord().getBytes();
        assertEquals(121, ScaleBleUtils.getScaleType(new ScanResult(ScaleDevices.MAC, -50, qn)));
        // Clearing the top bit of byte 20 turns type 121 into 120, and changing byte 13 makes the
        // record unrecognised (-1).
        qn[20] &= 0x7F;
        assertEquals(120, ScaleBleUtils.getScaleType(new ScanResult(ScaleDevices.MAC, -50, qn)));
        qn[13] = 0x02;
        assertEquals(-1, ScaleBleUtils.getScaleType(new ScanResult(ScaleDevices.MAC, -50, qn)));
        byte[] kitchen = ScaleDevice.kitchenScale(device, 1, true, 1).getScanRecord().getBytes();
        assertEquals(123, ScaleBleUtils.getScaleType(new ScanResult(ScaleDevices.MAC, -50, kitchen)));

        BaseBroadcastData data = BaseBroadcastData.parse(ScaleDevice.broadcastScale(device, 55.5, true, 9).getScanRecord().getBytes(), 121);
        assertEquals(55.5, data.getWeight(), 0.001);
        assertTrue(data.isStable() && data.isResistanceSupported());
        assertEquals(9, data.getMeasureSeq());
        assertEquals("C40A11223344", data.getScaleMac());
        // Twenty zero bytes are not a valid record and parse to null.
        assertNull(BaseBroadcastData.parse(new byte[20], 121));
    }

    @Test
    public void bodyCompositionDependsOnResistanceAndMethod() {
        BleScaleData byMethod3 = data(400, 380);
        byMethod3.init(3, ScaleDevices.user());
        BleScaleData byMethod5 = data(400, 380);
        byMethod5.init(5, ScaleDevices.user());
        // 70 kg at 175 cm: 70 / (1.75 squared) is about 22.86, shown as 22.9.
        assertEquals(22.9, byMethod3.getBmi(), 0.05);
        // The same resistances give different body fat under methods 3 and 5.
        assertNotEquals(byMethod3.getBodyfat(), byMethod5.getBodyfat(), 0.01);
        assertTrue(byMethod3.getBodyfat() > 10 && byMethod3.getBodyfat() < 30);
        BleScaleData weightOnly = data(0, 0);
        weightOnly.init(3, ScaleDevices.user());
        assertEquals(0, weightOnly.getBodyfat(), 0);
        assertEquals(4, byMethod3.calcBodyShape(15, 22, 1));
        assertEquals(6, byMethod3.calcBodyShape(35, 30, 0));
    }

    private static BleScaleData data(int r50, int r500) {
        BleScaleData data = new BleScaleData();
        data.setWeight(70);
        data.setResistance50(r50);
        data.setResistance500(r500);
        return data;
    }

    @Test
    public void firmwarePacketsCarryIndexAndCrc() {
        CrcUtils crc = new CrcUtils();
        crc.loadFirmware(new byte[40]);
        assertEquals(3, crc.getPacketCount());
        crc.nextPacket();
        byte[] second = crc.nextPacket();
        assertFalse(crc.isBlockComplete());
        assertEquals(1, second[0]);
        // The value read back from a packet equals a CRC over its first 18 bytes.
        assertEquals(CrcUtils.calcCrc(second, 0, 18), crc.readPacketValue(second));
        byte[] last = crc.nextPacket();
        assertTrue(crc.isBlockComplete());
        // The firmware is all zero, so the 0xFF at index 10 of the last packet comes from filling,
        // not from the image.
        assertEquals((byte) 0xFF, last[10]);
        // A fixed input with a known result pins the CRC algorithm.
        assertEquals(0x4B37, CrcUtils.calcCrc("123456789".getBytes(), 0, 9));
    }
}
