/*
 * Holds one user slot on a scale, with two identifiers, the scale MAC, and index, key and method
 * integers. Gson SerializedName maps each field to a snake_case JSON key. It also implements
 * Parcelable so it can move between Android components, and writeToParcel and the Parcel
 * constructor must handle the six fields in the same order.
 */
package com.torravel.foreign.measure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OnScaleUserBean implements Parcelable {

    /**
     * The annotation fixes the JSON key, so renaming the Java field leaves the key unchanged, but
     * editing the annotation changes which key is read.
     */
    @SerializedName("scale_user_id")
    private String scaleUserId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("mac")
    private String mac;
    @SerializedName("index")
    private int index;
    @SerializedName("key")
    private int key;
    @SerializedName("method")
    private int method;

    /**
     * The no-argument constructor gives an empty instance, with strings null and ints 0, for Gson
     * or callers to fill.
     */
    public OnScaleUserBean() {
    }

    public int getIndex() {
        return index;
    }

    public int getKey() {
        return key;
    }

    public String getMac() {
        return mac;
    }

    public String getScaleUserId() {
        return scaleUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setScaleUserId(String scaleUserId) {
        this.scaleUserId = scaleUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "OnScaleUserBean{" +
                "scaleUserId='" + scaleUserId + '\'' +
                ", userId='" + userId + '\'' +
                ", mac='" + mac + '\'' +
                ", index=" + index +
                ", key=" + key +
                ", method=" + method +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as three strings and then three ints. The Parcel constructor reads
        // them back in exactly this sequence, so a new field has to go in at the same position in
        // both places.
        dest.writeString(this.scaleUserId);
        dest.writeString(this.userId);
        dest.writeString(this.mac);
        dest.writeInt(this.index);
        dest.writeInt(this.key);
        dest.writeInt(this.method);
    }

    /**
     * Rebuilds an instance from data written by writeToParcel. Reading out of order would, for
     * example, put the userId string into scaleUserId.
     */
    protected OnScaleUserBean(Parcel in) {
        this.scaleUserId = in.readString();
        this.userId = in.readString();
        this.mac = in.readString();
        this.index = in.readInt();
        this.key = in.readInt();
        this.method = in.readInt();
    }

    /**
     * Android calls this Creator to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<OnScaleUserBean> CREATOR = new Creator<OnScaleUserBean>() {
        @Override
        public OnScaleUserBean createFromParcel(Parcel source) {
            return new OnScaleUserBean(source);
        }

        @Override
        public OnScaleUserBean[] newArray(int size) {
            return new OnScaleUserBean[size];
        }
    };
}
