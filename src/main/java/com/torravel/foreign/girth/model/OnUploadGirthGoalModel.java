/*
 * Describes one girth goal for a user and a girth type. It records when the goal was set, with its
 * target and starting values, and when it was finished, with the final value; each value is paired
 * with an int unit code. The class is plain state with getters and setters. writeToParcel and the
 * Parcel constructor move the fields in one fixed order, so both must be edited together whenever
 * a field is added or moved.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OnUploadGirthGoalModel implements Parcelable {
    private long user_id;
    /**
     * Free-text name of the body part this goal refers to. It is stored as given and may be null,
     * which writeString and readString carry through.
     */
    private String girth_type;

    /**
     * Each stage of the goal, setup, initial and finish, is a value and unit pair, and setup and
     * finish also have a time.
     */
    private long setup_goal_at;
    private float goal_value;
    private int goal_unit;

    private float initial_value;
    private int initial_unit;

    /**
     * These finish fields stay 0 until their setters are called, so 0 here can also mean the goal
     * is not yet finished.
     */
    private long finish_goal_at;
    private float finish_value;
    private int finish_unit;

    public long getFinish_goal_at() {
        return finish_goal_at;
    }

    public int getFinish_unit() {
        return finish_unit;
    }

    public float getFinish_value() {
        return finish_value;
    }

    public String getGirth_type() {
        return girth_type;
    }

    public int getGoal_unit() {
        return goal_unit;
    }

    public float getGoal_value() {
        return goal_value;
    }

    public int getInitial_unit() {
        return initial_unit;
    }

    public float getInitial_value() {
        return initial_value;
    }

    public long getSetup_goal_at() {
        return setup_goal_at;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setFinish_goal_at(long finish_goal_at) {
        this.finish_goal_at = finish_goal_at;
    }

    public void setFinish_unit(int finish_unit) {
        this.finish_unit = finish_unit;
    }

    public void setFinish_value(float finish_value) {
        this.finish_value = finish_value;
    }

    public void setGirth_type(String girth_type) {
        this.girth_type = girth_type;
    }

    public void setGoal_unit(int goal_unit) {
        this.goal_unit = goal_unit;
    }

    public void setGoal_value(float goal_value) {
        this.goal_value = goal_value;
    }

    public void setInitial_unit(int initial_unit) {
        this.initial_unit = initial_unit;
    }

    public void setInitial_value(float initial_value) {
        this.initial_value = initial_value;
    }

    public void setSetup_goal_at(long setup_goal_at) {
        this.setup_goal_at = setup_goal_at;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written straight after its stage's time, following field declaration
        // order. The constructor below must read in this order.
        dest.writeLong(this.user_id);
        dest.writeString(this.girth_type);
        dest.writeLong(this.setup_goal_at);
        dest.writeFloat(this.goal_value);
        dest.writeInt(this.goal_unit);
        dest.writeFloat(this.initial_value);
        dest.writeInt(this.initial_unit);
        dest.writeLong(this.finish_goal_at);
        dest.writeFloat(this.finish_value);
        dest.writeInt(this.finish_unit);
    }

    public OnUploadGirthGoalModel() {
    }

    /**
     * Mirrors writeToParcel field for field. A skipped or reordered read shifts every later value.
     */
    protected OnUploadGirthGoalModel(Parcel in) {
        this.user_id = in.readLong();
        this.girth_type = in.readString();
        this.setup_goal_at = in.readLong();
        this.goal_value = in.readFloat();
        this.goal_unit = in.readInt();
        this.initial_value = in.readFloat();
        this.initial_unit = in.readInt();
        this.finish_goal_at = in.readLong();
        this.finish_value = in.readFloat();
        this.finish_unit = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels the model or builds arrays of
     * it.
     */
    public static final Parcelable.Creator<OnUploadGirthGoalModel> CREATOR = new Parcelable.Creator<OnUploadGirthGoalModel>() {
        @Override
        public OnUploadGirthGoalModel createFromParcel(Parcel source) {
            return new OnUploadGirthGoalModel(source);
        }

        @Override
        public OnUploadGirthGoalModel[] newArray(int size) {
            return new OnUploadGirthGoalModel[size];
        }
    };
}
