/*
 * Pairs a text description with a MeasuredDataModel and makes the pair Parcelable. The description
 * is written first, then the nested model through writeParcelable, and the Parcel constructor
 * reads them back in that order.
 */
package com.torravel.foreign.measure.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureDataDescModel implements Parcelable {
    private String description;
    private MeasuredDataModel measuredData;


    public MeasureDataDescModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeParcelable(this.measuredData, flags);
    }

    protected MeasureDataDescModel(Parcel in) {
        this.description = in.readString();
        // Passes MeasuredDataModel's class loader so the nested Parcelable class can be resolved
        // while unparcelling. A null written by writeParcelable comes back as null.
        this.measuredData = in.readParcelable(MeasuredDataModel.class.getClassLoader());
    }

    public static final Creator<MeasureDataDescModel> CREATOR = new Creator<MeasureDataDescModel>() {
        @Override
        public MeasureDataDescModel createFromParcel(Parcel source) {
            return new MeasureDataDescModel(source);
        }

        @Override
        public MeasureDataDescModel[] newArray(int size) {
            return new MeasureDataDescModel[size];
        }
    };
}
