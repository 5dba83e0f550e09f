/*
 * Carries connection settings read from JSON through Gson: a long-connection server address, an
 * upgrade server address and a secret key, exposed through getters only. It is Parcelable, so the
 * three strings can travel between Android components, and the write and read order must match.
 */
package com.torravel.foreign.measure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WspNetWorkInfoBean implements Parcelable {

    @SerializedName("server_url")
    private String serverUrl;//长连接服务器地址
    @SerializedName("ota_url")
    private String otaUrl;//升级服务器地址
    @SerializedName("secret_key")
    private String secretKey;//秘钥

    /**
     * The fields stay null unless Gson or the Parcel constructor fills them, because there are no
     * setters.
     */
    public WspNetWorkInfoBean() {
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WspNetWorkInfoBean{" +
                "serverUrl='" + serverUrl + '\'' +
                ", otaUrl='" + otaUrl + '\'' +
                ", secretKey='" + secretKey + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written as server URL, OTA URL, then key. The Parcel constructor reads
        // them back in this order.
        dest.writeString(this.serverUrl);
        dest.writeString(this.otaUrl);
        dest.writeString(this.secretKey);
    }

    protected WspNetWorkInfoBean(Parcel in) {
        this.serverUrl = in.readString();
        this.otaUrl = in.readString();
        this.secretKey = in.readString();
    }

    public static final Parcelable.Creator<WspNetWorkInfoBean> CREATOR = new Parcelable.Creator<WspNetWorkInfoBean>() {
        @Override
        public WspNetWorkInfoBean createFromParcel(Parcel source) {
            return new WspNetWorkInfoBean(source);
        }

        @Override
        public WspNetWorkInfoBean[] newArray(int size) {
            return new WspNetWorkInfoBean[size];
        }
    };
}
