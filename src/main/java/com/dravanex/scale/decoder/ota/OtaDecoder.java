/*
 * Sends a firmware image to the scale over extended characteristics. The image is cut into sectors
 * of up to 4096 bytes at construction, and startOta sends command 1 with the image size on
 * characteristic 22. A start acknowledgement with status 0 starts a worker thread that streams
 * each sector as small packets on characteristic 20. Each packet waits for onCharacteristicWrite
 * to report its write done, and each sector waits for an acknowledgement from ackQueue, which
 * writeToCharacteristic fills. setSectorSize must be called before the start acknowledgement
 * arrives.
 */
package com.dravanex.scale.decoder.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.hex.CrcUtils;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.protocol.BaseScaleDevice;
import com.dravanex.scale.util.ConvertUtils;
import com.dravanex.scale.uuid.ExtraBleUuids;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class OtaDecoder extends BaseScaleDevice implements OtaCallback {

    private byte[] firmware;
    /**
     * Packet size on characteristic 20. Each packet spends 3 bytes on its header, leaving
     * sectorSize - 3 bytes for data and the CRC.
     */
    private int sectorSize;
    private OtaListener listener;

    /**
     * Filled with characteristic-20 replies by onDataReceived and drained by the worker, one reply
     * per sector, in arrival order.
     */
    private LinkedBlockingQueue<byte[]> ackQueue = new LinkedBlockingQueue<>();
    /**
     * Lock and condition that hold the worker until the write of its current packet completes.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Condition ackCondition = lock.newCondition();

    private ArrayList<byte[]> sectors = new ArrayList<>();

    public OtaDecoder(BleScale bleScale, byte[] firmware, OtaListener callback) {
        super(bleScale, null, callback);
        this.firmware = firmware;
        this.listener = callback;
        splitFirmware();
    }

    @Override
    public void startOta() {
        // The image length goes out as 4 little-endian bytes: 10000 bytes (0x2710) becomes 10 27
        // 00 00.
        int size = firmware.length;
        byte[] data = new byte[4];
        data[0] = (byte) (size & 0xFF);
        data[1] = (byte) ((size >> 8) & 0xFF);
        data[2] = (byte) ((size >> 16) & 0xFF);
        data[3] = (byte) ((size >> 24) & 0xFF);

        byte[] packet = buildPacket(1, data);
        BleLogger.info("OTADecoderImpl", "postCommandStart: " + ConvertUtils.toSpacedHexString(packet));
        listener.onStartSent();

        listener.sendOtaData(ExtraBleUuids.extendedCharacteristic22, packet);
    }

    @Override
    public void onDataReceived(UUID characteristicUUID, byte[] data) {
        writeToCharacteristic(characteristicUUID, data);
    }

    @Override
    public void writeToCharacteristic(UUID characteristicUUID, byte[] data) {
        // Characteristic 20 carries sector acknowledgements and 22 carries command responses; data
        // on 21 and 23 is ignored.
        if (ExtraBleUuids.extendedCharacteristic20.equals(characteristicUUID)) {
            ackQueue.add(data);
        } else if (ExtraBleUuids.extendedCharacteristic21.equals(characteristicUUID)) {

        } else if (ExtraBleUuids.extendedCharacteristic22.equals(characteristicUUID)) {
            parseCommandPacket(data);
        } else if (ExtraBleUuids.extendedCharacteristic23.equals(characteristicUUID)) {

        }
    }

    /**
     * 解析固件发送后的响应数据
     *
     * @param data 接收到的固件的response
     */
    private void parseCommandPacket(byte[] data) {
        // The command id is little-endian in bytes 0 and 1. Only id 3 is handled: its sub-command
        // id and error code follow in bytes 2-3 and 4-5, in the same layout.
        int cmd = data[0] & 0xFF | ((data[1] << 8) & 0xFF00); //分主命令，子命令
        BleLogger.info("OTADecoderImpl", "parseCommandPacket id：" + cmd);
        if (cmd == 3) {
            int subCommandID = data[2] & 0xFF | ((data[3] << 8) & 0xFF00);//子命令
            int errorCode = data[4] & 0xFF | ((data[5] << 8) & 0xFF00);//错误码
            BleLogger.info("OTADecoderImpl", "parseCommandPacket ackId：" + subCommandID);
            BleLogger.info("OTADecoderImpl", "parseCommandPacket ackStatus：" + errorCode);
            if (subCommandID == 1) {
                //开始吧
                receiveCommandStartAck(errorCode);
            } else if (subCommandID == 2) {
                //结束了
                receiveCommandEndAck(errorCode);
            }
        }
    }

    private void splitFirmware() {
        sectors.clear();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(firmware);
            // ByteArrayInputStream fills the whole buffer while data remains, so every sector
            // except the last is 4096 bytes. A 10000-byte image gives 4096, 4096 and 1808, and an
            // empty image gives no sectors, so the worker would go straight to the end command.
            byte[] bytes = new byte[4 * 1024];
            int read;
            while ((read = bais.read(bytes)) != -1) {
                byte[] chunk = Arrays.copyOf(bytes, read);
                sectors.add(chunk);
            }
        } catch (IOException e) {
            e.printStackTrace();
            BleLogger.info("OTADecoderImpl", "IOException: " + e.toString());
        }
    }


    private byte[] buildPacket(int command, byte[] data) {
        // Command packets are fixed at 20 bytes: the id little-endian in bytes 0-1, data from byte
        // 2, and the CRC of bytes 0-17 in bytes 18-19. Data can therefore hold at most 16 bytes,
        // and unused bytes stay zero.
        byte[] packet = new byte[20];
        packet[0] = (byte) (command & 0xFF);
        packet[1] = (byte) ((command >> 8) & 0xFF);
        System.arraycopy(data, 0, packet, 2, data.length);
        int crc = CrcUtils.calcCrc(packet, 0, 18);
        packet[18] = (byte) (crc & 0xFF);
        packet[19] = (byte) ((crc >> 8) & 0xFF);
        return packet;
    }


    private void receiveCommandEndAck(int status) {
        BleLogger.info("OTADecoderImpl", "receiveCommandEndAck: " + status);
        // Only a non-zero status is reported, since postCommandEnd has already announced the end.
        if (status != 0) {
            listener.onSectorFailed();
        }
    }

    private void postCommandEnd() {
        BleLogger.debug("OTADecoderImpl", "postCommandEnd");
        byte[] packet = buildPacket(2, new byte[0]);
        BleLogger.info("OTADecoderImpl", "postCommandEnd: " + ConvertUtils.toSpacedHexString(packet));
        // Progress 100 and onTransferDone are reported before the end command is sent, not after
        // its acknowledgement.
        listener.onProgress(100);
        listener.onTransferDone();
        listener.sendOtaData(ExtraBleUuids.extendedCharacteristic22, packet);
    }

    /**
     * 开始发固件
     *
     * @param status 为0表示成功
     */
    private void receiveCommandStartAck(int status) {
        BleLogger.info("OTADecoderImpl", "receiveCommandStartAck: " + status);
        // 启动线程写入数据
        if (status == 0) {
            // Runs on its own thread so that onDataReceived can return while the transfer blocks,
            // waiting for later write completions and sector acknowledgements.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        postOtaFileData();
                    } catch (IOException e) {
                        e.printStackTrace();
                        BleLogger.info("OTADecoderImpl", "receiveCommandStartAck IOException: " + e.toString());
                    }
                }
            });
            executor.shutdown();
        }
    }

    private boolean waitSectorAck(int sectorIndex) {
        boolean ret = false;
        try {
            // Blocks until a characteristic-20 reply arrives; an interrupt returns false, which
            // fails the transfer.
            byte[] ack = ackQueue.take();
            BleLogger.debug("OTADecoderImpl", "takeSectorAck: Got index: " + sectorIndex);
            BleLogger.debug("OTADecoderImpl", "takeSectorAck: Got data: " + ConvertUtils.toSpacedHexString(ack));

            // Sector index in bytes 0-1 and status in bytes 2-3, both little-endian; only a
            // matching index with status 0 counts as success.
            int ackSectorIndex = ack[0] & 0xFF | ((ack[1] << 8) & 0xFF00);
            if (ackSectorIndex != sectorIndex) {
                BleLogger.debug("OTADecoderImpl", "takeSectorAck: Receive error index: " + ackSectorIndex + " expect: " + sectorIndex);
                ret = false;
            } else {
                int status = ack[2] & 0xFF | ((ack[3] << 8) & 0xFF00);
                BleLogger.debug("OTADecoderImpl", "takeSectorAck: index= " + ackSectorIndex + ", status= " + status);
                ret = status == 0;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            BleLogger.info("OTADecoderImpl", "takeSectorAck InterruptedException: " + e.toString());
        }
        return ret;
    }

    private void postOtaFileData() throws IOException {
        int sectorCount = sectors.size();
        BleLogger.info("OTADecoderImpl", "postOTAFileData: sector size = " + sectorCount);
        // The 3-byte packet header is left out of the buffer, so sectorSize must be set before
        // this runs.
        byte[] buffer = new byte[sectorSize - 3];

        int i = 0;
        while (i < sectorCount) {
            byte[] sector = sectors.get(i);
            ByteArrayInputStream stream = new ByteArrayInputStream(sector);
            int packageIndex = 0;
            while (true) {
                // A rest that fits one packet but not with the CRC leaves its last bytes to a
                // final packet of its own, so no packet outgrows the sector size.
                int read = stream.read(buffer, 0, stream.available() > buffer.length - 2
                        && stream.available() <= buffer.length ? buffer.length - 2 : buffer.length);
                BleLogger.debug("OTADecoderImpl", "postOTAFileData: read的值：" + read);
                // read returns -1 only after the sector's last packet, so the sector
                // acknowledgement is awaited once per sector.
                if (read == -1) {
                    boolean postSectorSuc = waitSectorAck(i);
                    BleLogger.debug("OTADecoderImpl", "postOTAFileData: postSectorSuc= " + postSectorSuc);
                    if (postSectorSuc) {
                        // Progress uses integer division before i advances, so a 3-sector image
                        // reports 0, 33 and 66, then 100 from postCommandEnd.
                        listener.onProgress(100 * i / sectorCount);
                        i++;
                        break;
                    } else {
                        // Stops the transfer; no end command follows a failed sector.
                        listener.onSectorFailed();
                        return;
                    }
                } else {
                    // The final 1808-byte sector of a 10000-byte image, at 17 data bytes per
                    // packet, goes out as packets 0 to 105, then a 6-byte packet -1 with the CRC.
                    int crc = 0;
                    // The last packet of a sector gets index -1 and the sector CRC. With 17 data
                    // bytes per packet, a 4096-byte sector goes out as indices 0 to 240, the last
                    // of them 15 bytes, then a final 1-byte packet.
                    if (stream.available() == 0) {
                        // 扇区最后一包，附带整个扇区的crc
                        packageIndex = -1;
                        crc = CrcUtils.calcSectorCrc(sector);
                    }
                    // Blocks until the write completes; the result is only logged.
                    boolean wrote = writeOtaFile(buffer, read, i, packageIndex, crc);
                    BleLogger.debug("OTADecoderImpl", "postOTAFileData: wrote= " + wrote);
                    listener.onSectorWritten();
                    packageIndex++;
                }
            }
        }
        postCommandEnd();
    }

    /**
     * Wakes the worker waiting in writeOtaFile; called for each completed write on characteristic
     * 20.
     */
    private void signalAck() {
        lock.lock();
        ackCondition.signal();
        lock.unlock();
    }

    private boolean writeOtaFile(byte[] buffer, int dataSize, int fileSector, int packageIndex, int dataCRC) {

        BleLogger.info("OTADecoderImpl", "writeOTAFile: dataLength= " + dataSize);
        BleLogger.info("OTADecoderImpl", "writeOTAFile: index= " + fileSector);
        BleLogger.info("OTADecoderImpl", "writeOTAFile: sequence= " + packageIndex);
        BleLogger.info("OTADecoderImpl", "writeOTAFile: crc= " + dataCRC);

        boolean ret = false;

        // Taken before sending, so a completion that arrives at once waits in signalAck until
        // await releases the lock, instead of signalling no one.
        lock.lock();

        // Layout is sector index little-endian in bytes 0-1, packet number in byte 2 (-1 becomes
        // 0xFF), then the data. The last packet adds the sector CRC little-endian in its final 2
        // bytes, so 15 data bytes make a 20-byte packet.
        int otaDataLength = 3 + dataSize;
        if (packageIndex == -1) {
            otaDataLength += 2;
        }
        byte[] otaData = new byte[otaDataLength];
        otaData[0] = (byte) (fileSector & 0xFF);
        otaData[1] = (byte) ((fileSector >> 8) & 0xFF);
        otaData[2] = (byte) (packageIndex);
        System.arraycopy(buffer, 0, otaData, 3, dataSize);
        if (packageIndex == -1) {
            otaData[otaDataLength - 2] = (byte) (dataCRC & 0xFF);
            otaData[otaDataLength - 1] = (byte) ((dataCRC >> 8) & 0xFF);
        }
        BleLogger.info("OTADecoderImpl", "writeOTAFile: otaData= " + ConvertUtils.toSpacedHexString(otaData));

        listener.sendOtaData(ExtraBleUuids.extendedCharacteristic20, otaData);

        try {
            // Keeps one packet in flight: the worker resumes only when a write on characteristic
            // 20 is reported.
            ackCondition.await();
            ret = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            BleLogger.debug("OTADecoderImpl", "writeBin: InterruptedException");
        }

        lock.unlock();

        return ret;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        // Writes on other characteristics, such as commands on 22, do not wake the worker.
        if (ExtraBleUuids.extendedCharacteristic20.equals(uuid)) {
            signalAck();
        }
    }

    @Override
    public void setSectorSize(int size) {
        this.sectorSize = size;
    }

    @Override
    public void sendMeasureData(UUID characteristicUUID, double bodyfat, int bodyfatLevel, double bmi, int bmiLevel) {
    }
}
