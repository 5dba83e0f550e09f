/*
 * Carries a user's account and body profile: identity and contact fields, body measurements with
 * their unit codes, current and goal weight, goal dates and reach flags, social account names and
 * a free-form custom string. It is a mutable bean; Gson maps the annotated fields to snake_case
 * JSON keys, while fields without an annotation use their Java names as keys. UserProfileParser
 * also fills an instance field by field and leaves some fields unset. Boxed fields may be null
 * when unset, whereas the primitive fields default to zero.
 */
package com.torravel.foreign.domain.profile;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserProfile {

	/**
	 * The only identifier on the profile; getId and getUserId both return it.
	 */
	@SerializedName("id")
	private Long id;

	@SerializedName("email")
	private String email;

	@SerializedName("account_name")
	private String accountName;

	/**
	 * Stored as an integer code; the parser copies it with getAsInt and no range check.
	 */
	@SerializedName("gender")
	private Integer gender;

	/**
	 * The numeric value only; its unit is the separate heightUnit code, which the parser does not
	 * set, so profiles it builds carry a null heightUnit.
	 */
	@SerializedName("height")
	private Integer height;

	@SerializedName("height_unit")
	private Integer heightUnit;

	@SerializedName("waistline")
	private Integer waistline;

	@SerializedName("hip")
	private Integer hip;

	@SerializedName("person_type")
	private Integer personType;

	@SerializedName("category_type")
	private Integer categoryType;

	@SerializedName("weight_unit")
	private Integer weightUnit;

	/**
	 * Boxed, so it is null until set; the parser requires this key and copies it without change,
	 * unlike weightGoal below.
	 */
	@SerializedName("current_goal_weight")
	private Float currentGoalWeight;

	/**
	 * When read by UserProfileParser this may be clamped to 150 if weightGoalUnit is 2, so it can
	 * differ from the raw JSON value.
	 */
	@SerializedName("weight_goal")
	private Float weightGoal;

	@SerializedName("weight_goal_unit")
	private Integer weightGoalUnit;

	/**
	 * Only set through setLocale or the full constructor; the parser never reads a locale key.
	 */
	@SerializedName("locale")
	private String locale;

	@SerializedName("avatar_url")
	private String avatarUrl;

	@SerializedName("nick_name")
	private String nickName;

	/**
	 * Boxed, so it stays null when the parser finds no weight key.
	 */
	@SerializedName("weight")
	private Float weight;

	/**
	 * No annotation, so Gson would use the key timeStamp; the parser instead reads time_stamp in
	 * seconds and stores it here as a Date.
	 */
	private Date timeStamp;

	/**
	 * Not set by the parser, so parsed profiles keep a null status.
	 */
	private Integer status;
	
	/**
	 * Filled by the parser through DateUtils.parseDate from a string, as is weightGoalDate below.
	 */
	private Date birthday;
	
	private Date weightGoalDate;
	
	private String facebookAccount;
	
	private String twitterAccount;
	
	private String lineAccount;
	
	/**
	 * Primitive ints, so an absent flag reads 0 rather than null, both in Gson and in the parser,
	 * which skips missing keys.
	 */
	@SerializedName("reach_goal_weight_flag")
	private int reachGoalWeightFlag;
	
    @SerializedName("reach_goal_bodyfat_flag")
	private int reachGoalBodyfatFlag;
    
    /**
     * A raw long as sent in JSON; unlike timeStamp it is not converted to a Date.
     */
    @SerializedName("set_goal_at")
	private long setGoalAt;
	
	/**
	 * Has no JSON key annotation; the parser always sets it to 0 on every profile it builds.
	 */
	private Integer pending;
	
	/**
	 * Kept as a string, unlike the numeric weight goal, and copied as given.
	 */
	@SerializedName("bodyfat_goal")
	private String bodyfatGoal;
	
	/**
	 * Primitive floats that read 0 when the parser finds no initial_weight or initial_bodyfat key.
	 */
	@SerializedName("initial_weight")
	private float initialWeight;
	
	@SerializedName("initial_bodyfat")
	private float initialBodyfat;
	
	@SerializedName("sell_flag")
	private int sellFlag;
	
	@SerializedName("sell_flag")
	private int allowNotificationFlag;
	
	/**
	 * The parser requires this key; a missing stature makes parsing throw, so no profile is
	 * returned.
	 */
	@SerializedName("stature")
	private float stature;
	
	@SerializedName("custom")
	private String custom;
	
	public int getReachGoalWeightFlag() {
		return reachGoalWeightFlag;
	}

	public int getSellFlag() {
		return sellFlag;
	}

	/**
	 * Returns the same id as getId; there is no separate user id field.
	 */
	public Long getUserId() {
		return id;
	}

	public Long getId() {
        return id;
    }

    public long getSetGoalAt() {
		return setGoalAt;
	}

    public float getStature() {
		return stature;
	}

	public String getTwitterAccount() {
		return twitterAccount;
	}

    public Integer getStatus() {
         return status;
    }

    public Integer getWaistline() {
        return waistline;
    }

    public Float getWeight() {
        return weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

    public void setPending(Integer pending) {
		this.pending = pending;
	}

    public void setAllowNotificationFlag(int allowNotificationFlag) {
		this.allowNotificationFlag = allowNotificationFlag;
	}

    public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

    public void setBodyfatGoal(String bodyfatGoal) {
		this.bodyfatGoal = bodyfatGoal;
	}
	
	public void setCategoryType(Integer categoryType) {
		this.categoryType = categoryType;
	}

    public void setCurrentGoalWeight(Float currentGoalWeight) {
		this.currentGoalWeight = currentGoalWeight;
	}

    public void setCustom(String custom) {
		this.custom = custom;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setFacebookAccount(String facebookAccount) {
		this.facebookAccount = facebookAccount;
	}

    public void setGender(Integer gender) {
		this.gender = gender;
	}
	
	public void setWeightGoal(Float weightGoal) {
		this.weightGoal = weightGoal;
	}

    public void setWeightGoalDate(Date weightGoalDate) {
		this.weightGoalDate = weightGoalDate;
	}

    public void setWeightGoalUnit(Integer weightGoalUnit) {
		this.weightGoalUnit = weightGoalUnit;
	}
	
	public void setHeight(Integer height) {
		this.height = height;
	}

    public String getAccountName() {
		return accountName;
	}

    public void setHeightUnit(Integer heightUnit) {
		this.heightUnit = heightUnit;
	}

    public Integer getPending() {
		return pending;
	}

    public void setHip(Integer hip) {
		this.hip = hip;
	}

    public int getAllowNotificationFlag() {
		return allowNotificationFlag;
	}

    public void setInitialBodyfat(float initialBodyfat) {
		this.initialBodyfat = initialBodyfat;
	}

    public String getAvatarUrl() {
		return avatarUrl;
	}

    public void setInitialWeight(float initialWeight) {
		this.initialWeight = initialWeight;
	}

    public Date getBirthday() {
		return birthday;
	}

    public void setLineAccount(String lineAccount) {
		this.lineAccount = lineAccount;
	}

    public String getBodyfatGoal() {
		return bodyfatGoal;
	}

    public void setLocale(String locale) {
		this.locale = locale;
	}

    public Integer getCategoryType() {
		return categoryType;
	}


    public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

    public Float getCurrentGoalWeight() {
		return currentGoalWeight;
	}

    public void setNickName(String nickName) {
		this.nickName = nickName;
	}

    public String getCustom() {
		return custom;
	}

    public void setPersonType(Integer personType) {
		this.personType = personType;
	}

    public String getEmail() {
		return email;
	}

    public void setReachGoalBodyfatFlag(int reachGoalBodyfatFlag) {
		this.reachGoalBodyfatFlag = reachGoalBodyfatFlag;
	}

    public String getFacebookAccount() {
		return facebookAccount;
	}

    public void setReachGoalWeightFlag(int reachGoalWeightFlag) {
		this.reachGoalWeightFlag = reachGoalWeightFlag;
	}

    public Integer getGender() {
		return gender;
	}

    public void setSellFlag(int sellFlag) {
		this.sellFlag = sellFlag;
	}

    public Float getWeightGoal() {
		return weightGoal;
	}

    public void setId(Long id) {
		this.id = id;
	}

    public Date getWeightGoalDate() {
		return weightGoalDate;
	}

    public void setSetGoalAt(long setGoalAt) {
		this.setGoalAt = setGoalAt;
	}

    public Integer getWeightGoalUnit() {
		return weightGoalUnit;
	}
	
	public void setStature(float stature) {
		this.stature = stature;
	}

	public Integer getHeight() {
		return height;
	}

	public void setTwitterAccount(String twitterAccount) {
		this.twitterAccount = twitterAccount;
	}

	public Integer getHeightUnit() {
		return heightUnit;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getHip() {
		return hip;
	}

	public void setWaistline(Integer waistline) {
		this.waistline = waistline;
	}

	public float getInitialBodyfat() {
		return initialBodyfat;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public float getInitialWeight() {
		return initialWeight;
	}

	public void setWeightUnit(Integer weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getLineAccount() {
		return lineAccount;
	}

	public String getLocale() {
		return locale;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public String getNickName() {
		return nickName;
	}

	public Integer getPersonType() {
		return personType;
	}

	public int getReachGoalBodyfatFlag() {
		return reachGoalBodyfatFlag;
	}

    /**
     * Leaves boxed fields null and primitives zero; the parser starts from this and fills fields
     * one by one.
     */
    public UserProfile() {
    }

    /**
     * Copies every field in declaration order with no checks or defaults, so null boxed values
     * pass through as given.
     */
    public UserProfile(Long id, String email, String accountName, Integer gender, Integer height,
                       Integer heightUnit, Integer waistline, Integer hip, Integer personType,
                       Integer categoryType, Integer weightUnit, Float currentGoalWeight, Float weightGoal, Integer weightGoalUnit, String locale, String avatarUrl, String nickName,
                       Float weight, Date timeStamp, Integer status, Date birthday, Date weightGoalDate,
                       String facebookAccount, String twitterAccount, String lineAccount, int reachGoalWeightFlag,
                       int reachGoalBodyfatFlag, long setGoalAt, Integer pending, String bodyfatGoal, float initialWeight,
                       float initialBodyfat, int sellFlag, int allowNotificationFlag, float stature, String custom) {
        this.id = id;
        this.email = email;
        this.accountName = accountName;
        this.gender = gender;
        this.height = height;
        this.heightUnit = heightUnit;
        this.waistline = waistline;
        this.hip = hip;
        this.personType = personType;
        this.categoryType = categoryType;
        this.weightUnit = weightUnit;
        this.currentGoalWeight = currentGoalWeight;
        this.weightGoal = weightGoal;
        this.weightGoalUnit = weightGoalUnit;
        this.locale = locale;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.weight = weight;
        this.timeStamp = timeStamp;
        this.status = status;
        this.birthday = birthday;
        this.weightGoalDate = weightGoalDate;
        this.facebookAccount = facebookAccount;
        this.twitterAccount = twitterAccount;
        this.lineAccount = lineAccount;
        this.reachGoalWeightFlag = reachGoalWeightFlag;
        this.reachGoalBodyfatFlag = reachGoalBodyfatFlag;
        this.setGoalAt = setGoalAt;
        this.pending = pending;
        this.bodyfatGoal = bodyfatGoal;
        this.initialWeight = initialWeight;
        this.initialBodyfat = initialBodyfat;
        this.sellFlag = sellFlag;
        this.allowNotificationFlag = allowNotificationFlag;
        this.stature = stature;
        this.custom = custom;
    }
}
