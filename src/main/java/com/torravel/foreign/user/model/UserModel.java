/*
 * Holds a user's profile, body measurements and goals, and turns them into display text, an avatar
 * image and a BleUser for a scale. Height text picks metric or imperial output from
 * WeightUnitUtils, and toBleUser combines stored fields with the age from getAge. clone is
 * shallow: Date fields and userRepository are shared between copies. Parceling writes every field
 * except userRepository, which each new instance creates from its initializer, and stores dates as
 * milliseconds with -1 standing for null.
 */
package com.torravel.foreign.user.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.other.image.ImageUtils;
import com.dravanex.scale.model.BleUser;
import com.qnniu.masaru.R;

import java.util.Date;

public class UserModel implements Cloneable, Parcelable {
    public long serverId;
    public String email;
    public String accountName;
    /**
     * isMale and loadAvatar treat 1 as male; loadAvatar uses 0 to pick the woman avatar.
     */
    public int gender = 1;
    public int height;
    /**
     * getHeightText prefers this over height when the unit is not cm.
     */
    public float stature;//英制身高（英寸）
    public int heightUnit;
    public int waistline;//腰围
    public int hip;//臀围
    public int personType;//人员类型
    public int categoryType;//类别类型

    public int weightUnit = 2;
    public float weight;
    public float setGoalWeight;
    public float goalWeight;
    public int goalWeightUnit;
    public String avatar;
    public String nickName;
    public int userType;
    public Date birthday;
    public Date measureTime;
    public Date setGoalWeightDate;
    public String facebookAccount;
    public String twitterAccount;
    public String lineAccount;

    public int accountType;
    /**
     * Kept as text; getBodyfatGoal turns it into a number.
     */
    public String bodyfatGoal;
    public int reachWeightGoalFlag;//目标体重标记
    public int reachBodyFatGoalFlag;//目标脂肪率标记
    public long setGoalAt;//设定目标时间
    public float initialWeight;
    public float initialBodyfat;
    public int sellFlag;
    public int allowNotificationFlag;

    public String custom;
    public boolean selected;//是否被选中
    /**
     * Each instance makes its own repository; it is not parceled and clone shares it.
     */
    private UserRepository userRepository = new UserRepository();
    /**
     * Null or empty text gives 0; otherwise Float.valueOf parses it, so "18.5" gives 18.5 and
     * non-numeric text such as "abc" throws NumberFormatException.
     */
    public float getBodyfatGoal() {
        if (bodyfatGoal == null || bodyfatGoal.isEmpty())
            return 0;
        return Float.valueOf(bodyfatGoal);
    }

    public int getAge() {
        return DateUtils.calculateAge(birthday);
    }

    /**
     * super.clone copies field references, so the Date objects are shared. Because the class
     * implements Cloneable, the exception is not thrown and the copy is not null.
     */
    @Override
    public Object clone() {
        UserModel copy = null;
        try {
            copy = (UserModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * The userId is the decimal text of serverId, so 1024 becomes "1024". Under 18 the athlete
     * type sent is 0, so a 16-year-old with personType 1 is sent as 0, while the stored personType
     * stays unchanged.
     */
    public BleUser toBleUser() {
        BleUser bleUser = new BleUser();
        bleUser.setHeight(height);
        bleUser.setGender(gender);
        bleUser.setBirthday(birthday);
        bleUser.setUserId(serverId + "");
        int personType = this.personType;
        if (getAge() < 18) personType = 0;
        bleUser.setAthleteType(personType);
        return bleUser;
    }

    /**
     * Uses 60 directly in kg; for lb and the remaining unit, 60 is passed through WeightConverter
     * first.
     */
    public float getDefaultGoalWeight() {
        if (WeightUnitUtils.isKg()) {
            return 60;
        } else if (WeightUnitUtils.isLb()) {
            return WeightConverter.normalizeWeight(60);
        } else {
            return WeightConverter.toStoneRounded(60);
        }
    }

    public UserModel() {
    }

    /**
     * 获取生日文本
     */
    public String getBirthdayText(Context context) {
        // A null birthday gives empty text; otherwise the pattern comes from the date_format_day
        // string resource.
        if (birthday == null)
            return "";
        return DateUtils.formatWithPattern(birthday, context.getResources().getString(R.string.date_format_day));
    }

    /**
     * Returns empty text when both height and stature are 0. Any unit text other than "cm" takes
     * the imperial branch.
     */
    public String getHeightText() {
        final String heightUnit = WeightUnitUtils.getHeightUnit();
        if (height == 0 && stature == 0) {
            return "";
        }
        if (heightUnit.equals("cm")) {
            // Only height is used in cm, so a user with just stature set gets empty text.
            if (height == 0) {
                return "";
            }
            return this.height + "cm";
        } else {
            float[] feetAndInches = new float[2];
            if (stature != 0) {
                feetAndInches[0] = stature / 12;
                // The cast applies before the multiply, so whole feet are taken away. Example:
                // stature 70 gives 70/12 = 5.83, then 70 − 5×12 = 10, printed as 5' followed by
                // the rounded inches.
                feetAndInches[1] = stature - (int) feetAndInches[0] * 12;
            } else {
                // With no stature, height is split into feet and inches by splitFeetInches, which
                // is called once for each part.
                feetAndInches[0] = WeightConverter.splitFeetInches(height)[0];
                feetAndInches[1] = WeightConverter.splitFeetInches(height)[1];
            }
            return ((int) feetAndInches[0]) + "'" + WeightConverter.formatNoTrailingZeros(WeightConverter.roundOneDecimal(feetAndInches[1])) + "\"";
        }
    }

    /**
     * 获取最后测量时间
     */
    public String getMeasureTimeText(Context context) {
        // A null measureTime gives empty text; otherwise the date is formatted with style 2 and no
        // time part.
        if (measureTime == null)
            return "";
        return DateUtils.formatDateStyled(measureTime, 2);
    }

    /**
     * userType 0 returns accountName even when it is null; 2 falls back to nickName only when
     * accountName is null, not when it is empty; any other type returns nickName.
     */
    public String getDisplayName() {
        switch (userType) {
            case 0:
                return accountName;
            case 2:
                return accountName == null ? nickName : accountName;
        }
        return nickName;
    }

    /**
     * A goal of exactly 0 counts as no goal set.
     */
    public boolean hasGoalWeight() {
        return goalWeight != 0;
    }

    public boolean isMale() {
        return gender == 1;
    }

    public void loadAvatar(ImageView imageView) {
        int defaultImage = 0;
        if (gender == 1) {
            defaultImage = R.drawable.avatar_man;
        } else if (gender == 0) {
            defaultImage = R.drawable.avatar_woman;
        }
        String avatarPath;
        if (userRepository.hasLocalUser())
            avatarPath = avatar;
        else
            avatarPath = "file://" + avatar;
        com.torravel.foreign.domain.debug.DebugLog.logDebug("UserModel", "头像路径为:    " + avatarPath);
        ImageUtils.displayImage(avatarPath, imageView, defaultImage);
    }

    @Override
    public String toString() {
        // Also prints userRepository through its own toString, which the parcel does not carry.
        return "UserModel{" +
                "serverId=" + serverId +
                ", email='" + email + '\'' +
                ", accountName='" + accountName + '\'' +
                ", gender=" + gender +
                ", height=" + height +
                ", stature=" + stature +
                ", heightUnit=" + heightUnit +
                ", waistline=" + waistline +
                ", hip=" + hip +
                ", personType=" + personType +
                ", categoryType=" + categoryType +
                ", weightUnit=" + weightUnit +
                ", weight=" + weight +
                ", setGoalWeight=" + setGoalWeight +
                ", goalWeight=" + goalWeight +
                ", goalWeightUnit=" + goalWeightUnit +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userType=" + userType +
                ", birthday=" + birthday +
                ", measureTime=" + measureTime +
                ", setGoalWeightDate=" + setGoalWeightDate +
                ", facebookAccount='" + facebookAccount + '\'' +
                ", twitterAccount='" + twitterAccount + '\'' +
                ", lineAccount='" + lineAccount + '\'' +
                ", accountType=" + accountType +
                ", initial_weight=" + initialWeight +
                ", initial_bodyfat=" + initialBodyfat +
                ", reachWeightGoalFlag=" + reachWeightGoalFlag +
                ", reachBodyFatGoalFlag=" + reachBodyFatGoalFlag +
                ", setGoalAt=" + setGoalAt +
                ", bodyfat_goal='" + bodyfatGoal + '\'' +
                ", isSelected=" + selected +
                ", sell_flag=" + sellFlag +
                ", allow_notification_flag=" + allowNotificationFlag +
                ", custom='" + custom + '\'' +
                ", mUserRepository=" + userRepository +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. Dates go out as milliseconds
        // with -1 for null, so a Date at exactly -1 ms would read back as null. selected is
        // written as one byte.
        dest.writeLong(this.serverId);
        dest.writeString(this.email);
        dest.writeString(this.accountName);
        dest.writeInt(this.gender);
        dest.writeInt(this.height);
        dest.writeFloat(this.stature);
        dest.writeInt(this.heightUnit);
        dest.writeInt(this.waistline);
        dest.writeInt(this.hip);
        dest.writeInt(this.personType);
        dest.writeInt(this.categoryType);
        dest.writeInt(this.weightUnit);
        dest.writeFloat(this.weight);
        dest.writeFloat(this.setGoalWeight);
        dest.writeFloat(this.goalWeight);
        dest.writeInt(this.goalWeightUnit);
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        dest.writeInt(this.userType);
        dest.writeLong(this.birthday != null ? this.birthday.getTime() : -1);
        dest.writeLong(this.measureTime != null ? this.measureTime.getTime() : -1);
        dest.writeLong(this.setGoalWeightDate != null ? this.setGoalWeightDate.getTime() : -1);
        dest.writeString(this.facebookAccount);
        dest.writeString(this.twitterAccount);
        dest.writeString(this.lineAccount);
        dest.writeInt(this.accountType);
        dest.writeString(this.bodyfatGoal);
        dest.writeInt(this.reachWeightGoalFlag);
        dest.writeInt(this.reachBodyFatGoalFlag);
        dest.writeLong(this.setGoalAt);
        dest.writeFloat(this.initialWeight);
        dest.writeFloat(this.initialBodyfat);
        dest.writeInt(this.sellFlag);
        dest.writeInt(this.allowNotificationFlag);
        dest.writeString(this.custom);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the same order as writeToParcel; userRepository is not read and comes from its field
     * initializer, so every unparceled instance has its own.
     */
    protected UserModel(Parcel in) {
        this.serverId = in.readLong();
        this.email = in.readString();
        this.accountName = in.readString();
        this.gender = in.readInt();
        this.height = in.readInt();
        this.stature = in.readFloat();
        this.heightUnit = in.readInt();
        this.waistline = in.readInt();
        this.hip = in.readInt();
        this.personType = in.readInt();
        this.categoryType = in.readInt();
        this.weightUnit = in.readInt();
        this.weight = in.readFloat();
        this.setGoalWeight = in.readFloat();
        this.goalWeight = in.readFloat();
        this.goalWeightUnit = in.readInt();
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.userType = in.readInt();
        long tmpBirthday = in.readLong();
        // A stored -1 becomes a null birthday, matching the null case in writeToParcel;
        // getBirthdayText then returns empty text.
        this.birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
        long tmpMeasureTime = in.readLong();
        this.measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        long tmpSetGoalWeightDate = in.readLong();
        this.setGoalWeightDate = tmpSetGoalWeightDate == -1 ? null : new Date(tmpSetGoalWeightDate);
        this.facebookAccount = in.readString();
        this.twitterAccount = in.readString();
        this.lineAccount = in.readString();
        this.accountType = in.readInt();
        this.bodyfatGoal = in.readString();
        this.reachWeightGoalFlag = in.readInt();
        this.reachBodyFatGoalFlag = in.readInt();
        this.setGoalAt = in.readLong();
        this.initialWeight = in.readFloat();
        this.initialBodyfat = in.readFloat();
        this.sellFlag = in.readInt();
        this.allowNotificationFlag = in.readInt();
        this.custom = in.readString();
        // Any nonzero byte reads as selected, matching the 1 or 0 that writeToParcel writes.
        this.selected = in.readByte() != 0;
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
