/*
 * Holds a weight unit option's name, resource id and selected flag, and makes them parcelable.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体重单位的model
 */
public class WeightUnitModel implements Parcelable {
    public boolean isSelected;
    public String name;
    public int resId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.resId);
    }

    public WeightUnitModel() {
    }

    /**
     * Reads in the order writeToParcel writes: flag, name, resource id.
     */
    private WeightUnitModel(Parcel in) {
        this.isSelected = in.readByte() != 0;
        this.name = in.readString();
        this.resId = in.readInt();
    }

    public static final Parcelable.Creator<WeightUnitModel> CREATOR = new Parcelable.Creator<WeightUnitModel>() {
        public WeightUnitModel createFromParcel(Parcel source) {
            return new WeightUnitModel(source);
        }

        public WeightUnitModel[] newArray(int size) {
            return new WeightUnitModel[size];
        }
    };
}
