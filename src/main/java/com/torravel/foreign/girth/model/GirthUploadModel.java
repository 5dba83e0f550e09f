/*
 * Carries an array of girth goal ids, which Gson serializes under the key girth_goal_ids, and
 * passes the same array through a Parcel.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 围度上传对象
 */
public class GirthUploadModel implements Parcelable {

    @SerializedName("girth_goal_ids")
    private long[] ids;

    public GirthUploadModel() {
    }

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Android's writeLongArray writes a length of -1 for a null array, and createLongArray
        // turns that back into null, so a null ids array survives the round trip.
        dest.writeLongArray(this.ids);
    }

    protected GirthUploadModel(Parcel in) {
        this.ids = in.createLongArray();
    }

    public static final Parcelable.Creator<GirthUploadModel> CREATOR = new Parcelable.Creator<GirthUploadModel>() {
        @Override
        public GirthUploadModel createFromParcel(Parcel source) {
            return new GirthUploadModel(source);
        }

        @Override
        public GirthUploadModel[] newArray(int size) {
            return new GirthUploadModel[size];
        }
    };
}
