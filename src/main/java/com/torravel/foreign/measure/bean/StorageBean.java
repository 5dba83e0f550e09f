/*
 * Gson-mapped record of one stored scale reading: device MAC, weight, a timestamp, two resistance
 * values and heart rate, with a getter and a setter for each field. Unlike the neighbouring beans,
 * it does not implement Parcelable.
 */
package com.torravel.foreign.measure.bean;

import com.google.gson.annotations.SerializedName;

public class StorageBean {

    @SerializedName("mac")
    private String mac;
    @SerializedName("weight")
    private double weight;
    /**
     * Kept as a long. Nothing here converts its unit, so it holds whatever number the JSON
     * carries.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("resistance")
    private int resistance;
    /**
     * The JSON key sec_resistance fills this second resistance value, which is separate from
     * resistance.
     */
    @SerializedName("sec_resistance")
    private int secResistance;
    @SerializedName("heart_rate")
    private int heartRate;

    public int getHeartRate() {
        return heartRate;
    }

    public String getMac() {
        return mac;
    }

    public int getResistance() {
        return resistance;
    }

    public int getSecResistance() {
        return secResistance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getWeight() {
        return weight;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public void setSecResistance(int secResistance) {
        this.secResistance = secResistance;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Prints every field with its value, for logging.
     */
    @Override
    public String toString() {
        return "StorageBean{" +
                "mac='" + mac + '\'' +
                ", weight=" + weight +
                ", timestamp=" + timestamp +
                ", resistance=" + resistance +
                ", secResistance=" + secResistance +
                ", heartRate=" + heartRate +
                '}';
    }
}
