/*
 * Carries one user's profile for a scale slot, filled by the caller through setters.
 * WspCommandSender uses index and key to open the slot and the other values it reads to write the
 * user's data.
 */
package com.dravanex.scale.wsp.model.send;

import com.dravanex.qnble.utils.SerialParcelable;

import java.util.Date;

/**
 * The user data written to a WSP scale (gender in WSP form: 0 male, 1 female).
 */
public class UserInfo extends SerialParcelable {
    private String userId;
    /**
     * index is the scale slot and key its consent code; height is written as two bytes, low first,
     * so only its low 16 bits reach the scale.
     */
    private int index, gender, height, athleteType, key, heightMode, areaType, weightUnit;
    /**
     * Must be non-null when sendUserInfo runs, since it feeds Calendar.setTime; year, month, day
     * and the derived age all come from it.
     */
    private Date birthday;
    /**
     * sendUserInfo sends weight times ten, truncated, so 65.37 becomes 653.
     */
    private double clothesWeight, weight;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getAthleteType() { return athleteType; }
    public void setAthleteType(int athleteType) { this.athleteType = athleteType; }
    public void setClothesWeight(double clothesWeight) { this.clothesWeight = clothesWeight; }
    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public void setHeightMode(int heightMode) { this.heightMode = heightMode; }
    public void setAreaType(int areaType) { this.areaType = areaType; }
    public int getWeightUnit() { return weightUnit; }
    public void setWeightUnit(int weightUnit) { this.weightUnit = weightUnit; }
}
