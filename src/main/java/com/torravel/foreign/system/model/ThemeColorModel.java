/*
 * Holds a theme color value, its name and a resource id, and makes them parcelable so the set can
 * be passed between Android components.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统主题的颜色
 */
public class ThemeColorModel implements Parcelable {
    public int color;
    public String colorName;
    public int resId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, string, int; the private Parcel constructor reads them back in this same
        // order, which both sides must keep.
        dest.writeInt(this.color);
        dest.writeString(this.colorName);
        dest.writeInt(this.resId);
    }


    public ThemeColorModel() {
    }

    private ThemeColorModel(Parcel in) {
        this.color = in.readInt();
        this.colorName = in.readString();
        this.resId = in.readInt();
    }

    public static final Parcelable.Creator<ThemeColorModel> CREATOR = new Parcelable.Creator<ThemeColorModel>() {
        public ThemeColorModel createFromParcel(Parcel source) {
            return new ThemeColorModel(source);
        }

        public ThemeColorModel[] newArray(int size) {
            return new ThemeColorModel[size];
        }
    };
}
