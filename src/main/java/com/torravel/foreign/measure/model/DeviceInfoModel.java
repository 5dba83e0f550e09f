/*
 * Describes a scale model: identity and display strings, decoder type and measurement method, plus
 * int switches where any non-zero value means that body metric is shown. The has* methods turn
 * each switch into a boolean, and isDualMode8/11 test category. getMeasureMethod combines method,
 * forceFlag and the saved "measure_method" setting from SettingsStore. Two factories build
 * fallback instances, one for a scale without fetched info and one for manual weight entry. It is
 * Parcelable, with writeToParcel and the Parcel constructor sharing one fixed field order.
 */
package com.torravel.foreign.measure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.dravanex.qnble.utils.BleLogger;

/**
 * 设备信息，各项指标为展示开关（非0为展示）
 */
public class DeviceInfoModel implements Parcelable {
    // id
    public long id;
    /**
     * 秤名称
     */
    public String scaleName;
    /**
     * 内部型号
     */
    public String internalModel;
    /**
     * logo
     */
    public String logo;
    /**
     * 图标
     */
    public String icon;
    /**
     * 公司
     */
    public String company;
    /**
     * 解码类型
     */
    public int decoderType;
    /**
     * 测量方式
     */
    public int method;
    /**
     * 展示名称
     */
    public String showName;
    /**
     * 报告类型
     */
    public int reportType;
    public int deviceType;
    /**
     * 体型
     */
    public int bodyshape;
    /**
     * 去脂体重
     */
    public int ffm;
    /**
     * 体重
     */
    public int weight;
    /**
     * bmi
     */
    public int bmi;
    /**
     * 脂肪率
     */
    public int bodyfat;
    /**
     * 皮下脂肪
     */
    public int subfat;
    /**
     * 内脏脂肪
     */
    public int visfat;
    /**
     * 水分
     */
    public int water;
    /**
     * 肌肉
     */
    public int muscle;
    /**
     * 骨量
     */
    public int bone;
    /**
     * 骨骼肌
     */
    public int skeletalMuscle;
    /**
     * 蛋白质
     */
    public int protein;
    /**
     * 基础代谢
     */
    public int bmr;
    /**
     * 身体年龄展示开关
     */
    public int bodyage;
    /**
     * 强制标志
     */
    public int forceFlag;
    /**
     * 最后更新时间戳
     */
    public long updatedStamp;
    /**
     * 设备类别 8、11 为双模秤
     */
    public int category = 0;
    /**
     * 是否启用
     */
    public int enableFlag = 1;

    /**
     * 是否为双模秤（类别8）
     */
    public boolean isDualMode8() {
        // Compares category only. Default-constructed and factory-built instances have category 0,
        // so they return false.
        return category == 8;
    }

    /**
     * 是否为双模秤（类别11）
     */
    public boolean isDualMode11() {
        // Same test for category 11. TorraVelDeviceModel compares deviceInfo.category against 11
        // in the same way.
        return category == 11;
    }

    /**
     * bmi
     */
    public boolean hasBmi() {
        // Any non-zero value counts as shown, so 1, 2 and -1 all return true. Only 0 hides the
        // metric.
        return bmi != 0;
    }

    /**
     * bmr
     */
    public boolean hasBmr() {
        return bmr != 0;
    }

    /**
     * 身体年龄
     */
    public boolean hasBodyage() {
        return bodyage != 0;
    }

    /**
     * 体脂肪
     */
    public boolean hasBodyfat() {
        // Like every has* method, this only tests the switch against 0 and does not look at any
        // measured value.
        return bodyfat != 0;
    }

    /**
     * 形态
     */
    public boolean hasBodyshape() {
        return bodyshape != 0;
    }

    /**
     * 骨骼含量
     */
    public boolean hasBone() {
        return bone != 0;
    }

    /**
     * 非胖组织质量
     */
    public boolean hasFfm() {
        return ffm != 0;
    }

    /**
     * 肌肉含量
     */
    public boolean hasMuscle() {
        return muscle != 0;
    }

    /**
     * 蛋白质
     */
    public boolean hasProtein() {
        return protein != 0;
    }

    /**
     * 骨骼肌
     */
    public boolean hasSkeletalMuscle() {
        return skeletalMuscle != 0;
    }

    /**
     * 皮下脂肪
     */
    public boolean hasSubfat() {
        return subfat != 0;
    }

    /**
     * 内脏脂肪
     */
    public boolean hasVisfat() {
        return visfat != 0;
    }

    /**
     * 水分
     */
    public boolean hasWater() {
        return water != 0;
    }

    /**
     * 体重
     */
    public boolean hasWeight() {
        // Both factories set weight to 1, so instances they build return true here unless weight
        // is changed later.
        return weight != 0;
    }


    /**
     * 获取当前测量方式
     * 非强制且方式为5时以设置项为准，设置项中没值以设备的方式为准
     */
    public int getMeasureMethod() {
        // Every branch below assigns the chosen method before it is returned.
        int realMethod;
        //强制的设备不读设置项中的测量方式
        if (forceFlag == 1) {
            // A forced device ignores the saved setting. Only exactly 1 counts as forced, so 0, 2
            // or any other value takes the else branch.
            realMethod = method;
        } else {
            // Only method 5 defers to the user's setting. For example, method 2 returns 2 whatever
            // is stored.
            if (method == 5) {
                // Reads the saved "measure_method" value, with 0 as the default when nothing is
                // stored.
                realMethod = SettingsStore.getInstance().getConfigInt("measure_method", 0);
                // A 0 here means there is no usable setting, so the device method is kept. With
                // forceFlag 0 and method 5, a setting of 3 gives 3, and a missing setting gives 5.
                if (realMethod == 0) {
                    realMethod = method;
                }
            } else {
                realMethod = method;
            }
        }
        return realMethod;
    }

    @Override
    public String toString() {
        return "DeviceInfoModel{" +
                "id=" + id +
                ", scaleName='" + scaleName + '\'' +
                ", internalModel='" + internalModel + '\'' +
                ", logo='" + logo + '\'' +
                ", icon='" + icon + '\'' +
                ", company='" + company + '\'' +
                ", decoderType=" + decoderType +
                ", method=" + method +
                ", showName='" + showName + '\'' +
                ", reportType=" + reportType +
                ", bodyshape=" + bodyshape +
                ", ffm=" + ffm +
                ", weight=" + weight +
                ", bmi=" + bmi +
                ", bodyfat=" + bodyfat +
                ", subfat=" + subfat +
                ", visfat=" + visfat +
                ", water=" + water +
                ", muscle=" + muscle +
                ", bone=" + bone +
                ", skeletalMuscle=" + skeletalMuscle +
                ", protein=" + protein +
                ", bmr=" + bmr +
                ", bodyage=" + bodyage +
                ", forceFlag=" + forceFlag +
                ", updated_stamp=" + updatedStamp +
                ", category=" + category +
                ", enableFlag=" + enableFlag +
                '}';
    }

    /**
     * Ints start at 0 except enableFlag, which its initializer sets to 1. Every has* method
     * therefore returns false until switches are set.
     */
    public DeviceInfoModel() {
    }

    /**
     * Builds a default model when no fetched device info exists. Method 5 and forceFlag 0 make
     * getMeasureMethod consult the saved setting. Every metric switch is set to 1 except
     * bodyshape, which stays 0. id, category, logo, icon and company keep their defaults, so
     * isDualMode8 and isDualMode11 return false.
     */
    public static DeviceInfoModel createScaleModel(String scaleShowName, String internalModel) {
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        //赋值设备model
        deviceInfoModel.scaleName = scaleShowName;
        deviceInfoModel.internalModel = internalModel;
        deviceInfoModel.method = 5;
        DebugLog.logDebug("DeviceInfoModel", "内部型号是:" + internalModel);
        deviceInfoModel.showName = "Scale";
        deviceInfoModel.forceFlag = 0;
        deviceInfoModel.updatedStamp = 0;
        deviceInfoModel.decoderType = 0x07;
        deviceInfoModel.weight = 1;
        deviceInfoModel.bodyfat = 1;
        deviceInfoModel.water = 1;
        deviceInfoModel.bmr = 1;
        deviceInfoModel.bodyage = 1;
        deviceInfoModel.muscle = 1;
        deviceInfoModel.bone = 1;
        deviceInfoModel.bmi = 1;
        deviceInfoModel.skeletalMuscle = 1;
        deviceInfoModel.protein = 1;
        deviceInfoModel.ffm = 1;
        deviceInfoModel.subfat = 1;
        deviceInfoModel.visfat = 1;
        deviceInfoModel.enableFlag = 1;

        // Logs at info level that the default device info is in use.
        BleLogger.i("DeviceInfoModel", "使用的默认设备信息");
        return deviceInfoModel;

    }

    /**
     * Fallback for weights entered by hand. Only weight, bmi and bodyfat are switched on, so
     * hasWeight, hasBmi and hasBodyfat are the only has* methods returning true. forceFlag stays 0
     * and method is 5, so getMeasureMethod still reads the saved setting.
     */
    public static DeviceInfoModel createManualInputModel() {
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        //赋值设备model
        deviceInfoModel.scaleName = "MANUALINPUT";
        deviceInfoModel.internalModel = "0000";
        deviceInfoModel.method = 5;
        deviceInfoModel.showName = "Scale";
        deviceInfoModel.updatedStamp = 0;
        deviceInfoModel.decoderType = 0x07;
        deviceInfoModel.weight = 1;
        deviceInfoModel.bmi = 1;
        deviceInfoModel.bodyfat = 1;
        deviceInfoModel.enableFlag = 1;
        BleLogger.i("DeviceInfoModel", "使用的手动输入体重设备信息");
        return deviceInfoModel;

    }

    public String getCompany() {
        return company;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads. Inserting, removing or
        // reordering a write needs the same change there, otherwise every later field is read
        // shifted.
        dest.writeLong(this.id);
        dest.writeString(this.scaleName);
        dest.writeString(this.internalModel);
        dest.writeString(this.logo);
        dest.writeString(this.icon);
        dest.writeString(this.company);
        dest.writeInt(this.decoderType);
        dest.writeInt(this.method);
        dest.writeString(this.showName);
        dest.writeInt(this.reportType);
        dest.writeInt(this.bodyshape);
        dest.writeInt(this.ffm);
        dest.writeInt(this.weight);
        dest.writeInt(this.bmi);
        dest.writeInt(this.bodyfat);
        dest.writeInt(this.subfat);
        dest.writeInt(this.visfat);
        dest.writeInt(this.water);
        dest.writeInt(this.muscle);
        dest.writeInt(this.bone);
        dest.writeInt(this.skeletalMuscle);
        dest.writeInt(this.protein);
        dest.writeInt(this.bmr);
        dest.writeInt(this.bodyage);
        dest.writeInt(this.forceFlag);
        // id and updatedStamp are longs and must be read with readLong to keep the stream aligned.
        dest.writeLong(this.updatedStamp);
        dest.writeInt(this.category);
        dest.writeInt(this.enableFlag);
    }

    /**
     * Reads one value per write in writeToParcel. category and enableFlag come from the Parcel, so
     * their field initializers are overwritten here.
     */
    protected DeviceInfoModel(Parcel in) {
        this.id = in.readLong();
        this.scaleName = in.readString();
        this.internalModel = in.readString();
        this.logo = in.readString();
        this.icon = in.readString();
        this.company = in.readString();
        this.decoderType = in.readInt();
        this.method = in.readInt();
        this.showName = in.readString();
        this.reportType = in.readInt();
        this.bodyshape = in.readInt();
        this.ffm = in.readInt();
        this.weight = in.readInt();
        this.bmi = in.readInt();
        this.bodyfat = in.readInt();
        this.subfat = in.readInt();
        this.visfat = in.readInt();
        this.water = in.readInt();
        this.muscle = in.readInt();
        this.bone = in.readInt();
        this.skeletalMuscle = in.readInt();
        this.protein = in.readInt();
        this.bmr = in.readInt();
        this.bodyage = in.readInt();
        this.forceFlag = in.readInt();
        this.updatedStamp = in.readLong();
        this.category = in.readInt();
        this.enableFlag = in.readInt();
    }

    /**
     * Android uses this Creator to unparcel, including the nested writeParcelable call in
     * TorraVelDeviceModel.
     */
    public static final Creator<DeviceInfoModel> CREATOR = new Creator<DeviceInfoModel>() {
        @Override
        public DeviceInfoModel createFromParcel(Parcel source) {
            return new DeviceInfoModel(source);
        }

        @Override
        public DeviceInfoModel[] newArray(int size) {
            return new DeviceInfoModel[size];
        }
    };
}
