/*
 * A Wi-Fi network name and password that can be put in an Intent as a Parcelable.
 * SetWiFiPwdActivity fills it, and PairNetActivity reads it and can replace its password.
 */
package com.torravel.foreign.wifidevice.result;

import android.os.Parcel;
import android.os.Parcelable;

public class WiFiModel implements Parcelable {
    public String ssid;
    public String password;

    public WiFiModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        dest.writeString(this.password);

    }

    /**
     * Reads in the same order writeToParcel writes, ssid then password; changing one order without
     * the other swaps the fields.
     */
    protected WiFiModel(Parcel in) {
        this.ssid = in.readString();
        this.password = in.readString();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }


    public static final Parcelable.Creator<WiFiModel> CREATOR = new Parcelable.Creator<WiFiModel>() {
        @Override
        public WiFiModel createFromParcel(Parcel source) {
            return new WiFiModel(source);
        }

        @Override
        public WiFiModel[] newArray(int size) {
            return new WiFiModel[size];
        }
    };
}
