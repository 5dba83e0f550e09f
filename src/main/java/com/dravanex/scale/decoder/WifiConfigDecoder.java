/*
 * Drives Wi-Fi provisioning of a scale as a request-and-acknowledge exchange. configWifi checks
 * the network name and password, splits both into chunks and posts sendRunnable, which sends start
 * command 96 and resends it every 400 ms until the scale answers with 97. Each reply then releases
 * the next chunk through sendChunk: 97 and 99 for name chunks, 101 and 103 for password chunks.
 * chunkIndex is shared by both phases, and command 100 opens the password phase once the last name
 * chunk is acknowledged. A 104 result is confirmed with 105, and a status byte other than 0x01
 * ends the flow with state 21.
 */
package com.dravanex.scale.decoder;

import android.text.TextUtils;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.callback.WifiConfigCallback;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.protocol.CommandPacketBuilder;
import com.dravanex.scale.uuid.ScaleBleUuids;
import com.dravanex.scale.util.ConvertUtils;

import java.util.ArrayList;
import java.util.UUID;

public class WifiConfigDecoder extends BleScaleDecoderImpl implements WifiConfigCallback {
    /**
     * 分包后的 ssid 列表
     */
    private ArrayList<byte[]> ssidChunks;

    //当前打包的下标
    private int chunkIndex;

    /**
     * 分包后的 pwd 列表
     */
    private ArrayList<byte[]> passwordChunks;

    /**
     * Sent with command 100 at the start of the password phase, together with pairMode, which
     * holds configWifi's token argument.
     */
    private int encryptMode;
    private int pairMode;

    /**
     * Remaining sends of command 96. configWifi and every 97 reply reset it to 3, so one start is
     * sent at most three times.
     */
    private int retryCount = 3;

    /**
     * 发送启动wifi配网的命令，最多发送三次
     */
    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            // With 3 retries the command goes out at 0, 400 and 800 ms, and the run at 1200 ms
            // finds the count at zero and reports state 21 instead of sending again.
            if (retryCount <= 0) {
                BleLogger.log("已经发送了三次启动wifi配网的命令了");
                updateState(21);
                return;
            }
            chunkIndex = 0;//从第0包开始
            // Command 96 carries the number of name chunks, so the scale knows how many 98 packets
            // follow.
            byte[] command = CommandPacketBuilder.buildPacket(96, ssidChunks.size());
            callback.writeData(null, command);
            --retryCount;
            // Reposts itself so that a missing 97 reply leads to a resend; the 97 handler removes
            // it.
            handler.postDelayed(sendRunnable, 400);
        }
    };

    public WifiConfigDecoder(BleScale bleScale, BleUser bleUser, DecoderCallback callback) {
        super(bleScale, bleUser, callback);
    }

    @Override
    public void onDataReceived(UUID characteristicUUID, byte[] data) {
        super.onDataReceived(characteristicUUID, data);
        if (data == null) {
            return;
        }

        // 电量characteristic的单字节数据不处理
        if (characteristicUUID.equals(ScaleBleUuids.batteryLevelCharacteristic)
                && data.length == 1) {
            return;
        }

        // The first byte selects the step, and data[2] holds the reply status: 0x01 lets the flow
        // go on, and any other value reports state 21 (104 and 108 map it to states of their own).
        byte command = data[0];
        switch (command) {

            case 97:
                retryCount = 3;//发送成功后，重置为3
                // The start was answered, so the retry timer is cancelled before the first name
                // chunk goes out.
                handler.removeCallbacks(sendRunnable);
                if (data[2] == 0x01) {
                    sendChunk(characteristicUUID, true);
                } else {
                    updateState(21);
                }
                break;

            case 99:
                if (data[2] == 0X01) {
                    ArrayList<byte[]> temp = ssidChunks;
                    // A chunkIndex of 0 means no name chunk has been sent, so the reply is
                    // ignored. With two name chunks, 97 sends chunk 1 (chunkIndex 1), the first 99
                    // sends chunk 2 (chunkIndex 2), and the second 99 finds chunkIndex equal to
                    // the size and starts the password phase.
                    if (temp != null && chunkIndex != 0) {
                        if (chunkIndex == temp.size()) {
                            //wifi名字的所有包都已发送，开始发送wifi密码
                            BleLogger.debug("DoubleDecoderImpl", "发送所有设置wifi名字的命令");
                            ArrayList<byte[]> pwdTemp = passwordChunks;
                            if (pwdTemp != null && !pwdTemp.isEmpty()) {
                                chunkIndex = 0;
                                // Resets chunkIndex so that password chunks are numbered from 1
                                // again; command 100 announces their count with the encryption and
                                // pair values.
                                byte[] startPassword = CommandPacketBuilder.buildPacket(100, passwordChunks.size(), encryptMode, pairMode);
                                callback.writeData(characteristicUUID, startPassword);
                            } else {
                                updateState(21);
                            }
                        } else {
                            //分包发送
                            sendChunk(characteristicUUID, true);
                        }
                    }
                } else {
                    updateState(21);
                }
                break;

            case 101:
                if (data[2] == 0X01) {
                    //发送第一包Wi-Fi密码
                    sendChunk(characteristicUUID, false);
                } else {
                    updateState(21);
                }
                break;

            case 103:
                if (data[2] == 0X01) {
                    ArrayList<byte[]> temp = passwordChunks;
                    if (temp != null && chunkIndex != 0) {
                        // Once chunkIndex reaches the count, nothing more is sent from this
                        // branch.
                        if (chunkIndex == temp.size()) {
                            //发送所有包之后才会到这里
                            BleLogger.debug("DoubleDecoderImpl", "发送所有设置wifi秘钥的命令");
                        } else {
                            //分包发送
                            sendChunk(characteristicUUID, false);
                        }
                    }
                } else {
                    updateState(21);
                }
                break;

            case 108:
                if (data[2] == 0X01) {
                    updateState(24);
                } else {
                    updateState(25);
                }
                break;

            case 104:
                if (data[2] == 0X01) {
                    updateState(22);
                } else {
                    updateState(21);
                }
                // The scale's status byte is echoed back in command 105 whether the result was
                // accepted or not.
                byte[] confirm = CommandPacketBuilder.buildPacket(105, data[2]);
                callback.writeData(characteristicUUID, confirm);
                break;

            case 18:
                if (data.length < 15) {
                    return;
                }

                // Takes the top bit of data[10]. Sign extension of >> on a byte still leaves 1 in
                // bit 0 when that bit is set: 0x80 gives -1, and -1 & 1 is 1.
                int val = data[10] >> 7 & 0x01;

                if (val == 1) {
                    // WIFI 开关开
                } else {
                    // WIFI 开关关
                    updateState(23);
                }
                break;

            default:
                break;

        }
    }

    /**
     * 分包发送wifi名字或者wifi密码数据
     *
     * @param characteristicUUID uuid
     * @param isSsid             是否是wifi名字
     */
    private void sendChunk(UUID characteristicUUID, boolean isSsid) {
        // Sends the chunk at chunkIndex from the chosen list and then advances chunkIndex, so each
        // reply releases exactly one chunk. Name chunks go out as command 98 and password chunks
        // as 102, numbered from 1 as chunkIndex + 1.
        int flag;
        ArrayList<byte[]> chunks;
        if (isSsid) {
            flag = 98;
            chunks = ssidChunks;
        } else {
            flag = 102;
            chunks = passwordChunks;
        }

        if (chunks == null || chunks.isEmpty()) {
            BleLogger.info("DoubleDecoderImpl", "构建WIFI配网命令数据异常");
            return;
        }

        // An index past the end sends nothing and leaves chunkIndex unchanged.
        if (chunkIndex > chunks.size() - 1) {
            BleLogger.info("DoubleDecoderImpl", "构建WIFI配网命令条数异常");
            return;
        }
        byte[] chunk = chunks.get(chunkIndex);
        int[] intData = ConvertUtils.toIntArray(chunk);
        byte[] packetData = CommandPacketBuilder.buildPacket(flag, chunkIndex + 1, intData);
        callback.writeData(characteristicUUID, packetData);
        chunkIndex++;
    }


    /**
     * @param ssid        wifi 名称
     * @param pwd         wifi 密码，为空时使用默认密码
     * @param encryptMode 加密模式
     * @param token       随密码起始命令一起发送的参数
     * @return 参数是否有效并已开始配网
     */
    @Override
    public boolean configWifi(String ssid, String pwd, int encryptMode, int token) {
        // A null name is rejected with state 201 before anything is sent; an empty name passes
        // this check.
        if (ssid == null) {
            updateState(201);
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            pwd = "12345678";
        }

        // Limits are checked on the bytes encoded by getBytes with the platform charset, not on
        // characters, so a name with multi-byte characters can exceed 32 bytes with fewer
        // characters.
        byte[] ssidData = ssid.getBytes();
        byte[] passwordData = pwd.getBytes();

        if (ssidData.length > 32) {
            updateState(201);
            return false;
        }

        // The password must encode to 8 to 64 bytes, otherwise state 202.
        if (passwordData.length < 8 || passwordData.length > 64) {
            updateState(202);
            return false;
        }

        this.ssidChunks = ConvertUtils.splitArray(ssidData, 16, 16);
        this.passwordChunks = ConvertUtils.splitArray(passwordData, 16, 16);
        this.encryptMode = encryptMode;
        this.pairMode = token;

        updateState(20);
        // Resetting the count gives a new configuration its full three start attempts, even after
        // an earlier one ran out; the first send happens on the handler, not inside this call.
        retryCount = 3;
        handler.post(sendRunnable);
        return true;
    }
}
