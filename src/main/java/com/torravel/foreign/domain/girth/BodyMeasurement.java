/*
 * Carries one body-composition reading as a plain mutable data holder. Gson fills the private
 * fields by reflection, using the snake_case names in the annotations, while other code reads and
 * writes them through the accessors or builds a whole record with the positional constructor. No
 * method computes or checks anything: each getter returns its own field and each setter assigns
 * it. Every field except dataFlag is a boxed type, so a member missing from the JSON leaves that
 * field null, and callers must check for null before unboxing.
 */
package com.torravel.foreign.domain.girth;

import com.google.gson.annotations.SerializedName;

/**
 * Gson binds fields, not accessors, so accessor names such as getBUserId never affect which JSON
 * keys are read; renaming a field without an annotation does change its key.
 */
public class BodyMeasurement {

    @SerializedName("")
    private Long recordKey;

    /**
     * The JSON member "id" lands here as measurementId, separate from recordKey, which is filled
     * only through setRecordKey or the constructor in the code shown.
     */
    @SerializedName("id")
    private Long measurementId;

    @SerializedName("scale_name")
    private String scaleName;
    @SerializedName("internal_model")
    private String internalModel;
    /**
     * Read from "b_user_id"; the accessors keep the capital B, as getBUserId and setBUserId.
     */
    @SerializedName("b_user_id")
    private Long bUserId;
    @SerializedName("weight")
    private Float weight;
    @SerializedName("bodyfat")
    private Float bodyFat;
    @SerializedName("subfat")
    private Float subFat;
    /**
     * Whole-number field next to mostly Float neighbours: Gson's int reading rejects a fractional
     * JSON value such as 7.5 with an exception instead of truncating it, and the same holds for
     * every Integer field here.
     */
    @SerializedName("visfat")
    private Integer visceralFat;
    @SerializedName("water")
    private Float water;
    @SerializedName("bmr")
    private Float bmr;
    @SerializedName("bodyage")
    private Integer bodyAge;
    @SerializedName("muscle")
    private Float muscle;
    @SerializedName("bmi")
    private Float bmi;
    @SerializedName("bone")
    private Float bone;
    @SerializedName("score")
    private Float score;
    @SerializedName("gender")
    private Integer gender;
    /**
     * Kept as raw text; nothing in this class parses or checks the birthday format.
     */
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("height")
    private Integer height;
    @SerializedName("category_type")
    private Integer categoryType;
    @SerializedName("waistline")
    private Integer waistline;
    @SerializedName("hip")
    private Integer hip;
    @SerializedName("mac")
    private String mac;
    @SerializedName("resistance")
    private Integer resistance;
    @SerializedName("sec_resistance")
    private Integer secResistance;
    @SerializedName("protein")
    private Float protein;
    @SerializedName("fat_free_weight")
    private Float fatFreeWeight;
    @SerializedName("sinew")
    private Float sinew;
    @SerializedName("body_shape")
    private Integer bodyShape;
    /**
     * The numeric stamp and the time_zone text are stored side by side, and nothing here combines
     * or converts them.
     */
    @SerializedName("time_stamp")
    private Long timeStamp;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("actual_resistance")
    private Integer actualResistance;
    @SerializedName("actual_sec_resistance")
    private Integer actualSecResistance;
    @SerializedName("cardiac_index")
    private Float cardiacIndex;
    @SerializedName("heart_rate")
    private Integer heartRate;
    @SerializedName("scale_type")
    private Integer scaleType;
    @SerializedName("data_type")
    private Integer dataType;
    @SerializedName("sport_flag")
    private Integer sportFlag;
    /**
     * The JSON key is "method", so the field name measureMethod appears only in Java code.
     */
    @SerializedName("method")
    private Integer measureMethod;
    /**
     * Has no annotation, so Gson uses the field name itself, "reserveFlag", as the JSON key.
     */
    private Integer reserveFlag;
    @SerializedName("remark")
    private String remark;
    /**
     * The only primitive field: when "dataFlag" is absent from the JSON it stays 0 instead of
     * null, so callers cannot tell "not sent" from an explicit 0.
     */
    private int dataFlag;

    /**
     * Leaves every boxed field null and dataFlag at 0; setters or Gson fill them afterwards.
     */
    public BodyMeasurement() {
    }

    public Integer getActualSecResistance() {
        return actualSecResistance;
    }

    public void setBUserId(Long bUserId) {
        this.bUserId = bUserId;
    }

    public Integer getActualResistance() {
        return actualResistance;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setVisceralFat(Integer visceralFat) {
        this.visceralFat = visceralFat;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    public void setWaistline(Integer waistline) {
        this.waistline = waistline;
    }

    public Float getScore() {
        return score;
    }

    public void setWater(Float water) {
        this.water = water;
    }

    public Long getMeasurementId() {
        return measurementId;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getSinew() {
        return sinew;
    }

    public Float getSubFat() {
        return subFat;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Long getBUserId() {
        return bUserId;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public Integer getVisceralFat() {
        return visceralFat;
    }

    public Integer getWaistline() {
        return waistline;
    }

    public Float getWater() {
        return water;
    }

    public Float getWeight() {
        return weight;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public void setBodyShape(Integer bodyShape) {
        this.bodyShape = bodyShape;
    }

    public void setBodyAge(Integer bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBodyFat(Float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setBone(Float bone) {
        this.bone = bone;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public void setFatFreeWeight(Float fatFreeWeight) {
        this.fatFreeWeight = fatFreeWeight;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setCardiacIndex(Float cardiacIndex) {
        this.cardiacIndex = cardiacIndex;
    }

    public Float getBmi() {
        return bmi;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Float getBmr() {
        return bmr;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getBodyShape() {
        return bodyShape;
    }

    public void setHip(Integer hip) {
        this.hip = hip;
    }

    public Integer getBodyAge() {
        return bodyAge;
    }

    public void setRecordKey(Long recordKey) {
        this.recordKey = recordKey;
    }

    public Float getBodyFat() {
        return bodyFat;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public Float getBone() {
        return bone;
    }

    /**
     * Takes a primitive int, so passing a null Integer here fails on unboxing before the
     * assignment runs.
     */
    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Float getFatFreeWeight() {
        return fatFreeWeight;
    }

    public void setMeasureMethod(Integer measureMethod) {
        this.measureMethod = measureMethod;
    }

    public Integer getGender() {
        return gender;
    }

    public void setMuscle(Float muscle) {
        this.muscle = muscle;
    }

    public Float getCardiacIndex() {
        return cardiacIndex;
    }

    public void setReserveFlag(Integer reserveFlag) {
        this.reserveFlag = reserveFlag;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setSportFlag(Integer sportFlag) {
        this.sportFlag = sportFlag;
    }

    public Integer getHeight() {
        return height;
    }

    public void setProtein(Float protein) {
        this.protein = protein;
    }

    public Integer getHip() {
        return hip;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getRecordKey() {
        return recordKey;
    }

    public void setResistance(Integer resistance) {
        this.resistance = resistance;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public void setSecResistance(Integer secResistance) {
        this.secResistance = secResistance;
    }

    /**
     * Never returns null, unlike the other getters; a record that was never given a flag reports
     * 0.
     */
    public int getDataFlag() {
        return dataFlag;
    }

    public void setActualSecResistance(Integer actualSecResistance) {
        this.actualSecResistance = actualSecResistance;
    }

    public String getMac() {
        return mac;
    }

    public void setActualResistance(Integer actualResistance) {
        this.actualResistance = actualResistance;
    }

    public Integer getMeasureMethod() {
        return measureMethod;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public Float getMuscle() {
        return muscle;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    public Integer getReserveFlag() {
        return reserveFlag;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Integer getSportFlag() {
        return sportFlag;
    }

    public void setMeasurementId(Long measurementId) {
        this.measurementId = measurementId;
    }

    public Float getProtein() {
        return protein;
    }

    public void setSinew(Float sinew) {
        this.sinew = sinew;
    }

    public String getRemark() {
        return remark;
    }

    public void setSubFat(Float subFat) {
        this.subFat = subFat;
    }

    public Integer getResistance() {
        return resistance;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getSecResistance() {
        return secResistance;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Takes all 42 values by position in field order, from recordKey to dataFlag. Many neighbours
     * share a type (resistance and secResistance, or actualResistance and actualSecResistance), so
     * swapping two arguments still compiles and silently stores the values in the wrong fields.
     */
    public BodyMeasurement(Long recordKey, Long measurementId, String scaleName, String internalModel, Long bUserId, Float weight, Float bodyFat, Float subFat, Integer visceralFat, Float water, Float bmr, Integer bodyAge, Float muscle, Float bmi, Float bone, Float score, Integer gender, String birthday, Integer height, Integer categoryType, Integer waistline, Integer hip, String mac, Integer resistance, Integer secResistance, Float protein, Float fatFreeWeight, Float sinew, Integer bodyShape, Long timeStamp, String timeZone, Integer actualResistance, Integer actualSecResistance, Float cardiacIndex, Integer heartRate, Integer scaleType, Integer dataType, Integer sportFlag, Integer measureMethod, Integer reserveFlag, String remark, int dataFlag) {
        this.recordKey = recordKey;
        this.measurementId = measurementId;
        this.scaleName = scaleName;
        this.internalModel = internalModel;
        this.bUserId = bUserId;
        this.weight = weight;
        this.bodyFat = bodyFat;
        this.subFat = subFat;
        this.visceralFat = visceralFat;
        this.water = water;
        this.bmr = bmr;
        this.bodyAge = bodyAge;
        this.muscle = muscle;
        this.bmi = bmi;
        this.bone = bone;
        this.score = score;
        this.gender = gender;
        this.birthday = birthday;
        this.height = height;
        this.categoryType = categoryType;
        this.waistline = waistline;
        this.hip = hip;
        this.mac = mac;
        this.resistance = resistance;
        this.secResistance = secResistance;
        this.protein = protein;
        this.fatFreeWeight = fatFreeWeight;
        this.sinew = sinew;
        this.bodyShape = bodyShape;
        this.timeStamp = timeStamp;
        this.timeZone = timeZone;
        this.actualResistance = actualResistance;
        this.actualSecResistance = actualSecResistance;
        this.cardiacIndex = cardiacIndex;
        this.heartRate = heartRate;
        this.scaleType = scaleType;
        this.dataType = dataType;
        this.sportFlag = sportFlag;
        this.measureMethod = measureMethod;
        this.reserveFlag = reserveFlag;
        this.remark = remark;
        // A null Integer passed for dataFlag fails on unboxing at the call site, because this last
        // parameter is a primitive int.
        this.dataFlag = dataFlag;
    }
}
