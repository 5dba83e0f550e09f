package com.torravel.foreign.domain.user.bean;

/**
 * Goal values sent by the goal calls; the initial weight and body fat travel in targetMuscle and
 * targetWater.
 */
public class UserGoalBean {
    public long goalId;
    public float targetWeight;
    public float targetBodyFat;
    public float targetMuscle;
    public float targetWater;
    public int targetType;
    public int targetDays;
}
