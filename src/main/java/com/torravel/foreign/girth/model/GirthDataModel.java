/*
 * Holds one girth measurement (an int type code, a float value, an int unit code and a Date) and
 * moves it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order: type, value, unit, then date.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 围度数据对象
 */
public class GirthDataModel implements Parcelable {

    private int type; //围度类型

    private float value; //围度值

    private int unit;

    private Date date;

    public GirthDataModel() {
    }

    public Date getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeFloat(this.value);
        dest.writeInt(this.unit);
        // A null date is written as -1. The constructor maps -1 back to null, so a Date whose
        // getTime() is exactly -1 also comes back as null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
    }

    protected GirthDataModel(Parcel in) {
        this.type = in.readInt();
        this.value = in.readFloat();
        this.unit = in.readInt();
        long tmpDate = in.readLong();
        // Anything other than -1 becomes a Date with those epoch milliseconds; for example, 0
        // becomes the epoch instant.
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when it reads them from a Parcel.
     */
    public static final Creator<GirthDataModel> CREATOR = new Creator<GirthDataModel>() {
        @Override
        public GirthDataModel createFromParcel(Parcel source) {
            return new GirthDataModel(source);
        }

        @Override
        public GirthDataModel[] newArray(int size) {
            return new GirthDataModel[size];
        }
    };
}
