/*
 * Holds one body-composition reading for Gson mapping: record id, local creation time, weigher id,
 * weight, fat, water, bmr, muscle, bone, BMI and resistance. Every field is boxed, so a key absent
 * from the JSON leaves it null rather than zero. Callers unboxing a getter into a primitive must
 * check for null first.
 */
package com.torravel.foreign.domain.bodymetric;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 体测数据
 */
public class BodyMeasurement {

    /**
     * The JSON key id maps to recordId, not to a field named id.
     */
    @SerializedName("id")
    private Long recordId;

    /**
     * 称重记录创建时时间
     */
    @SerializedName("local_created_at")
    private Date localCreatedAt;

    /**
     * 称重者的Id
     */
    private Long userId;

    /**
     * 体重
     */
    @SerializedName("weight")
    private Float weight;

    /**
     * 脂肪
     */
    @SerializedName("bodyfat")
    private Float bodyFat;

    /**
     * 水分
     */
    @SerializedName("water")
    private Float water;

    /**
     * 代谢
     */
    @SerializedName("bmr")
    private Float bmr;

    /**
     * 肌肉
     */
    @SerializedName("muscle")
    private Float muscle;

    /**
     * 骨量
     */
    @SerializedName("bone")
    private Float bone;

    /**
     * （BMI）身体质量指数；
     */
    @SerializedName("bmi")
    private Float bmi;

    /**
     * 阻抗值
     */
    @SerializedName("resistance")
    private Integer resistance;

    /**
     * The no-argument constructor leaves every field null, so Gson can create an empty instance
     * and fill the fields afterwards.
     */
    public BodyMeasurement() {
    }

    public Float getBmi() {
        return bmi;
    }

    public Float getBmr() {
        return bmr;
    }

    public Float getBodyFat() {
        return bodyFat;
    }

    public Float getBone() {
        return bone;
    }

    public Date getLocalCreatedAt() {
        return localCreatedAt;
    }

    public Float getMuscle() {
        return muscle;
    }

    /**
     * Resistance is the only Integer measure; the other body values are Float.
     */
    public Integer getResistance() {
        return resistance;
    }

    public Long getRecordId() {
        return recordId;
    }

    /**
     * userId carries no SerializedName, so under Gson's default naming it reads and writes a key
     * spelled exactly userId.
     */
    public Long getUserId() {
        return userId;
    }

    public Float getWater() {
        return water;
    }

    public Float getWeight() {
        return weight;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public void setBodyFat(Float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setBone(Float bone) {
        this.bone = bone;
    }

    public void setLocalCreatedAt(Date localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public void setMuscle(Float muscle) {
        this.muscle = muscle;
    }

    public void setResistance(Integer resistance) {
        this.resistance = resistance;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setWater(Float water) {
        this.water = water;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * Assigns all eleven fields in declaration order. Seven arguments are Float, so swapping two
     * of them still compiles and silently stores a value in the wrong field; match the parameter
     * order when calling.
     */
    public BodyMeasurement(Long recordId, Date localCreatedAt, Long userId, Float weight, Float bodyFat, Float water, Float bmr, Float muscle, Float bone, Float bmi, Integer resistance) {
        this.recordId = recordId;
        this.localCreatedAt = localCreatedAt;
        this.userId = userId;
        this.weight = weight;
        this.bodyFat = bodyFat;
        this.water = water;
        this.bmr = bmr;
        this.muscle = muscle;
        this.bone = bone;
        this.bmi = bmi;
        this.resistance = resistance;
    }
}
