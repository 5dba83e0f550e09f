package com.dravanex.scale.model;

import com.dravanex.qnble.utils.SerialParcelable;

/**
 * The scale to connect to: address, internal model, body-fat method and category (the scale type
 * found in its advertisement, which picks the protocol), plus what the app knows of it for WSP
 * scales (Wi-Fi settings, pending firmware, location).
 */
public class BleScale extends SerialParcelable {
    private String mac;
    private String modelId;
    private int method;
    private int scaleCategory;
    private byte[] otaData;
    private WspOTAInfo otaInfo;
    private WSPWiFIInfo wifiInfo;
    private boolean bowVersion;
    private boolean wifiScanMode;
    private boolean syncMode;
    private boolean syncData;
    private String latitude;
    private String longitude;
    private boolean supportReadDeviceInfo;
    private boolean userDefined;
    private boolean resistanceScrambled;
    private boolean eightElectrode;

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getModelId() { return modelId; }
    public void setModelId(String modelId) { this.modelId = modelId; }
    public int getMethod() { return method; }
    public void setMethod(int method) { this.method = method; }
    public int getScaleCategory() { return scaleCategory; }
    public void setScaleCategory(int scaleCategory) { this.scaleCategory = scaleCategory; }
    /** The scale type: the category the scale was found with. */
    public int getScaleType() { return scaleCategory; }
    public int getDeviceType() { return scaleCategory; }
    public byte[] getOtaData() { return otaData; }
    public WspOTAInfo getOtaInfo() { return otaInfo; }
    public WSPWiFIInfo getWifiInfo() { return wifiInfo; }
    public void setWifiInfo(WSPWiFIInfo wifiInfo) { this.wifiInfo = wifiInfo; }
    public boolean isBowVersion() { return bowVersion; }
    public boolean isWifiScanMode() { return wifiScanMode; }
    public boolean isSyncMode() { return syncMode; }
    public boolean hasSyncData() { return syncData; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public boolean isSupportReadDeviceInfo() { return supportReadDeviceInfo; }
    public boolean isUserDefined() { return userDefined; }
    public boolean isResistanceScrambled() { return resistanceScrambled; }
    public boolean isEightElectrode() { return eightElectrode; }

    @Override
    public String toString() {
        return "BleScale{mac=" + mac + ", modelId=" + modelId + ", method=" + method + ", category=" + scaleCategory + "}";
    }
}
