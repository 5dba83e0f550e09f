/*
 * Models a girth-record download response: a status code and message, the lastUpdatedAt stamp, the
 * changed girths and the ids of deleted girths, each mapped to JSON by its SerializedName. It also
 * travels as a Parcelable. writeToParcel and the Parcel constructor must keep the same order:
 * code, message, stamp, girths, deleted ids.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 围度下载对象
 */
public class OnDownloadGirthModel implements Parcelable {

    @SerializedName("status_code")
    private String statusCode;
    @SerializedName("status_message")
    private String statusMessage;
    /**
     * The primitive long defaults to 0 when the JSON omits last_updated_at.
     */
    @SerializedName("last_updated_at")
    private long lastUpdatedAt;
    @SerializedName("girths")
    private List<OnGirthModel> girths;
    /**
     * Ids are boxed Longs, so the JSON list can be stored in a Parcel with writeList.
     */
    @SerializedName("deleted_girth_ids")
    private List<Long> deletedGirthIds;

    public List<Long> getDeletedGirthIds() {
        return deletedGirthIds;
    }

    public List<OnGirthModel> getGirths() {
        return girths;
    }

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setDeletedGirthIds(List<Long> deletedGirthIds) {
        this.deletedGirthIds = deletedGirthIds;
    }

    public void setGirths(List<OnGirthModel> girths) {
        this.girths = girths;
    }

    public void setLastUpdatedAt(long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public OnDownloadGirthModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusCode);
        dest.writeString(this.statusMessage);
        dest.writeLong(this.lastUpdatedAt);
        // writeTypedList uses each OnGirthModel's own Parcelable form, and createTypedArrayList
        // below reads it back through OnGirthModel.CREATOR.
        dest.writeTypedList(this.girths);
        dest.writeList(this.deletedGirthIds);
    }

    protected OnDownloadGirthModel(Parcel in) {
        this.statusCode = in.readString();
        this.statusMessage = in.readString();
        this.lastUpdatedAt = in.readLong();
        // If a null girth list was written, createTypedArrayList returns null, so girths can be
        // null after the round trip.
        this.girths = in.createTypedArrayList(OnGirthModel.CREATOR);
        // Unlike girths, this list is created first, so a null deletedGirthIds comes back as an
        // empty list.
        this.deletedGirthIds = new ArrayList<Long>();
        in.readList(this.deletedGirthIds, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<OnDownloadGirthModel> CREATOR = new Parcelable.Creator<OnDownloadGirthModel>() {
        @Override
        public OnDownloadGirthModel createFromParcel(Parcel source) {
            return new OnDownloadGirthModel(source);
        }

        @Override
        public OnDownloadGirthModel[] newArray(int size) {
            return new OnDownloadGirthModel[size];
        }
    };
}
