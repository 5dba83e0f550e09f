/*
 * Holds one body-girth measurement: several circumference readings, each stored as a float value
 * with an int unit code, plus a waist-hip value, one labelled custom reading, and owner, device
 * and time fields. Gson fills the fields from JSON through the @SerializedName keys, so the JSON
 * names stay fixed even if a Java field is renamed. As a MeasureRecord it reports its time in
 * milliseconds, although timeStamp holds seconds, and it sorts newer records first. As a
 * Parcelable, writeToParcel writes every field in a fixed order and the Parcel constructor reads
 * them back in that same order, so the two lists must always change together.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.torravel.foreign.g.measure.MeasureRecord;

import java.util.Date;

/**
 * Values and unit codes are stored exactly as given; no method here converts between units or
 * checks that a value matches its unit.
 */
public class OnGirthModel implements MeasureRecord, Parcelable {

    /**
     * Identifier of this measurement under the JSON key "girth_id"; it is separate from
     * getServerId, which returns 0.
     */
    @SerializedName("girth_id")
    private long girthId;
    @SerializedName("user_id")
    private long userId;
    /**
     * Seconds, not milliseconds: getDate and getMeasureTimeStamp both multiply it by 1000, so a
     * stored 100 becomes 100000 ms.
     */
    @SerializedName("time_stamp")
    private long timeStamp;
    /**
     * Kept only as text; getDate does not apply it, so the Date is built from timeStamp alone.
     */
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("mac")
    private String mac;
    @SerializedName("internal_model")
    private String internalModel;
    @SerializedName("scale_name")
    private String scaleName;
    /**
     * First of the value and unit pairs. Each body part has a float for the reading and an int
     * code for its unit, and both are written and read next to each other in the parcel.
     */
    @SerializedName("neck_value")
    private float neckValue;
    @SerializedName("neck_unit")
    private int neckUnit;
    @SerializedName("shoulder_value")
    private float shoulderValue;
    @SerializedName("shoulder_unit")
    private int shoulderUnit;
    @SerializedName("chest_value")
    private float chestValue;
    @SerializedName("chest_unit")
    private int chestUnit;
    @SerializedName("waist_value")
    private float waistValue;
    @SerializedName("waist_unit")
    private int waistUnit;
    @SerializedName("hip_value")
    private float hipValue;
    @SerializedName("hip_unit")
    private int hipUnit;
    @SerializedName("left_arm_value")
    private float leftArmValue;
    @SerializedName("left_arm_unit")
    private int leftArmUnit;
    @SerializedName("left_thigh_value")
    private float leftThighValue;
    @SerializedName("left_thigh_unit")
    private int leftThighUnit;
    @SerializedName("left_calf_value")
    private float leftCalfValue;
    @SerializedName("left_calf_unit")
    private int leftCalfUnit;
    @SerializedName("right_arm_value")
    private float rightArmValue;
    @SerializedName("right_arm_unit")
    private int rightArmUnit;
    @SerializedName("right_thigh_value")
    private float rightThighValue;
    @SerializedName("right_thigh_unit")
    private int rightThighUnit;
    @SerializedName("right_calf_value")
    private float rightCalfValue;
    @SerializedName("right_calf_unit")
    private int rightCalfUnit;
    /**
     * The waist-hip value is the only reading without a unit field, so in the parcel it is
     * followed directly by abdomenValue.
     */
    @SerializedName("whr_value")
    private float whrValue;
    @SerializedName("abdomen_value")
    private float abdomenValue;
    @SerializedName("abdomen_unit")
    private int abdomenUnit;
    /**
     * Label of a user-defined reading, whose number and unit are in customValue and customUnit.
     */
    @SerializedName("custom")
    private String custom;
    @SerializedName("custom_value")
    private float customValue;
    @SerializedName("custom_unit")
    private int customUnit;
    /**
     * Carried through JSON and the parcel but not used in ordering, which looks only at timeStamp.
     */
    @SerializedName("updated_at")
    private long updatedAt;
    private boolean isHistorySelected;

    // Newer measurements sort first; other record types compare as equal
    @Override
    public int compareTo(MeasureRecord another) {
        if (another instanceof OnGirthModel) {
            // Both values are in milliseconds. With this at 200 s and another at 100 s, 200000 is
            // greater than 100000, so -1 places this record first; equal times give 0.
            return Long.compare(another.getMeasureTimeStamp(), this.getMeasureTimeStamp());
        } else {
            return 0;
        }
    }


    /**
     * Returns 0 for every instance; the id read from JSON is kept in girthId instead.
     */
    @Override
    public long getServerId() {
        return 0;
    }

    public void setServerId(long val) {

    }

    /**
     * timeStamp is a long, so the product is computed in long arithmetic. This avoids the overflow
     * that an int of seconds times 1000 would hit past about 2.1 million seconds.
     */
    @Override
    public Date getDate() {
        return new Date(timeStamp * 1000);
    }

    @Override
    public long getMeasureTimeStamp() {
        // compareTo relies on this millisecond value, so any change to the scaling here also
        // changes the sort order.
        return 1000 * timeStamp;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String getInternalModel() {
        return internalModel;
    }

    @Override
    public String getScaleName() {
        return scaleName;
    }

    @Override
    public boolean isHistorySelected() {
        return isHistorySelected;
    }

    @Override
    public void setHistorySelected(boolean isSelected) {
        this.isHistorySelected = isSelected;
    }

    /**
     * Leaves every number at 0, every string null and the flag false until setters or Gson fill
     * them.
     */
    public OnGirthModel(){}


    public int getAbdomenUnit() {
        return abdomenUnit;
    }

    public float getAbdomenValue() {
        return abdomenValue;
    }

    public int getChestUnit() {
        return chestUnit;
    }

    public float getChestValue() {
        return chestValue;
    }

    public String getCustom() {
        return custom;
    }

    public int getCustomUnit() {
        return customUnit;
    }

    public float getCustomValue() {
        return customValue;
    }

    public long getGirthId() {
        return girthId;
    }

    public int getHipUnit() {
        return hipUnit;
    }

    public float getHipValue() {
        return hipValue;
    }

    public int getLeftArmUnit() {
        return leftArmUnit;
    }

    public float getLeftArmValue() {
        return leftArmValue;
    }

    public int getLeftCalfUnit() {
        return leftCalfUnit;
    }

    public float getLeftCalfValue() {
        return leftCalfValue;
    }

    public int getLeftThighUnit() {
        return leftThighUnit;
    }

    public float getLeftThighValue() {
        return leftThighValue;
    }

    public String getMac() {
        return mac;
    }

    public int getNeckUnit() {
        return neckUnit;
    }

    public float getNeckValue() {
        return neckValue;
    }

    public int getRightArmUnit() {
        return rightArmUnit;
    }

    public float getRightArmValue() {
        return rightArmValue;
    }

    public int getRightCalfUnit() {
        return rightCalfUnit;
    }

    public float getRightCalfValue() {
        return rightCalfValue;
    }

    public int getRightThighUnit() {
        return rightThighUnit;
    }

    public float getRightThighValue() {
        return rightThighValue;
    }

    public int getShoulderUnit() {
        return shoulderUnit;
    }

    public float getShoulderValue() {
        return shoulderValue;
    }

    /**
     * Raw seconds as stored, unlike getMeasureTimeStamp, which returns milliseconds.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getWaistUnit() {
        return waistUnit;
    }

    public float getWaistValue() {
        return waistValue;
    }

    public float getWhrValue() {
        return whrValue;
    }

    public void setAbdomenUnit(int abdomenUnit) {
        this.abdomenUnit = abdomenUnit;
    }

    public void setAbdomenValue(float abdomenValue) {
        this.abdomenValue = abdomenValue;
    }

    public void setChestUnit(int chestUnit) {
        this.chestUnit = chestUnit;
    }

    public void setChestValue(float chestValue) {
        this.chestValue = chestValue;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomUnit(int customUnit) {
        this.customUnit = customUnit;
    }

    public void setCustomValue(float customValue) {
        this.customValue = customValue;
    }

    public void setGirthId(long girthId) {
        this.girthId = girthId;
    }

    public void setHipUnit(int hipUnit) {
        this.hipUnit = hipUnit;
    }

    public void setHipValue(float hipValue) {
        this.hipValue = hipValue;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setLeftArmUnit(int leftArmUnit) {
        this.leftArmUnit = leftArmUnit;
    }

    public void setLeftArmValue(float leftArmValue) {
        this.leftArmValue = leftArmValue;
    }

    public void setLeftCalfUnit(int leftCalfUnit) {
        this.leftCalfUnit = leftCalfUnit;
    }

    public void setLeftCalfValue(float leftCalfValue) {
        this.leftCalfValue = leftCalfValue;
    }

    public void setLeftThighUnit(int leftThighUnit) {
        this.leftThighUnit = leftThighUnit;
    }

    public void setLeftThighValue(float leftThighValue) {
        this.leftThighValue = leftThighValue;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNeckUnit(int neckUnit) {
        this.neckUnit = neckUnit;
    }

    public void setNeckValue(float neckValue) {
        this.neckValue = neckValue;
    }

    public void setRightArmUnit(int rightArmUnit) {
        this.rightArmUnit = rightArmUnit;
    }

    public void setRightArmValue(float rightArmValue) {
        this.rightArmValue = rightArmValue;
    }

    public void setRightCalfUnit(int rightCalfUnit) {
        this.rightCalfUnit = rightCalfUnit;
    }

    public void setRightCalfValue(float rightCalfValue) {
        this.rightCalfValue = rightCalfValue;
    }

    public void setRightThighUnit(int rightThighUnit) {
        this.rightThighUnit = rightThighUnit;
    }

    public void setRightThighValue(float rightThighValue) {
        this.rightThighValue = rightThighValue;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public void setShoulderUnit(int shoulderUnit) {
        this.shoulderUnit = shoulderUnit;
    }

    public void setShoulderValue(float shoulderValue) {
        this.shoulderValue = shoulderValue;
    }

    /**
     * Expects seconds. Passing milliseconds would make getDate and getMeasureTimeStamp 1000 times
     * too large.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWaistUnit(int waistUnit) {
        this.waistUnit = waistUnit;
    }

    public void setWaistValue(float waistValue) {
        this.waistValue = waistValue;
    }

    public void setWhrValue(float whrValue) {
        this.whrValue = whrValue;
    }

    @Override
    public String toString() {
        // Lists every field. Strings are wrapped in single quotes, and a null string prints as the
        // word null inside them.
        return "OnGirthModel{" +
                "girthId=" + girthId +
                ", userId=" + userId +
                ", timeStamp=" + timeStamp +
                ", timeZone='" + timeZone + '\'' +
                ", mac='" + mac + '\'' +
                ", internalModel='" + internalModel + '\'' +
                ", scaleName='" + scaleName + '\'' +
                ", neckValue=" + neckValue +
                ", neckUnit=" + neckUnit +
                ", shoulderValue=" + shoulderValue +
                ", shoulderUnit=" + shoulderUnit +
                ", chestValue=" + chestValue +
                ", chestUnit=" + chestUnit +
                ", waistValue=" + waistValue +
                ", waistUnit=" + waistUnit +
                ", hipValue=" + hipValue +
                ", hipUnit=" + hipUnit +
                ", leftArmValue=" + leftArmValue +
                ", leftArmUnit=" + leftArmUnit +
                ", leftThighValue=" + leftThighValue +
                ", leftThighUnit=" + leftThighUnit +
                ", leftCalfValue=" + leftCalfValue +
                ", leftCalfUnit=" + leftCalfUnit +
                ", rightArmValue=" + rightArmValue +
                ", rightArmUnit=" + rightArmUnit +
                ", rightThighValue=" + rightThighValue +
                ", rightThighUnit=" + rightThighUnit +
                ", rightCalfValue=" + rightCalfValue +
                ", rightCalfUnit=" + rightCalfUnit +
                ", whrValue=" + whrValue +
                ", abdomenValue=" + abdomenValue +
                ", abdomenUnit=" + abdomenUnit +
                ", custom='" + custom + '\'' +
                ", customValue=" + customValue +
                ", customUnit=" + customUnit +
                ", updatedAt=" + updatedAt +
                ", isHistorySelected=" + isHistorySelected +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the parcel format: each write must match the read at the same
        // position in the Parcel constructor, or later fields are read from the wrong offsets.
        dest.writeLong(this.girthId);
        dest.writeLong(this.userId);
        dest.writeLong(this.timeStamp);
        // Parcel.writeString accepts null, and readString later returns null for it, so unset
        // strings survive the round trip.
        dest.writeString(this.timeZone);
        dest.writeString(this.mac);
        dest.writeString(this.internalModel);
        dest.writeString(this.scaleName);
        dest.writeFloat(this.neckValue);
        dest.writeInt(this.neckUnit);
        dest.writeFloat(this.shoulderValue);
        dest.writeInt(this.shoulderUnit);
        dest.writeFloat(this.chestValue);
        dest.writeInt(this.chestUnit);
        dest.writeFloat(this.waistValue);
        dest.writeInt(this.waistUnit);
        dest.writeFloat(this.hipValue);
        dest.writeInt(this.hipUnit);
        dest.writeFloat(this.leftArmValue);
        dest.writeInt(this.leftArmUnit);
        dest.writeFloat(this.leftThighValue);
        dest.writeInt(this.leftThighUnit);
        dest.writeFloat(this.leftCalfValue);
        dest.writeInt(this.leftCalfUnit);
        dest.writeFloat(this.rightArmValue);
        dest.writeInt(this.rightArmUnit);
        dest.writeFloat(this.rightThighValue);
        dest.writeInt(this.rightThighUnit);
        dest.writeFloat(this.rightCalfValue);
        dest.writeInt(this.rightCalfUnit);
        // No unit is written after whrValue, so the next float is abdomenValue. The reader follows
        // the same layout.
        dest.writeFloat(this.whrValue);
        dest.writeFloat(this.abdomenValue);
        dest.writeInt(this.abdomenUnit);
        dest.writeString(this.custom);
        dest.writeFloat(this.customValue);
        dest.writeInt(this.customUnit);
        dest.writeLong(this.updatedAt);
        // The boolean is written as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.isHistorySelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field means
     * inserting a read here and a write there at the same position.
     */
    protected OnGirthModel(Parcel in) {
        this.girthId = in.readLong();
        this.userId = in.readLong();
        this.timeStamp = in.readLong();
        this.timeZone = in.readString();
        this.mac = in.readString();
        this.internalModel = in.readString();
        this.scaleName = in.readString();
        this.neckValue = in.readFloat();
        this.neckUnit = in.readInt();
        this.shoulderValue = in.readFloat();
        this.shoulderUnit = in.readInt();
        this.chestValue = in.readFloat();
        this.chestUnit = in.readInt();
        this.waistValue = in.readFloat();
        this.waistUnit = in.readInt();
        this.hipValue = in.readFloat();
        this.hipUnit = in.readInt();
        this.leftArmValue = in.readFloat();
        this.leftArmUnit = in.readInt();
        this.leftThighValue = in.readFloat();
        this.leftThighUnit = in.readInt();
        this.leftCalfValue = in.readFloat();
        this.leftCalfUnit = in.readInt();
        this.rightArmValue = in.readFloat();
        this.rightArmUnit = in.readInt();
        this.rightThighValue = in.readFloat();
        this.rightThighUnit = in.readInt();
        this.rightCalfValue = in.readFloat();
        this.rightCalfUnit = in.readInt();
        this.whrValue = in.readFloat();
        this.abdomenValue = in.readFloat();
        this.abdomenUnit = in.readInt();
        this.custom = in.readString();
        this.customValue = in.readFloat();
        this.customUnit = in.readInt();
        this.updatedAt = in.readLong();
        this.isHistorySelected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * parcel. newArray supplies typed arrays for parcelled lists.
     */
    public static final Creator<OnGirthModel> CREATOR = new Creator<OnGirthModel>() {
        @Override
        public OnGirthModel createFromParcel(Parcel source) {
            return new OnGirthModel(source);
        }

        @Override
        public OnGirthModel[] newArray(int size) {
            return new OnGirthModel[size];
        }
    };
}
