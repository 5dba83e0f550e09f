/*
 * Holds one raw scale reading: mac, weight, timestamp, two resistance values and heart rate, as
 * Gson reads them from JSON, plus a recordId set only from Java code. Unlike BodyMeasurement, its
 * multi-word keys are camelCase ("secResistance", "heartRate"), and weight is a Double rather than
 * a Float. All fields are boxed, so missing members stay null.
 */
package com.torravel.foreign.domain.girth;

import com.google.gson.annotations.SerializedName;

public class ScaleMeasurement {

    @SerializedName("mac")
    private String mac;
    @SerializedName("weight")
    private Double weight;
    @SerializedName("timestamp")
    private Long timestamp;
    @SerializedName("resistance")
    private Integer resistance;
    @SerializedName("secResistance")
    private Integer secResistance;
    @SerializedName("heartRate")
    private Integer heartRate;
    /**
     * Has no annotation, so Gson would look for the key "recordId"; otherwise only setRecordId or
     * the constructor fill it.
     */
    private Long recordId;

    public Integer getHeartRate() {
        return heartRate;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getMac() {
        return mac;
    }

    public Integer getResistance() {
        return resistance;
    }

    public Integer getSecResistance() {
        return secResistance;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Double getWeight() {
        return weight;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setResistance(Integer resistance) {
        this.resistance = resistance;
    }

    public void setSecResistance(Integer secResistance) {
        this.secResistance = secResistance;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public ScaleMeasurement() {
    }

    /**
     * Puts recordId first even though it is declared last; arguments bind by position only.
     */
    public ScaleMeasurement(Long recordId, String mac, Double weight, Long timestamp, Integer resistance, Integer secResistance, Integer heartRate) {
        this.recordId = recordId;
        this.mac = mac;
        this.weight = weight;
        this.timestamp = timestamp;
        this.resistance = resistance;
        this.secResistance = secResistance;
        this.heartRate = heartRate;
    }
}
