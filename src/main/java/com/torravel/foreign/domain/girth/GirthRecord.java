/*
 * Holds one girth-measurement record as a Gson-mapped object. It keeps ids for the record and
 * user, a timestamp with time zone, and strings naming the scale that produced it. Each body site
 * has a value paired with an integer unit code, and there are also a waist-to-hip ratio, one named
 * custom girth and three unannotated bookkeeping fields. Values are primitive floats that default
 * to 0 when unset, while most unit fields are boxed Integers that default to null, so an unset
 * site reads as 0 with a null unit. Getters and setters only copy fields and derive nothing.
 */
package com.torravel.foreign.domain.girth;

import com.google.gson.annotations.SerializedName;

public class GirthRecord {

    @SerializedName("")
    private Long id;

    /**
     * girthId and id are separate boxed Longs; nothing here assigns one from the other, and either
     * can be null.
     */
    @SerializedName("girth_id")
    private Long girthId;

    @SerializedName("user_id")
    private Long userId;

    /**
     * timeStamp is a boxed Long and timeZone a separate string, so the record keeps the zone
     * beside the number instead of applying it.
     */
    @SerializedName("time_stamp")
    private Long timeStamp;

    @SerializedName("time_zone")
    private String timeZone;

    /**
     * mac, scaleName and internalModel are plain strings that are stored and returned without any
     * format check.
     */
    @SerializedName("mac")
    private String mac;

    @SerializedName("scale_name")
    private String scaleName;

    @SerializedName("internal_model")
    private String internalModel;

    //颈围
    @SerializedName("neck_value")
    private float neckValue;

    /**
     * Each site's unit is set independently of its value, and the class never converts between
     * units, so callers must read the two together.
     */
    @SerializedName("neck_unit")
    private Integer neckUnit;

    //肩宽
    @SerializedName("shoulder_value")
    private float shoulderValue;

    @SerializedName("shoulder_unit")
    private Integer shoulderUnit;

    /**
     * armValue and leftArmValue are distinct fields, each with its own unit and accessors; setting
     * one never touches the other.
     */
    @SerializedName("arm_value")
    private float armValue;

    @SerializedName("arm_unit")
    private Integer armUnit;

    @SerializedName("arm_value")
    private float leftArmValue;

    @SerializedName("arm_unit")
    private Integer leftArmUnit;

    //胸围
    @SerializedName("chest_value")
    private float chestValue;

    @SerializedName("chest_unit")
    private Integer chestUnit;

    //腰围
    @SerializedName("waist_value")
    private float waistValue;

    @SerializedName("waist_unit")
    private Integer waistUnit;

    //臀围
    @SerializedName("hip_value")
    private float hipValue;

    @SerializedName("hip_unit")
    private Integer hipUnit;

    //左腿围
    @SerializedName("thigh_value")
    private float thighValue;

    @SerializedName("thigh_unit")
    private Integer thighUnit;

    //右腿围
    @SerializedName("thigh_value")
    private float rightThighValue;

    @SerializedName("thigh_unit")
    private Integer rightThighUnit;

    /**
     * calfValue and rightCalfValue are distinct fields with separate units and accessors; setting
     * one leaves the other unchanged.
     */
    @SerializedName("calf_value")
    private float calfValue;

    @SerializedName("calf_unit")
    private Integer calfUnit;

    //右小腿
    @SerializedName("calf_value")
    private float rightCalfValue;

    @SerializedName("calf_unit")
    private Integer rightCalfUnit;

    //腰臀比
    @SerializedName("whr_value")
    private float whrValue;

    //腹围
    @SerializedName("abdomen_value")
    private float abdomenValue;
    /**
     * abdomenUnit and customUnit are primitive int, unlike the other unit fields, so they read 0
     * rather than null when never set.
     */
    @SerializedName("abdomen_unit")
    private int abdomenUnit;

    //自定义围度
    @SerializedName("custom")
    private String customName;
    /**
     * customValue pairs with the name held in customName; one record holds at most one custom
     * girth.
     */
    @SerializedName("custom_value")
    private float customValue;
    @SerializedName("custom_unit")
    private int customUnit;

    /**
     * girthFlag, reserved and syncState carry no SerializedName, so under Gson's default naming
     * their JSON keys match the field names.
     */
    private Integer girthFlag;
    private Integer reserved;
    /**
     * syncState is a primitive int, so it is 0 in a new record until setSyncState changes it.
     */
    private int syncState;

    /**
     * In the empty constructor, boxed fields start null and primitive ones start at 0 or 0f.
     */
    public GirthRecord() {
    }

    /**
     * Returns 0f when the right thigh was never set, which cannot be told apart from a measured
     * zero.
     */
    public float getRightThighValue() {
        return rightThighValue;
    }

    public String getScaleName() {
        return scaleName;
    }

    public Integer getShoulderUnit() {
        return shoulderUnit;
    }

    public float getShoulderValue() {
        return shoulderValue;
    }

    /**
     * Returns a boxed value that may be null; unboxing it without a check throws
     * NullPointerException.
     */
    public Integer getGirthFlag() {
        return girthFlag;
    }

    public Integer getThighUnit() {
        return thighUnit;
    }

    public float getThighValue() {
        return thighValue;
    }

    /**
     * May return null when no timestamp was set, since the field is boxed.
     */
    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getWaistUnit() {
        return waistUnit;
    }

    public float getWaistValue() {
        return waistValue;
    }

    /**
     * Returns the stored ratio as given. Nothing here computes it from waistValue and hipValue, so
     * it can disagree with them unless the caller keeps them in step.
     */
    public float getWhrValue() {
        return whrValue;
    }

    public void setAbdomenUnit(int abdomenUnit) {
        this.abdomenUnit = abdomenUnit;
    }

    public void setAbdomenValue(float abdomenValue) {
        this.abdomenValue = abdomenValue;
    }

    /**
     * Accepts null because the unit field is boxed; getArmUnit then returns null.
     */
    public void setArmUnit(Integer armUnit) {
        this.armUnit = armUnit;
    }

    public void setArmValue(float armValue) {
        this.armValue = armValue;
    }

    public void setCalfUnit(Integer calfUnit) {
        this.calfUnit = calfUnit;
    }

    public void setCalfValue(float calfValue) {
        this.calfValue = calfValue;
    }

    public void setChestUnit(Integer chestUnit) {
        this.chestUnit = chestUnit;
    }

    public void setChestValue(float chestValue) {
        this.chestValue = chestValue;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomUnit(int customUnit) {
        this.customUnit = customUnit;
    }

    public void setCustomValue(float customValue) {
        this.customValue = customValue;
    }

    /**
     * Only changes this object; setting the state triggers no persistence or network call.
     */
    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setGirthId(Long girthId) {
        this.girthId = girthId;
    }

    public void setHipUnit(Integer hipUnit) {
        this.hipUnit = hipUnit;
    }

    public void setHipValue(float hipValue) {
        this.hipValue = hipValue;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNeckUnit(Integer neckUnit) {
        this.neckUnit = neckUnit;
    }

    public void setNeckValue(float neckValue) {
        this.neckValue = neckValue;
    }

    public void setReserved(Integer reserved) {
        this.reserved = reserved;
    }

    public void setLeftArmUnit(Integer leftArmUnit) {
        this.leftArmUnit = leftArmUnit;
    }

    public void setLeftArmValue(float leftArmValue) {
        this.leftArmValue = leftArmValue;
    }

    public void setRightCalfUnit(Integer rightCalfUnit) {
        this.rightCalfUnit = rightCalfUnit;
    }

    public void setRightCalfValue(float rightCalfValue) {
        this.rightCalfValue = rightCalfValue;
    }

    public void setRightThighUnit(Integer rightThighUnit) {
        this.rightThighUnit = rightThighUnit;
    }

    public void setRightThighValue(float rightThighValue) {
        this.rightThighValue = rightThighValue;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public void setShoulderUnit(Integer shoulderUnit) {
        this.shoulderUnit = shoulderUnit;
    }

    public void setShoulderValue(float shoulderValue) {
        this.shoulderValue = shoulderValue;
    }

    /**
     * Any integer is accepted, since the class defines no allowed set of flag values.
     */
    public void setGirthFlag(Integer girthFlag) {
        this.girthFlag = girthFlag;
    }

    public void setThighUnit(Integer thighUnit) {
        this.thighUnit = thighUnit;
    }

    public void setThighValue(float thighValue) {
        this.thighValue = thighValue;
    }

    /**
     * Stores the number as given; no unit such as seconds or milliseconds is enforced here.
     */
    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Stores the zone string without parsing it, so an invalid zone surfaces only where it is
     * later read.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setWaistUnit(Integer waistUnit) {
        this.waistUnit = waistUnit;
    }

    public void setWaistValue(float waistValue) {
        this.waistValue = waistValue;
    }

    public void setWhrValue(float whrValue) {
        this.whrValue = whrValue;
    }

    /**
     * Returns an int, never null, because the field is primitive.
     */
    public int getAbdomenUnit() {
        return abdomenUnit;
    }

    public float getAbdomenValue() {
        return abdomenValue;
    }

    public Integer getArmUnit() {
        return armUnit;
    }

    public float getArmValue() {
        return armValue;
    }

    public Integer getCalfUnit() {
        return calfUnit;
    }

    public float getCalfValue() {
        return calfValue;
    }

    public Integer getChestUnit() {
        return chestUnit;
    }

    public float getChestValue() {
        return chestValue;
    }

    /**
     * Returns null when never set; the name is independent of customValue, which stays 0f unless
     * set.
     */
    public String getCustomName() {
        return customName;
    }

    public int getCustomUnit() {
        return customUnit;
    }

    public float getCustomValue() {
        return customValue;
    }

    public int getSyncState() {
        return syncState;
    }

    public Long getGirthId() {
        return girthId;
    }

    public Integer getHipUnit() {
        return hipUnit;
    }

    public float getHipValue() {
        return hipValue;
    }

    public Long getId() {
        return id;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public String getMac() {
        return mac;
    }

    public Integer getNeckUnit() {
        return neckUnit;
    }

    public float getNeckValue() {
        return neckValue;
    }

    public Integer getReserved() {
        return reserved;
    }

    public Integer getLeftArmUnit() {
        return leftArmUnit;
    }

    public float getLeftArmValue() {
        return leftArmValue;
    }

    public Integer getRightCalfUnit() {
        return rightCalfUnit;
    }

    public float getRightCalfValue() {
        return rightCalfValue;
    }

    public Integer getRightThighUnit() {
        return rightThighUnit;
    }

    /**
     * Takes all thirty-nine fields in declaration order. Many neighbouring parameters share a
     * type, such as the float and Integer pairs for each site, so a shifted argument still
     * compiles and lands in the wrong field. Keep each value next to its unit when calling.
     */
    public GirthRecord(Long id, Long girthId, Long userId, Long timeStamp, String timeZone, String mac, String scaleName, String internalModel, float neckValue, Integer neckUnit, float shoulderValue, Integer shoulderUnit, float armValue, Integer armUnit, float leftArmValue, Integer leftArmUnit, float chestValue, Integer chestUnit, float waistValue, Integer waistUnit, float hipValue, Integer hipUnit, float thighValue, Integer thighUnit, float rightThighValue, Integer rightThighUnit, float calfValue, Integer calfUnit, float rightCalfValue, Integer rightCalfUnit, float whrValue, float abdomenValue, int abdomenUnit, String customName, float customValue, int customUnit, Integer girthFlag, Integer reserved, int syncState) {
        this.id = id;
        this.girthId = girthId;
        this.userId = userId;
        this.timeStamp = timeStamp;
        this.timeZone = timeZone;
        this.mac = mac;
        this.scaleName = scaleName;
        this.internalModel = internalModel;
        this.neckValue = neckValue;
        this.neckUnit = neckUnit;
        this.shoulderValue = shoulderValue;
        this.shoulderUnit = shoulderUnit;
        this.armValue = armValue;
        this.armUnit = armUnit;
        this.leftArmValue = leftArmValue;
        this.leftArmUnit = leftArmUnit;
        this.chestValue = chestValue;
        this.chestUnit = chestUnit;
        this.waistValue = waistValue;
        this.waistUnit = waistUnit;
        this.hipValue = hipValue;
        this.hipUnit = hipUnit;
        this.thighValue = thighValue;
        this.thighUnit = thighUnit;
        this.rightThighValue = rightThighValue;
        this.rightThighUnit = rightThighUnit;
        this.calfValue = calfValue;
        this.calfUnit = calfUnit;
        this.rightCalfValue = rightCalfValue;
        this.rightCalfUnit = rightCalfUnit;
        this.whrValue = whrValue;
        this.abdomenValue = abdomenValue;
        this.abdomenUnit = abdomenUnit;
        this.customName = customName;
        this.customValue = customValue;
        this.customUnit = customUnit;
        this.girthFlag = girthFlag;
        this.reserved = reserved;
        this.syncState = syncState;
    }
}
