/*
 * Holds one user's profile for measuring and for the user's slot on a WSP scale. Body calculations
 * read height in cm, gender, athlete type and the age that getAge derives from the birthday. clone
 * and toString build on the same fields, with toString working out the age afresh.
 */
package com.dravanex.scale.model;

import com.dravanex.qnble.utils.SerialParcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * The person measured: body data for the calculations and the slot (index, consent code) the user
 * holds on a WSP scale. Gender: 0 female, 1 male.
 */
public class BleUser extends SerialParcelable {
    private String userId;
    /**
     * -1 means no slot yet; getIndex/setIndex and getUserIndex/setUserIndex both read and write
     * this one field.
     */
    private int userIndex = -1;
    private int consentCode = -1;
    private int key;
    private int height;
    private int gender;
    /**
     * Defaults to the creation moment, which gives age 0 until a real birthday is set. getAge
     * needs a non-null value, and toString calls getAge.
     */
    private Date birthday = new Date();
    private int athleteType;
    private int userShape;
    private double clothesWeight;
    private double weight;
    private int heightMode;
    private int areaType;
    private int weightUnit;
    private String scaleUserId;
    private double goalWeight;
    private double startWeight;
    private int method;
    private boolean syncUserInfo;
    private boolean visitorMode;
    private boolean registered;
    private IndicateConfig indicateConfig;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    /** The slot the user holds on the scale (same as the user index; -1: none yet). */
    public int getIndex() { return userIndex; }
    public void setIndex(int index) { this.userIndex = index; }
    public int getUserIndex() { return userIndex; }
    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    public int getConsentCode() { return consentCode; }
    public void setConsentCode(int consentCode) { this.consentCode = consentCode; }
    public int getKey() { return key; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getGender() { return gender; }
    /**
     * Body calculations treat 1 as male and any other value as female.
     */
    public void setGender(int gender) { this.gender = gender; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public int getAthleteType() { return athleteType; }
    public void setAthleteType(int athleteType) { this.athleteType = athleteType; }
    public int getUserShape() { return userShape; }
    public void setUserShape(int userShape) { this.userShape = userShape; }
    public double getClothesWeight() { return clothesWeight; }
    public double getWeight() { return weight; }
    public int getHeightMode() { return heightMode; }
    public int getAreaType() { return areaType; }
    public int getWeightUnit() { return weightUnit; }
    public String getScaleUserId() { return scaleUserId; }
    public void setScaleUserId(String scaleUserId) { this.scaleUserId = scaleUserId; }
    public void setGoalWeight(double goalWeight) { this.goalWeight = goalWeight; }
    public void setStartWeight(double startWeight) { this.startWeight = startWeight; }
    public int getMethod() { return method; }
    public void setMethod(int method) { this.method = method; }
    public boolean isSyncUserInfo() { return syncUserInfo; }
    public void setSyncUserInfo(boolean syncUserInfo) { this.syncUserInfo = syncUserInfo; }
    public boolean isVisitorMode() { return visitorMode; }
    public void setVisitorMode(boolean visitorMode) { this.visitorMode = visitorMode; }
    public void setRegistered(boolean registered) { this.registered = registered; }
    public IndicateConfig getIndicateConfig() { return indicateConfig; }

    /** Whole years from the birthday to today. */
    public int getAge() {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Takes the year difference first, then moves the birthday forward by that many years. If
        // that instant is still ahead of now, the birthday has not come yet this year and one is
        // taken off. Example: 34 years apart with the birthday later this year gives 33.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        birth.add(Calendar.YEAR, age);
        if (birth.after(now)) {
            age--;
        }
        return age;
    }

    /** The birthday of someone who is {@code age} years old today. */
    public Date getBirthdayByAge(int age) {
        Calendar calendar = Calendar.getInstance();
        // Keeps the current time of day, so calling getAge on the result straight away returns
        // age.
        calendar.add(Calendar.YEAR, -age);
        return calendar.getTime();
    }

    @Override
    public BleUser clone() {
        // Shallow copy: birthday and indicateConfig are shared with the original.
        return (BleUser) super.clone();
    }

    @Override
    public String toString() {
        // Age is computed afresh on each call, from the birthday and the current time.
        return "BleUser{userId=" + userId + ", userIndex=" + userIndex + ", height=" + height
                + ", gender=" + gender + ", age=" + getAge() + ", method=" + method + ", visitor=" + visitorMode + "}";
    }
}
