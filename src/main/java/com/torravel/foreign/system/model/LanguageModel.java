/*
 * Pairs an index with a language type and makes the pair parcelable, writing both as ints.
 */
package com.torravel.foreign.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torravel.foreign.measure.view.UiContract;

/**
 * 语言的model
 */
public class LanguageModel implements Parcelable {
    private int index;
    private UiContract.LanguageType languageType;

    /**
     * Leaves index at 0 and languageType null until the setters are called.
     */
    public LanguageModel() {
    }

    public int getIndex() {
        return index;
    }

    public UiContract.LanguageType getLanguageType() {
        return languageType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLanguageType(UiContract.LanguageType languageType) {
        this.languageType = languageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        // The enum is written as its ordinal, with -1 standing for null, so the reader must see
        // the same constant order.
        dest.writeInt(this.languageType == null ? -1 : this.languageType.ordinal());
    }

    protected LanguageModel(Parcel in) {
        this.index = in.readInt();
        int tmpLanguageType = in.readInt();
        // -1 restores null; any other value indexes values(), so an ordinal past its end throws
        // ArrayIndexOutOfBoundsException.
        this.languageType = tmpLanguageType == -1 ? null : UiContract.LanguageType.values()[tmpLanguageType];
    }

    public static final Creator<LanguageModel> CREATOR = new Creator<LanguageModel>() {
        @Override
        public LanguageModel createFromParcel(Parcel source) {
            return new LanguageModel(source);
        }

        @Override
        public LanguageModel[] newArray(int size) {
            return new LanguageModel[size];
        }
    };
}
