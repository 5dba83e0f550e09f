/*
 * Carries the list of ids returned for an upload. Gson fills the list from the JSON key girth_ids,
 * and Parcelable support lets the result be passed between Android components.
 */
package com.torravel.foreign.girth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OnUploadGirthResultModel implements Parcelable{
    /**
     * Maps the JSON key onto the camel-case field name.
     */
    @SerializedName("girth_ids")
    private ArrayList<Long> girthIds;

    public OnUploadGirthResultModel() {
    }

    public ArrayList<Long> getGirthIds() {
        return girthIds;
    }

    public void setGirthIds(ArrayList<Long> girthIds) {
        this.girthIds = girthIds;
    }

    public static final Parcelable.Creator<OnUploadGirthResultModel> CREATOR=new Parcelable.Creator<OnUploadGirthResultModel>() {

        public OnUploadGirthResultModel createFromParcel(Parcel source) {
            return new OnUploadGirthResultModel(source);
        }

        public OnUploadGirthResultModel[] newArray(int size) {
            return new OnUploadGirthResultModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest,
                              int flags) {
       // writeList writes the list size followed by each element.
       dest.writeList(girthIds);
    }


    protected OnUploadGirthResultModel(Parcel in) {
      // readList appends into an existing list, so a new list is assigned before the read. Long's
      // class loader resolves the elements.
      in.readList(girthIds=new ArrayList<Long>(),Long.class.getClassLoader());
    }
}
