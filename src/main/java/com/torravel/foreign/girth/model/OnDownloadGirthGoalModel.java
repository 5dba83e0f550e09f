/*
 * Models a girth-goal download response: a status code, a status message and a list of goal
 * entries, with each field's JSON key given by its SerializedName annotation. The outer object is
 * Parcelable, while each GirthGoalsBean is only Serializable, so writeToParcel's writeList stores
 * each bean through Java serialization. The Parcel constructor must read the fields in the same
 * order they are written: code, message, then the list.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 围度目标下载对象
 */
public class OnDownloadGirthGoalModel implements Parcelable {

    /**
     * The status code is kept as a String, as it is received in the JSON.
     */
    @SerializedName("status_code")
    private String statusCode;
    @SerializedName("status_message")
    private String statusMessage;
    @SerializedName("girth_goals")
    private List<GirthGoalsBean> girthGoals;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public List<GirthGoalsBean> getGirthGoals() {
        return girthGoals;
    }

    public void setGirthGoals(List<GirthGoalsBean> girthGoals) {
        this.girthGoals = girthGoals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public OnDownloadGirthGoalModel() {
    }

    /**
     * The bean implements Serializable so that Parcel.writeList can store it. Renaming or retyping
     * its fields changes the serialized form that readList expects.
     */
    public static class GirthGoalsBean implements Serializable {

        /**
         * The primitive fields in this bean default to 0 when their JSON key is absent, so a
         * missing value cannot be told apart from a real zero.
         */
        @SerializedName("girth_goal_id")
        private long girthGoalId;
        @SerializedName("user_id")
        private long userId;
        /**
         * The girth type is a String here, unlike the int type code in GirthDataModel, so it must
         * be converted before the two are compared.
         */
        @SerializedName("girth_type")
        private String girthType;
        /**
         * Initial, goal and finish values each have their own unit code, so values can only be
         * compared once they share a unit.
         */
        @SerializedName("initial_value")
        private float initialValue;
        @SerializedName("initial_unit")
        private int initialUnit;
        @SerializedName("goal_value")
        private float goalValue;
        @SerializedName("goal_unit")
        private int goalUnit;
        @SerializedName("finish_value")
        private float finishValue;
        @SerializedName("finish_unit")
        private int finishUnit;
        /**
         * The start and finish moments are plain long values, and the code puts no unit or time
         * zone on them.
         */
        @SerializedName("setup_goal_at")
        private long setupGoalAt;
        @SerializedName("finish_goal_at")
        private long finishGoalAt;

        public long getGirthGoalId() {
            return girthGoalId;
        }

        public void setGirthGoalId(long girthGoalId) {
            this.girthGoalId = girthGoalId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getGirthType() {
            return girthType;
        }

        public void setGirthType(String girthType) {
            this.girthType = girthType;
        }

        public float getInitialValue() {
            return initialValue;
        }

        public void setInitialValue(float initialValue) {
            this.initialValue = initialValue;
        }

        public int getInitialUnit() {
            return initialUnit;
        }

        public void setInitialUnit(int initialUnit) {
            this.initialUnit = initialUnit;
        }

        public float getGoalValue() {
            return goalValue;
        }

        public void setGoalValue(float goalValue) {
            this.goalValue = goalValue;
        }

        public int getGoalUnit() {
            return goalUnit;
        }

        public void setGoalUnit(int goalUnit) {
            this.goalUnit = goalUnit;
        }

        public float getFinishValue() {
            return finishValue;
        }

        public void setFinishValue(float finishValue) {
            this.finishValue = finishValue;
        }

        public int getFinishUnit() {
            return finishUnit;
        }

        public void setFinishUnit(int finishUnit) {
            this.finishUnit = finishUnit;
        }

        public long getSetupGoalAt() {
            return setupGoalAt;
        }

        public void setSetupGoalAt(long setupGoalAt) {
            this.setupGoalAt = setupGoalAt;
        }

        public long getFinishGoalAt() {
            return finishGoalAt;
        }

        public void setFinishGoalAt(long finishGoalAt) {
            this.finishGoalAt = finishGoalAt;
        }


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusCode);
        dest.writeString(this.statusMessage);
        // writeList writes each element by its runtime type, and these beans go through the
        // Serializable path.
        dest.writeList(this.girthGoals);
    }

    protected OnDownloadGirthGoalModel(Parcel in) {
        this.statusCode = in.readString();
        this.statusMessage = in.readString();
        // The list is created before readList fills it. If a null list was written, the -1 length
        // makes readList add nothing, so the field ends up as an empty list, not null.
        this.girthGoals = new ArrayList<GirthGoalsBean>();
        // The bean's class loader is passed so that deserialization can resolve the nested class.
        in.readList(this.girthGoals, GirthGoalsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<OnDownloadGirthGoalModel> CREATOR = new Parcelable.Creator<OnDownloadGirthGoalModel>() {
        @Override
        public OnDownloadGirthGoalModel createFromParcel(Parcel source) {
            return new OnDownloadGirthGoalModel(source);
        }

        @Override
        public OnDownloadGirthGoalModel[] newArray(int size) {
            return new OnDownloadGirthGoalModel[size];
        }
    };
}
