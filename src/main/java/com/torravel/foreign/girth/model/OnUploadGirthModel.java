/*
 * Holds one upload's body-girth readings together with who took them, when, and from which device
 * strings. Each measurement is a float value paired with an int unit code, except whr_value, which
 * has no unit. The plain getters and setters fill and read the fields without validation. For
 * Android Parcel transport, writeToParcel flattens every field in one fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OnUploadGirthModel implements Parcelable{
    /**
     * Identity and context fields come first in the parcel layout: two longs, then four strings,
     * any of which may be null.
     */
    private long user_id;
    private long time_stamp;
    private String time_zone;
    private String mac;
    private String scale_name;
    private String internal_model;


    /**
     * Each body site is a value/unit pair. The unit is an int code whose meaning is not defined in
     * this class, and unset pairs stay 0/0.
     */
    private float neck_value;
    private int neck_unit;
    private float shoulder_value;
    private int shoulder_unit;
    private float chest_value;
    private int chest_unit;
    private float waist_value;
    private int waist_unit;
    private float hip_value;
    private int hip_unit;
    private float left_arm_value;
    private int left_arm_unit;
    private float left_thigh_value;
    private int left_thigh_unit;
    private float left_calf_value;
    private int left_calf_unit;
    private float right_arm_value;
    private int right_arm_unit;
    private float right_thigh_value;
    private int right_thigh_unit;
    private float right_calf_value;
    private int right_calf_unit;
    /**
     * Unlike its neighbours, whr_value has no matching unit field, so it occupies a single float
     * slot in the parcel.
     */
    private float whr_value;
    private float abdomen_value;
    private int abdomen_unit;
    /**
     * A caller-supplied label for an extra measurement, stored with its own value and unit.
     */
    private String custom;
    private float custom_value;
    private int custom_unit;

    /**
     * Leaves every number at 0 and every string null until setters are called.
     */
    public OnUploadGirthModel() {
    }

    /**
     * Value and unit are set independently, so a caller changing one must keep the other
     * consistent.
     */
    public int getAbdomen_unit() {
        return abdomen_unit;
    }

    public float getAbdomen_value() {
        return abdomen_value;
    }

    public int getChest_unit() {
        return chest_unit;
    }

    public float getChest_value() {
        return chest_value;
    }

    public String getCustom() {
        return custom;
    }

    public int getCustom_unit() {
        return custom_unit;
    }

    public float getCustom_value() {
        return custom_value;
    }

    public int getHip_unit() {
        return hip_unit;
    }

    public float getHip_value() {
        return hip_value;
    }

    public String getInternal_model() {
        return internal_model;
    }

    public int getLeft_arm_unit() {
        return left_arm_unit;
    }

    public float getLeft_arm_value() {
        return left_arm_value;
    }

    public int getLeft_calf_unit() {
        return left_calf_unit;
    }

    public float getLeft_calf_value() {
        return left_calf_value;
    }

    public int getLeft_thigh_unit() {
        return left_thigh_unit;
    }

    public float getLeft_thigh_value() {
        return left_thigh_value;
    }

    public String getMac() {
        return mac;
    }

    public int getNeck_unit() {
        return neck_unit;
    }

    public float getNeck_value() {
        return neck_value;
    }

    public int getRight_arm_unit() {
        return right_arm_unit;
    }

    public float getRight_arm_value() {
        return right_arm_value;
    }

    public int getRight_calf_unit() {
        return right_calf_unit;
    }

    public float getRight_calf_value() {
        return right_calf_value;
    }

    public int getRight_thigh_unit() {
        return right_thigh_unit;
    }

    public float getRight_thigh_value() {
        return right_thigh_value;
    }

    public String getScale_name() {
        return scale_name;
    }

    public int getShoulder_unit() {
        return shoulder_unit;
    }

    public float getShoulder_value() {
        return shoulder_value;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public long getUser_id() {
        return user_id;
    }

    public int getWaist_unit() {
        return waist_unit;
    }

    public float getWaist_value() {
        return waist_value;
    }

    public float getWhr_value() {
        return whr_value;
    }

    public void setAbdomen_unit(int abdomen_unit) {
        this.abdomen_unit = abdomen_unit;
    }

    public void setAbdomen_value(float abdomen_value) {
        this.abdomen_value = abdomen_value;
    }

    public void setChest_unit(int chest_unit) {
        this.chest_unit = chest_unit;
    }

    public void setChest_value(float chest_value) {
        this.chest_value = chest_value;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustom_unit(int custom_unit) {
        this.custom_unit = custom_unit;
    }

    public void setCustom_value(float custom_value) {
        this.custom_value = custom_value;
    }

    public void setHip_unit(int hip_unit) {
        this.hip_unit = hip_unit;
    }

    public void setHip_value(float hip_value) {
        this.hip_value = hip_value;
    }

    public void setInternal_model(String internal_model) {
        this.internal_model = internal_model;
    }

    public void setLeft_arm_unit(int left_arm_unit) {
        this.left_arm_unit = left_arm_unit;
    }

    public void setLeft_arm_value(float left_arm_value) {
        this.left_arm_value = left_arm_value;
    }

    public void setLeft_calf_unit(int left_calf_unit) {
        this.left_calf_unit = left_calf_unit;
    }

    public void setLeft_calf_value(float left_calf_value) {
        this.left_calf_value = left_calf_value;
    }

    public void setLeft_thigh_unit(int left_thigh_unit) {
        this.left_thigh_unit = left_thigh_unit;
    }

    public void setLeft_thigh_value(float left_thigh_value) {
        this.left_thigh_value = left_thigh_value;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNeck_unit(int neck_unit) {
        this.neck_unit = neck_unit;
    }

    public void setNeck_value(float neck_value) {
        this.neck_value = neck_value;
    }

    public void setRight_arm_unit(int right_arm_unit) {
        this.right_arm_unit = right_arm_unit;
    }

    public void setRight_arm_value(float right_arm_value) {
        this.right_arm_value = right_arm_value;
    }

    public void setRight_calf_unit(int right_calf_unit) {
        this.right_calf_unit = right_calf_unit;
    }

    public void setRight_calf_value(float right_calf_value) {
        this.right_calf_value = right_calf_value;
    }

    public void setRight_thigh_unit(int right_thigh_unit) {
        this.right_thigh_unit = right_thigh_unit;
    }

    public void setRight_thigh_value(float right_thigh_value) {
        this.right_thigh_value = right_thigh_value;
    }

    public void setScale_name(String scale_name) {
        this.scale_name = scale_name;
    }

    public void setShoulder_unit(int shoulder_unit) {
        this.shoulder_unit = shoulder_unit;
    }

    public void setShoulder_value(float shoulder_value) {
        this.shoulder_value = shoulder_value;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setWaist_unit(int waist_unit) {
        this.waist_unit = waist_unit;
    }

    public void setWaist_value(float waist_value) {
        this.waist_value = waist_value;
    }

    public void setWhr_value(float whr_value) {
        this.whr_value = whr_value;
    }


    /**
     * Android finds this public static final CREATOR field by name when unmarshalling.
     * createFromParcel delegates to the protected Parcel constructor, and newArray supplies typed
     * arrays.
     */
    public static final Parcelable.Creator<OnUploadGirthModel> CREATOR=new Parcelable.Creator<OnUploadGirthModel>() {

        public OnUploadGirthModel createFromParcel(Parcel source) {
            return new OnUploadGirthModel(source);
        }

        public OnUploadGirthModel[] newArray(int size) {
            return new OnUploadGirthModel[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }


    /**
     * Parcels carry no field names, so this sequence is the whole format. The constructor must
     * read the same types in the same positions. flags is not used.
     */
    public void writeToParcel(Parcel dest,
                              int flags) {
        dest.writeLong(user_id);
        dest.writeLong(time_stamp);
        // Parcel.writeString accepts null, and readString returns it as null, so unset strings
        // survive the round trip.
        dest.writeString(time_zone);
        dest.writeString(mac);
        dest.writeString(scale_name);
        dest.writeString(internal_model);

        // Each pair is written float then int. Swapping two float writes, for example
        // abdomen_value and whr_value, would not fail; the values would simply trade places on
        // read.
        dest.writeFloat(neck_value);
        dest.writeInt(neck_unit);
        dest.writeFloat(shoulder_value);
        dest.writeInt(shoulder_unit);
        dest.writeFloat(chest_value);
        dest.writeInt(chest_unit);
        dest.writeFloat(waist_value);
        dest.writeInt(waist_unit);
        dest.writeFloat(hip_value);
        dest.writeInt(hip_unit);
        dest.writeFloat(left_arm_value);
        dest.writeInt(left_arm_unit);
        dest.writeFloat(left_thigh_value);
        dest.writeInt(left_thigh_unit);
        dest.writeFloat(left_calf_value);
        dest.writeInt(left_calf_unit);
        dest.writeFloat(right_arm_value);
        dest.writeInt(right_arm_unit);
        dest.writeFloat(right_thigh_value);
        dest.writeInt(right_thigh_unit);
        dest.writeFloat(right_calf_value);
        dest.writeInt(right_calf_unit);
        // A lone float with no unit int follows it, so any new field added here must be mirrored
        // at the same point in the reader.
        dest.writeFloat(whr_value);
        dest.writeFloat(abdomen_value);
        dest.writeInt(abdomen_unit);
        // The custom label is written as a string between the preceding int and its float value.
        dest.writeString(custom);
        dest.writeFloat(custom_value);
        dest.writeInt(custom_unit);

    }


    // Reads fields in the same order writeToParcel writes them
    protected OnUploadGirthModel(Parcel in) {

        // Reads are positional. One missing or extra read shifts every later field into the wrong
        // variable.
        user_id = in.readLong();
        time_stamp = in.readLong();
        time_zone = in.readString();
        mac = in.readString();
        scale_name = in.readString();
        internal_model = in.readString();

        // Pairs are read float first, then int, matching the order in writeToParcel.
        neck_value=in.readFloat();
        neck_unit=in.readInt();
        shoulder_value=in.readFloat();
        shoulder_unit=in.readInt();
        chest_value=in.readFloat();
        chest_unit=in.readInt();
        waist_value=in.readFloat();
        waist_unit=in.readInt();
        hip_value=in.readFloat();
        hip_unit=in.readInt();
        left_arm_value=in.readFloat();
        left_arm_unit=in.readInt();
        left_thigh_value=in.readFloat();
        left_thigh_unit=in.readInt();
        left_calf_value=in.readFloat();
        left_calf_unit=in.readInt();
        right_arm_value=in.readFloat();
        right_arm_unit=in.readInt();
        right_thigh_value=in.readFloat();
        right_thigh_unit=in.readInt();
        right_calf_value=in.readFloat();
        right_calf_unit=in.readInt();
        // Reads one float with no unit, then abdomen's value and unit.
        whr_value=in.readFloat();
        abdomen_value=in.readFloat();
        abdomen_unit=in.readInt();
        // May be null if it was null when written.
        custom=in.readString();
        custom_value=in.readFloat();
        custom_unit=in.readInt();
    }
}
