/*
 * Holds one tab entry (title, URL, icon, position) and lets it travel between Android components
 * as a Parcelable; only title and url have accessors, so icon and position get values only when an
 * instance is rebuilt from a Parcel.
 */
package com.torravel.foreign.h5.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class H5TabItem implements Parcelable {

    private String url;

    private String title;

    private String icon;

    private int position;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order title, url, icon, position, and the Parcel constructor
        // reads them in that same order, so any change must be made in both places.
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.icon);
        dest.writeInt(this.position);
    }

    public H5TabItem() {
    }

    protected H5TabItem(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.icon = in.readString();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<H5TabItem> CREATOR = new Parcelable.Creator<H5TabItem>() {
        @Override
        public H5TabItem createFromParcel(Parcel source) {
            return new H5TabItem(source);
        }

        @Override
        public H5TabItem[] newArray(int size) {
            return new H5TabItem[size];
        }
    };
}
