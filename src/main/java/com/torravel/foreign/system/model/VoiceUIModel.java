/*
 * Holds a voice option's name and its displayed value text, parcelable so both strings can be
 * passed between Android components.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音UIModel
 */
public class VoiceUIModel implements Parcelable{

    public String voiceName;

    public String voiceValue;// "89.0kg",

    public VoiceUIModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written first, then value; the Parcel constructor reads them in the same order,
        // and swapping either side would exchange the two fields.
        dest.writeString(this.voiceName);
        dest.writeString(this.voiceValue);
    }

    protected VoiceUIModel(Parcel in) {
        this.voiceName = in.readString();
        this.voiceValue = in.readString();
    }

    public static final Parcelable.Creator<VoiceUIModel> CREATOR = new Parcelable.Creator<VoiceUIModel>() {
        @Override
        public VoiceUIModel createFromParcel(Parcel source) {
            return new VoiceUIModel(source);
        }

        @Override
        public VoiceUIModel[] newArray(int size) {
            return new VoiceUIModel[size];
        }
    };
}
