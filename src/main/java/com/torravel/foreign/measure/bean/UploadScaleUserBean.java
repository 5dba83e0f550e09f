/*
 * Payload describing a user-to-scale binding: user id, scale MAC, and index, key and method
 * integers. Its JSON keys match OnScaleUserBean's, minus scale_user_id. It is Parcelable, and
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.torravel.foreign.measure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadScaleUserBean implements Parcelable {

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
     * Strings start as null and ints as 0 until the setters fill them.
     */
    public UploadScaleUserBean() {
    }

    public String getMac() {
        return mac;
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

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The first label is the JSON-style user_id rather than the Java field name.
        return "UploadScaleUserBean{" +
                "user_id='" + userId + '\'' +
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
        // The order is userId, mac, index, key, method. The Parcel constructor must read this same
        // sequence, or values shift into the wrong fields.
        dest.writeString(this.userId);
        dest.writeString(this.mac);
        dest.writeInt(this.index);
        dest.writeInt(this.key);
        dest.writeInt(this.method);
    }

    protected UploadScaleUserBean(Parcel in) {
        this.userId = in.readString();
        this.mac = in.readString();
        this.index = in.readInt();
        this.key = in.readInt();
        this.method = in.readInt();
    }

    /**
     * Android uses this Creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UploadScaleUserBean> CREATOR = new Creator<UploadScaleUserBean>() {
        @Override
        public UploadScaleUserBean createFromParcel(Parcel source) {
            return new UploadScaleUserBean(source);
        }

        @Override
        public UploadScaleUserBean[] newArray(int size) {
            return new UploadScaleUserBean[size];
        }
    };
}
