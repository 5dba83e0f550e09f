/*
 * Holds one paired scale's registration data, bound by Gson from JSON keys such as "mac" and
 * "created_at". ScaleDeviceParser creates it with a date pattern for created_at and then stamps
 * scaleVersion. A second set of alias accessors reads and writes the same fields under other
 * names, so the two sets of setters overwrite each other. Boxed fields stay null when their JSON
 * member is missing.
 */
package com.torravel.foreign.domain.girth;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ScaleDevice {

    @SerializedName("mac")
    private String mac;
    @SerializedName("b_user_id")
    private Long bUserId;
    /**
     * Parsed into a Date with whatever date format the Gson instance carries; ScaleDeviceParser
     * configures "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("hw_ble_version")
    private Integer hwBleVersion;
    @SerializedName("hw_software_version")
    private Integer hwSoftwareVersion;
    @SerializedName("device_type")
    private Integer deviceType;
    @SerializedName("scale_name")
    private String scaleName;
    @SerializedName("internal_model")
    private String internalModel;
    @SerializedName("demo")
    private String demo;
    /**
     * Has no annotation, so Gson reads the key "scaleVersion"; ScaleDeviceParser overwrites this
     * value with 2 after each parse anyway.
     */
    private Integer scaleVersion;
    /**
     * Read from "is_battery_scale" and stored as a Boolean, so it may be null, and an unboxing
     * caller must check for that first.
     */
    @SerializedName("is_battery_scale")
    private Boolean batteryScale;
    @SerializedName("wifi_name")
    private String wifiName;
    /**
     * Has no annotation, so Gson reads the key "scaleId"; otherwise it is set only through
     * setScaleId or the constructor.
     */
    private Long scaleId;

    public String getDemo() {
        return demo;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Long getScaleId() {
        return scaleId;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public Boolean getBatteryScale() {
        return batteryScale;
    }

    public String getMac() {
        return mac;
    }

    public String getScaleName() {
        return scaleName;
    }

    public Integer getHwBleVersion() {
        return hwBleVersion;
    }

    public Integer getHwSoftwareVersion() {
        return hwSoftwareVersion;
    }

    public Integer getScaleVersion() {
        return scaleVersion;
    }

    public Long getBUserId() {
        return bUserId;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setScaleId(Long scaleId) {
        this.scaleId = scaleId;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setBatteryScale(Boolean batteryScale) {
        this.batteryScale = batteryScale;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public void setHwBleVersion(Integer hwBleVersion) {
        this.hwBleVersion = hwBleVersion;
    }

    public void setHwSoftwareVersion(Integer hwSoftwareVersion) {
        this.hwSoftwareVersion = hwSoftwareVersion;
    }

    public void setScaleVersion(Integer scaleVersion) {
        this.scaleVersion = scaleVersion;
    }

    public void setBUserId(Long bUserId) {
        this.bUserId = bUserId;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /** Names the device code uses: BLE name = scale name, alias = demo, bind date = created at, status = scale version,
     * user = b_user_id, flag = battery scale. */
    public String getBleName() {
        return scaleName;
    }

    /**
     * Writes scaleName, so setBleName and setScaleName replace each other's value; whichever runs
     * last wins.
     */
    public void setBleName(String bleName) {
        this.scaleName = bleName;
    }

    public String getAlias() {
        return demo;
    }

    public void setAlias(String alias) {
        this.demo = alias;
    }

    public void setBindDate(Date bindDate) {
        this.createdAt = bindDate;
    }

    /**
     * Writes scaleVersion: calling it after ScaleDeviceParser.parseDevice replaces the 2 that the
     * parser stored.
     */
    public void setStatus(Integer status) {
        this.scaleVersion = status;
    }

    public void setUserId(Long userId) {
        this.bUserId = userId;
    }

    public void setFlag(Boolean flag) {
        this.batteryScale = flag;
    }

    public ScaleDevice() {
    }

    /**
     * Parameter order differs from the field order, with scaleId first and mac second, and the
     * arguments are bound purely by position.
     */
    public ScaleDevice(Long scaleId, String mac, Long bUserId, Date createdAt, Integer hwBleVersion, Integer hwSoftwareVersion, Integer deviceType, String scaleName, String internalModel, String demo, Integer scaleVersion, Boolean batteryScale, String wifiName) {
        this.scaleId = scaleId;
        this.mac = mac;
        this.bUserId = bUserId;
        this.createdAt = createdAt;
        this.hwBleVersion = hwBleVersion;
        this.hwSoftwareVersion = hwSoftwareVersion;
        this.deviceType = deviceType;
        this.scaleName = scaleName;
        this.internalModel = internalModel;
        this.demo = demo;
        this.scaleVersion = scaleVersion;
        this.batteryScale = batteryScale;
        this.wifiName = wifiName;
    }
}
