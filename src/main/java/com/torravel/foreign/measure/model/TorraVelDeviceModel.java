/*
 * Represents one scale bound to the user: MAC, names, version numbers, Wi-Fi name and an optional
 * DeviceInfoModel with the model's display details. Display and dual-mode questions are answered
 * from deviceInfo when it is present, falling back to scaleType when it is null. toBindParams
 * turns the binding fields into a RequestParams holding one JSON string. The class is Parcelable,
 * nesting deviceInfo and writing nullable Integers with writeValue so that null survives the round
 * trip.
 */
package com.torravel.foreign.measure.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.debug.DebugLog;

import java.util.Date;

public class TorraVelDeviceModel implements Parcelable {
    public String mac;
    public Date bindTime;
    public String scaleName;
    public String internalModel;
    /**
     * Nullable. getScaleShowName and the isDualMode checks use it only when deviceInfo is null.
     */
    public Integer scaleType;
    public String alias;
    public Integer uploadStatus;
    /**
     * Defaults to 0, and toBindParams sends this value as device_type.
     */
    public Integer deviceType = 0;
    public DeviceInfoModel deviceInfo;
    public Integer hasBind = 0;
    public Integer hwBleVersion;
    public Integer hwSoftwareVersion;
    public boolean isBatteryScale;
    public String wifiName;
    /** BLE name of the scale (stored as its scale name). */
    public String bleName;


    public String getLogo() {
        // Returns an empty string, not null, when deviceInfo is missing. If deviceInfo exists, its
        // logo may still be null.
        return deviceInfo != null ? deviceInfo.logo : "";
    }

    /**
     * 如果存在设备信息，则返回showName; 如果不存在, 则按秤类型返回型号名
     */
    public String getScaleShowName() {
        // deviceInfo takes priority even when its showName is null. scaleType is only used when
        // deviceInfo is absent.
        if (deviceInfo != null) {
            return deviceInfo.showName;
        } else {
            if (scaleType == null) {
                // A null scaleType cannot enter the switch, so it gets the capitalized fallback
                // name here.
                return "Yolanda";
            }
            // The lowercase fallback is kept for values the switch does not list, such as 9 or -1.
            // Only values 0 to 7 map to fixed model names.
            String showName = "yolanda";
            switch (scaleType) {
                case 0:
                    showName = "CS20A";
                    break;
                case 1:
                    showName = "CS10C";
                    break;
                case 2:
                    showName = "CS10";
                    break;
                case 3:
                    showName = "CS30A";
                    break;
                case 4:
                    showName = "CS20E";
                    break;
                case 5:
                    showName = "CS20F";
                    break;
                case 6:
                    showName = "CS20G";
                    break;
                case 7:
                    showName = "CS30C";
                    break;
            }
            return showName;
        }
    }

    public String getShortName() {
        return getScaleShowName();
    }

    public DeviceInfoModel getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 判断是否为双模秤（类别8）
     */
    public boolean isDualMode8() {
        // When deviceInfo is present, its category decides alone. With category 0, this returns
        // false even if scaleType is 8.
        if (deviceInfo != null) {
            return deviceInfo.category == 8;
        }
        // A missing deviceInfo is logged as an error, then scaleType 8 is tested as a fallback. A
        // null scaleType gives false.
        DebugLog.logError(getClass().getSimpleName(), "判断是否为双模秤时设备信息为null");
        if (scaleType != null && scaleType == 8) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为双模秤（类别11）
     */
    public boolean isDualMode11() {
        // Same rule as isDualMode8, using category or scaleType 11.
        if (deviceInfo != null) {
            return deviceInfo.category == 11;
        }
        DebugLog.logError(getClass().getSimpleName(), "判断是否为双模秤时设备信息为null");
        if (scaleType != null && scaleType == 11) {
            return true;
        }
        return false;

    }


    /**
     * 双模秤（Wi-Fi配网需要服务器信息的类别11）
     */
    public boolean isDualMode() {
        // Dual mode here means category 11 only, so a category-8 device returns false.
        return isDualMode11();
    }

    public TorraVelDeviceModel() {
    }

    public RequestParams getBindParams() {
        return toBindParams();
    }

    public RequestParams toBindParams() {
        // Builds {"device_binds":[{...}]} with a single entry, then stores it as text under
        // device_json. The request therefore carries one JSON string rather than separate params.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        JsonObject childJson = new JsonObject();
        childJson.addProperty("mac", mac);
        childJson.addProperty("scale_name", scaleName);
        childJson.addProperty("internal_model", internalModel);
        // The alias value is sent under the key demo.
        childJson.addProperty("demo", alias);
        childJson.addProperty("hw_ble_version", hwBleVersion);
        childJson.addProperty("hw_software_version", hwSoftwareVersion);
        childJson.addProperty("device_type", deviceType);
        // TextUtils.isEmpty treats null and "" alike, so the wifi_name key is left out in both
        // cases.
        if (!TextUtils.isEmpty(wifiName)) {
            childJson.addProperty("wifi_name", wifiName);
        }
        jsonArray.add(childJson);
        jsonObject.add("device_binds", jsonArray);
        RequestParams params = new RequestParams();
        params.put("device_json", jsonObject.toString());
        return params;
    }

    @Override
    public String toString() {
        return "TorraVelDeviceModel{" +
                "mac='" + mac + '\'' +
                ", bindTime=" + bindTime +
                ", scaleName='" + scaleName + '\'' +
                ", internalModel='" + internalModel + '\'' +
                ", scaleType=" + scaleType +
                ", alias='" + alias + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", deviceType=" + deviceType +
                ", deviceInfo=" + deviceInfo +
                ", hasBind=" + hasBind +
                ", hwBleVersion=" + hwBleVersion +
                ", hwSoftwareVersion=" + hwSoftwareVersion +
                ", isBatteryScale=" + isBatteryScale +
                ", wifiName='" + wifiName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        // A null bindTime is encoded as -1, and the Parcel constructor turns -1 back into null.
        dest.writeLong(this.bindTime != null ? this.bindTime.getTime() : -1);
        dest.writeString(this.scaleName);
        dest.writeString(this.internalModel);
        // writeValue adds a type tag, so a null Integer comes back as null. writeInt could not
        // express that.
        dest.writeValue(this.scaleType);
        dest.writeString(this.alias);
        dest.writeValue(this.uploadStatus);
        dest.writeValue(this.deviceType);
        // The nested DeviceInfoModel may be null and is rebuilt through its CREATOR on read.
        dest.writeParcelable(this.deviceInfo, flags);
        dest.writeValue(this.hasBind);
        dest.writeValue(this.hwBleVersion);
        dest.writeValue(this.hwSoftwareVersion);
        // The boolean is stored as one byte, 1 for true and 0 for false. It is read back as true
        // for any non-zero byte.
        dest.writeByte(this.isBatteryScale ? (byte) 1 : (byte) 0);
        dest.writeString(this.wifiName);
        dest.writeString(this.bleName);
    }

    /**
     * Reads in exactly the order writeToParcel writes, with bleName last in both.
     */
    protected TorraVelDeviceModel(Parcel in) {
        this.mac = in.readString();
        long tmpBindTime = in.readLong();
        this.bindTime = tmpBindTime == -1 ? null : new Date(tmpBindTime);
        this.scaleName = in.readString();
        this.internalModel = in.readString();
        // The cast holds because the value was written by writeValue from an Integer or from null.
        this.scaleType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alias = in.readString();
        this.uploadStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceInfo = in.readParcelable(DeviceInfoModel.class.getClassLoader());
        this.hasBind = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hwBleVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hwSoftwareVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isBatteryScale = in.readByte() != 0;
        this.wifiName = in.readString();
        this.bleName = in.readString();
    }

    public static final Creator<TorraVelDeviceModel> CREATOR = new Creator<TorraVelDeviceModel>() {
        @Override
        public TorraVelDeviceModel createFromParcel(Parcel source) {
            return new TorraVelDeviceModel(source);
        }

        @Override
        public TorraVelDeviceModel[] newArray(int size) {
            return new TorraVelDeviceModel[size];
        }
    };
}
