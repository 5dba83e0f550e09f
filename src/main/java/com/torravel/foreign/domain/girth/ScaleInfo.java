/*
 * Describes one scale device as a plain data holder. It stores id, name, imageUrl, serial number
 * and MAC address, hardware and firmware version strings, a set of integer settings and readings,
 * and an update time. Only category and enableFlag carry SerializedName; under Gson's default
 * naming the other fields map to JSON keys spelled exactly like the field names, for example
 * imageUrl and batteryLevel. Every field is boxed, so any absent value stays null.
 */
package com.torravel.foreign.domain.girth;

import com.google.gson.annotations.SerializedName;

public class ScaleInfo {
    /**
     * id is a boxed Long, so a new instance has a null id until setId or the full constructor
     * assigns one.
     */
    private Long id;
    private String name;
    private String imageUrl;
    private String serialNumber;
    /**
     * macAddress is stored as given, with no format or case normalisation in this class, so
     * comparisons must allow for that.
     */
    private String macAddress;
    /**
     * firmwareVersion and hardwareVersion are free-form strings with no parsing or comparison
     * logic here.
     */
    private String firmwareVersion;
    private Integer scaleType;
    private Integer status;
    private String hardwareVersion;
    private Integer accuracy;
    private Integer sortOrder;
    /**
     * weightUnit is an integer code; this class holds it without converting any weight.
     */
    private Integer weightUnit;
    private Integer profileId;
    private Integer sensorType;
    private Integer sequence;
    private Integer precision;
    private Integer mode;
    private Integer channel;
    private Integer brightness;
    private Integer batteryLevel;
    /**
     * lastSeen is an Integer while updatedAt is a Long, so copying a Long value into lastSeen
     * needs a narrowing cast that overflows above 2147483647.
     */
    private Integer lastSeen;
    private Integer volume;
    private Integer displayMode;
    private Integer flags;
    private Long updatedAt;
    /**
     * The JSON key category matches the field name, so this annotation leaves the default mapping
     * unchanged.
     */
    @SerializedName("category")
    private Integer category;
    /**
     * enable_flag is the only key that differs from its field name; the annotation fixes the key,
     * so renaming the field keeps the mapping.
     */
    @SerializedName("enable_flag")
    private Integer enableFlag;

    /**
     * Leaves all 27 fields null.
     */
    public ScaleInfo() {
    }

    /**
     * May return null; unboxing the result into int without a check throws NullPointerException.
     */
    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public void setDisplayMode(Integer displayMode) {
        this.displayMode = displayMode;
    }

    public void setSensorType(Integer sensorType) {
        this.sensorType = sensorType;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public void setBrightness(Integer brightness) {
        this.brightness = brightness;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    public void setEnableFlag(Integer enableFlag) {
        this.enableFlag = enableFlag;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setLastSeen(Integer lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * Accepts any Integer, including null and negative values.
     */
    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public Integer getVolume() {
        return volume;
    }

    public Integer getDisplayMode() {
        return displayMode;
    }

    public Integer getSensorType() {
        return sensorType;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public Integer getCategory() {
        return category;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    /**
     * Returns null when the JSON lacked enable_flag, which is distinct from any explicit value.
     */
    public Integer getEnableFlag() {
        return enableFlag;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns the flags integer whole; this class offers no accessors for parts of it, so callers
     * decode it themselves.
     */
    public Integer getFlags() {
        return flags;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getLastSeen() {
        return lastSeen;
    }

    public String getName() {
        return name;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * Returns whatever was last stored; no range is enforced, so null or out-of-range values pass
     * through.
     */
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public Integer getSequence() {
        return sequence;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Integer getPrecision() {
        return precision;
    }

    public Integer getMode() {
        return mode;
    }

    /**
     * Takes all 27 fields in declaration order, with category and enableFlag last. Fifteen
     * consecutive Integer parameters run from accuracy to flags, so a shifted argument still
     * compiles and lands in the wrong field; match each position to the field list.
     */
    public ScaleInfo(Long id, String name, String imageUrl, String serialNumber, String macAddress, String firmwareVersion, Integer scaleType, Integer status, String hardwareVersion, Integer accuracy, Integer sortOrder, Integer weightUnit, Integer profileId, Integer sensorType, Integer sequence, Integer precision, Integer mode, Integer channel, Integer brightness, Integer batteryLevel, Integer lastSeen, Integer volume, Integer displayMode, Integer flags, Long updatedAt, Integer category, Integer enableFlag) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.serialNumber = serialNumber;
        this.macAddress = macAddress;
        this.firmwareVersion = firmwareVersion;
        this.scaleType = scaleType;
        this.status = status;
        this.hardwareVersion = hardwareVersion;
        this.accuracy = accuracy;
        this.sortOrder = sortOrder;
        this.weightUnit = weightUnit;
        this.profileId = profileId;
        this.sensorType = sensorType;
        this.sequence = sequence;
        this.precision = precision;
        this.mode = mode;
        this.channel = channel;
        this.brightness = brightness;
        this.batteryLevel = batteryLevel;
        this.lastSeen = lastSeen;
        this.volume = volume;
        this.displayMode = displayMode;
        this.flags = flags;
        this.updatedAt = updatedAt;
        this.category = category;
        this.enableFlag = enableFlag;
    }
}
