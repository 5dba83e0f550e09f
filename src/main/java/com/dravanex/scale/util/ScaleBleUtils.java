/*
 * Classifies a BLE scan result into a numeric scale type and decodes advertisement fields by that
 * type, with -1 meaning no match. getScaleType branches first on the advertised local name, then
 * falls back to service UUIDs and byte 11 of the first manufacturer-data entry. isCompanyIdMatch
 * gates several branches by comparing that entry's key with the configured company id or a fixed
 * second id. isConnected, decodeInternalModel, decodeRegisteredCount and decodeTotalCount each
 * rerun getScaleType before reading type-specific byte offsets, so every call repeats the
 * classification and its logging.
 */
package com.dravanex.scale.util;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.callback.ScaleConfigHolder;
import com.dravanex.scale.uuid.ScaleBleUuids;

import java.util.List;
import java.util.UUID;

public class ScaleBleUtils {

    /**
     * 检测蓝牙设备的秤类型
     *
     * @return 秤类型，非公司设备为-1
     */
    public static int getScaleType(final ScanResult scanResult) {

        // -1 stays the result when no branch sets a type; a null or empty local name skips every
        // name branch and goes to the service UUID check.
        int scaleType = -1;
        final String deviceName = scanResult.getLocalName();


        // A type is set only when manufacturer data is non-empty, the company id matches, the raw
        // record exceeds 30 bytes and its first five bytes equal a fixed prefix; any failed step
        // leaves -1.
        if (!TextUtils.isEmpty(deviceName) && deviceName.equals("QN-S3")) {
            //保留通用蓝牙广播秤逻辑
            SparseArray<byte[]> parser = scanResult.getScanRecord().getManufacturerSpecificData();
            if (parser != null && parser.size() > 0) {

                if (isCompanyIdMatch(scanResult)) {
                    byte[] sourceBytes = scanResult.getScanRecord().getBytes();
                    if (sourceBytes != null && sourceBytes.length > 30) {
                        String byteStr = String.format("%02X%02X%02X%02X%02X", sourceBytes[0], sourceBytes[1], sourceBytes[2], sourceBytes[3], sourceBytes[4]);
                        BleLogger.info("ScaleBleUtils", "普通广播秤前缀=" + byteStr);
                        if (byteStr.equals("0201060609")) {//判断属于广播秤分组下的成员
                            // Bit 7 of raw byte 20 picks the type: 0x80 gives 121 and 0x7F gives
                            // 120. The shift sign-extends negative bytes, but & 1 keeps only that
                            // bit.
                            int twoWayBit = (sourceBytes[20] >> 7) & 1;
                            if (1 == twoWayBit) {
                                scaleType = 121;
                            } else {
                                scaleType = 120;
                            }
                        }
                    } else {
                        BleLogger.info("ScaleBleUtils", "普通广播秤广播数据为空或者长度不对");
                    }
                } else {
                    BleLogger.info("ScaleBleUtils", "checkScaleType,非公司companyID");
                }
            }
        } else if (!TextUtils.isEmpty(deviceName) && "QS1".equals(deviceName)) {
            // The same manufacturer-data and company-id gate as the branch above is applied, but
            // with a different prefix and marker offsets.
            SparseArray<byte[]> parser = scanResult.getScanRecord().getManufacturerSpecificData();
            if (parser != null && parser.size() > 0) {
                if (isCompanyIdMatch(scanResult)) {
                    byte[] sourceBytes = scanResult.getScanRecord().getBytes();
                    // A length above 8 ensures bytes 7 and 8 exist for the marker; either of the
                    // two accepted markers gives 124.
                    if (sourceBytes != null && sourceBytes.length > 8) {
                        String byteStr = String.format("%02X%02X%02X%02X%02X", sourceBytes[0], sourceBytes[1], sourceBytes[2], sourceBytes[3], sourceBytes[4]);

                        if (byteStr.equals("0201061BFF")) {
                            String markerStr = String.format("%02X%02X", sourceBytes[7], sourceBytes[8]);
                            if (markerStr.equals("AABB") || markerStr.equals("AACC")) {
                                scaleType = 124;
                            }
                        }
                    }
                }

            }
        } else if (!TextUtils.isEmpty(deviceName) && "OKOK".equals(deviceName)) {
            // No manufacturer-data or company-id check is made here; only raw bytes 2 and 3 are
            // compared, case-insensitively.
            byte[] sourceBytes = scanResult.getScanRecord().getBytes();

            if (null != sourceBytes && sourceBytes.length > 16) {
                String advBroForwardCode = String.format("%02X%02X", sourceBytes[2], sourceBytes[3]);
                BleLogger.info("ScaleBleUtils", "okok广播秤前缀=" + advBroForwardCode);
                if ("AA75".equalsIgnoreCase(advBroForwardCode)) {
                    scaleType = 122;
                }
            } else {
                BleLogger.info("ScaleBleUtils", "okok广播秤广播数据为空或者长度不对");
            }


        } else if (!TextUtils.isEmpty(deviceName) && "KitchenScale".equals(deviceName)) {//厨房广播秤
            // A length above 16 covers both code positions read below, bytes 2-3 and 7-8.
            byte[] sourceBytes = scanResult.getScanRecord().getBytes();
            if (null != sourceBytes && sourceBytes.length > 16) {
                String advBroForwardCode = String.format("%02X%02X", sourceBytes[2], sourceBytes[3]);
                String advBroForwardCodeOpposite = String.format("%02X%02X", sourceBytes[7], sourceBytes[8]);

                BleLogger.info("ScaleBleUtils", "厨房广播秤前缀=" + advBroForwardCode + ",双向前缀：" + advBroForwardCodeOpposite);
                // Bytes 2-3 are checked first, so a record matching both codes becomes 123; bytes
                // 7-8 are consulted only otherwise.
                if ("7A5F".equalsIgnoreCase(advBroForwardCode)) {
                    scaleType = 123;
                } else if ("7A60".equalsIgnoreCase(advBroForwardCodeOpposite)) {
                    scaleType = 125;
                }
            } else {
                BleLogger.info("ScaleBleUtils", "厨房广播秤广播数据为空或者长度不对");
            }

        } else if (!TextUtils.isEmpty(deviceName) && deviceName.equals("QN-HS")) {
            // The type is set from the name alone, without reading any record bytes.
            scaleType = 126;
        } else {
            List<ParcelUuid> serviceUUIDs = scanResult.getScanRecord().getServiceUuids();
            // The fallback path requires at least one of the five service UUIDs, then non-empty
            // manufacturer data and a company id match.
            if (serviceUUIDs != null && (serviceUUIDs.contains(new ParcelUuid(ScaleBleUuids.weightService))
                    || serviceUUIDs.contains(new ParcelUuid(ScaleBleUuids.dataService))
                    || serviceUUIDs.contains(new ParcelUuid(ScaleBleUuids.serviceFeb3))
                    || serviceUUIDs.contains(new ParcelUuid(UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb")))
                    || serviceUUIDs.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"))))) {
                SparseArray<byte[]> parserArray = scanResult.getScanRecord().getManufacturerSpecificData();
                boolean isExeRule;//是否设备规则
                if (parserArray != null && parserArray.size() > 0) {
                    ScaleBleUtils.decodeCompanyId(scanResult.getScanRecord());
                    //校验广播公司ID
                    isExeRule = isCompanyIdMatch(scanResult);
                    if (isExeRule) {
                        // The 181d service is tested before ffa0, so a record listing both becomes
                        // 131. Both tests also require the first manufacturer entry to exceed 14
                        // bytes, which the count decoders below rely on.
                        if (serviceUUIDs.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb")))
                                && parserArray.valueAt(0).length > 14) {
                            //wsp
                            scaleType = 131;
                        } else if (serviceUUIDs.contains(new ParcelUuid(UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb")))
                                && parserArray.valueAt(0).length > 14) {
                            scaleType = 132;
                        } else {
                            // Any other matching record starts at 100 and is refined only by byte
                            // 11 of the first manufacturer entry: 0x30 or 0x31 gives 130, 0x21
                            // gives 101, 0x50 gives 127, 0x60 gives 128 and 0x61 gives 129;
                            // shorter entries or other values keep 100.
                            byte[] manufacturerData = parserArray.valueAt(0);
                            scaleType = 100;//普通设备
                            if (null != manufacturerData && manufacturerData.length > 11) {
                                if (manufacturerData[11] == 0x30 || manufacturerData[11] == 0x31) {
                                    scaleType = 130;
                                } else if (manufacturerData[11] == 0x21) {
                                    scaleType = 101;
                                } else if (manufacturerData[11] == 0x50) {
                                    scaleType = 127;
                                } else if (manufacturerData[11] == 0x60) {
                                    scaleType = 128;
                                } else if (manufacturerData[11] == 0x61) {
                                    scaleType = 129;
                                }
                            }
                        }


                    } else {
                        BleLogger.info("ScaleBleUtils", "checkScaleType,非公司companyID");
                    }
                } else {
                    BleLogger.info("ScaleBleUtils", "设备广播数据为空");
                }
            } else {
                BleLogger.info("ScaleBleUtils", "不是qnScale--scanResult:" + scanResult);
            }

        }


        // This runs after every branch, so a name accepted by isYolandaDevice replaces any type
        // found above, including -1, with 1.
        if (isYolandaDevice(scanResult)) {
            scaleType = 1;
            BleLogger.info("ScaleBleUtils", "getLocalName=" + scanResult.getLocalName() + ",deviceName=" + scanResult.getDevice().getName());
        }
        return scaleType;
    }

    public static boolean isConnected(ScanResult scanResult) {
        int checkScaleType = getScaleType(scanResult);
        boolean isConnected = false;//默认为未连接
        // Only types 124 and 125 can report true; every other type returns false.
        if (checkScaleType == 124) {
            byte[] sourceBytes = scanResult.getScanRecord().getBytes();
            if (sourceBytes.length > 21) {
                // The id bytes are read highest index first so they line up with the reversed
                // phone mac: "11:22:33:44:55:66" gives phoneMac "665544", which matches bytes
                // 19..21 = 0x44, 0x55, 0x66. The comparison is case-sensitive against the
                // uppercase %02X output.
                String deviceId = String.format("%02X%02X%02X", sourceBytes[21], sourceBytes[20], sourceBytes[19]);
                String macStr = MacAddressSource.getMacAddress();
                // The address from MacAddressSource must have six colon groups, or index 5 throws.
                String[] macStrs = macStr.split(":");
                String phoneMac = macStrs[5] + macStrs[4] + macStrs[3];
                //FFFFFF为未连接
                if (deviceId.equals("FFFFFF")) {
                    isConnected = false;//未连接
                } else if (!deviceId.equals("FFFFFF") && !deviceId.equals(phoneMac)) {
                    //非手机连接
                    isConnected = true;//已连接
                }
            } else {
                isConnected = false;
                BleLogger.info("ScaleBleUtils", "广播秤广播异常，无法获取是否已连接");
            }
        } else if (checkScaleType == 125) {
            byte[] sourceBytes = scanResult.getScanRecord().getBytes();
            if (sourceBytes.length > 19) {
                // Type 125 follows the same rule, with the id in raw bytes 18, 17 and 16 and a
                // length above 19.
                String deviceId = String.format("%02X%02X%02X", sourceBytes[18], sourceBytes[17], sourceBytes[16]);
                String macStr = MacAddressSource.getMacAddress();
                String[] macStrs = macStr.split(":");
                String phoneMac = macStrs[5] + macStrs[4] + macStrs[3];
                //FFFFFF为未连接
                if (deviceId.equals("FFFFFF")) {
                    isConnected = false;//未连接
                } else if (!deviceId.equals("FFFFFF") && !deviceId.equals(phoneMac)) {
                    //非手机连接
                    isConnected = true;//已连接
                }
            } else {
                isConnected = false;
                BleLogger.info("ScaleBleUtils", "厨房秤广播异常，无法获取是否已连接");
            }
        }
        return isConnected;
    }

    /**
     * 解析companyId
     *
     * @param record 广播
     * @return companyID
     */
    public static int decodeCompanyId(ScanRecord record) {

        byte[] allByte = record.getBytes();
        BleLogger.info("ScaleBleUtils", "广播数据:" + ConvertUtils.toSpacedHexString(allByte));
        SparseArray<byte[]> sparseArray = record.getManufacturerSpecificData();
        int decodeCompanyID = 0;
        if (null != sparseArray && sparseArray.size() > 0) {
            // SparseArray keeps its keys sorted, so keyAt(0) is the smallest manufacturer id in
            // the record; a record with no entries gives 0.
            decodeCompanyID = sparseArray.keyAt(0);
        }
        BleLogger.info("ScaleBleUtils", "decodeCompanyID:" + Integer.toHexString(decodeCompanyID));
        return decodeCompanyID;
    }

    /**
     * 判断设备和解析内部型号
     *
     * @param result 蓝牙广播
     * @return 内部型号
     */
    public static String decodeInternalModel(final ScanResult result) {
        int scaleType = getScaleType(result);
        String internalModel = "0000";

        // -1 returns "", while recognized types whose bytes are too short return "0000", so
        // callers can tell the two apart.
        if (scaleType == -1) {
            BleLogger.info("ScaleBleUtils", "解析内部型号时，校验设备为非公司设备");
            return "";
        } else {
            if (scaleType == 120 || scaleType == 121) {
                SparseArray<byte[]> parser = result.getScanRecord().getManufacturerSpecificData();
                if (parser != null && parser.size() > 0) {
                    byte[] parserArray = parser.valueAt(0);
                    if (null != parserArray && parserArray.length > 16) {
                        // Bytes 14 then 13 are read in little-endian order: [13] = 0x34 and [14] =
                        // 0x12 give "1234".
                        internalModel = String.format("%02X%02X", parserArray[14], parserArray[13]);
                    }
                }
            } else if (scaleType == 124) {
                SparseArray<byte[]> parser = result.getScanRecord().getManufacturerSpecificData();
                if (parser != null && parser.size() > 0) {
                    byte[] parserArray = parser.valueAt(0);
                    if (null != parserArray && parserArray.length > 23) {
                        // Type 124 reads manufacturer bytes 21 then 20, likewise reversed.
                        internalModel = String.format("%02X%02X", parserArray[21], parserArray[20]);
                    }
                }
            } else if (scaleType == 122
                    || scaleType == 123) {
                // Types 122 and 123 read raw record bytes 8 and 9 in order, not manufacturer data.
                byte[] dataBytes = result.getScanRecord().getBytes();
                if (null != dataBytes && dataBytes.length > 16) {
                    internalModel = String.format("%02X%02X", dataBytes[8], dataBytes[9]);
                }
            } else if (scaleType == 125) {
                byte[] dataBytes = result.getScanRecord().getBytes();
                if (null != dataBytes && dataBytes.length > 26) {
                    // Type 125 reads raw record bytes 22 and 23 in order.
                    internalModel = String.format("%02X%02X", dataBytes[22], dataBytes[23]);
                }
            } else if (scaleType == 126) {
                SparseArray<byte[]> parser = result.getScanRecord().getManufacturerSpecificData();
                if (parser != null && parser.size() > 0) {
                    byte[] parserArray = parser.valueAt(0);
                    if (null != parserArray && parserArray.length > 11) {
                        internalModel = String.format("%02X%02X", parserArray[0], parserArray[1]);
                    }
                }
            } else {
                // Every other type, including 1, 100-101 and 127-132, reads the first two
                // manufacturer bytes in order.
                SparseArray<byte[]> parser = result.getScanRecord().getManufacturerSpecificData();
                if (parser != null && parser.size() > 0) {
                    byte[] parserArray = parser.valueAt(0);
                    if (null != parserArray && parserArray.length > 1) {
                        internalModel = String.format("%02X%02X", parserArray[0], parserArray[1]);
                    }
                }
            }
        }

        BleLogger.info("ScaleBleUtils", "decodeInternalModel:" + internalModel);
        return internalModel;
    }

    /**
     * 是否为公司的蓝牙广播
     *
     * @return 是否为公司的蓝牙广播
     */
    private static boolean isCompanyIdMatch(ScanResult result) {
        // The company id is read from config as a hex string on every call; empty falls back to
        // "ffff" (65535), and non-hex text makes parseInt throw NumberFormatException.
        String companyID = ScaleConfigHolder.getInstance().getConfig().getCompanyId();
        if (TextUtils.isEmpty(companyID)) {
            companyID = "ffff";
        }
        int decodeCompanyID = ScaleBleUtils.decodeCompanyId(result.getScanRecord());
        BleLogger.info("ScaleBleUtils", "秤的设备厂商字段  decodeCompanyID -> " + decodeCompanyID + "  companyId -> " + companyID);
        int checkCompanyId = Integer.parseInt(companyID, 16);
        int checkCompanySecondId = Integer.parseInt("01a8", 16);
        // Either id is accepted, so records keyed with the fixed second id pass whatever id is
        // configured.
        return decodeCompanyID == checkCompanyId || decodeCompanyID == checkCompanySecondId;
    }

    private static boolean isYolandaDevice(ScanResult result) {
        // Requires an exact, case-sensitive match of the local name.
        return result.getLocalName() != null && result.getLocalName().equals("Yolanda-CS10C");
    }

    public static int decodeRegisteredCount(ScanResult scanResult) {
        int count = 0;
        int scaleType = getScaleType(scanResult);
        // Only types 131 and 132 are decoded; both guarantee the first manufacturer entry exceeds
        // 14 bytes, so index 3 exists.
        if (scaleType == 131 || scaleType == 132) {
            byte[] manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // The byte is stored signed, so values from 0x80 upward come out negative.
            count = manufacturerData[3];
            BleLogger.info("ScaleBleUtils", "wsp广播为：" + ConvertUtils.toSpacedHexString(manufacturerData) + ",已注册数为：" + count);
        }
        return count;
    }

    public static int decodeTotalCount(ScanResult scanResult) {
        int count = 0;
        int scaleType = getScaleType(scanResult);
        // The guard matches decodeRegisteredCount, but the total is read from byte 2 instead of 3,
        // also as a signed value.
        if (scaleType == 131 || scaleType == 132) {
            byte[] manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            count = manufacturerData[2];
            BleLogger.info("ScaleBleUtils", "wsp广播为：" + ConvertUtils.toSpacedHexString(manufacturerData) + ",总数为：" + count);
        }
        return count;
    }
}
