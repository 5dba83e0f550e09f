/*
 * Holds one notification as read from JSON, where Gson maps snake_case keys such as
 * notification_id and jump_link onto private fields through @SerializedName. The only setter is
 * setReadFlag, which lets the read state change locally. writeToParcel and the Parcel constructor
 * must use the same order of seven fields.
 */
package com.torravel.foreign.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationModel implements Parcelable {
    //消息id
    @SerializedName("notification_id")
    private long notificationId;
    //图像
    @SerializedName("picture")
    private String picture;
    //标题
    @SerializedName("title")
    private String title;
    //分类
    @SerializedName("category")
    private int category;
    //链接URL
    @SerializedName("jump_link")
    private String jumpLink;
    //发送时间
    @SerializedName("send_at")
    private long sendAt;
    //已阅读标志
    @SerializedName("read_flag")
    private int readFlag;

    /**
     * A no-argument constructor lets Gson create the instance before it fills the annotated
     * fields.
     */
    public NotificationModel() {

    }

    public int getCategory() {
        return category;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getPicture() {
        return picture;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public long getSendAt() {
        return sendAt;
    }

    /**
     * Changes only the in-memory value; a parcel written afterwards carries the new flag.
     */
    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, long, two strings, int, string, long, int, is the contract with the
        // Parcel constructor below.
        dest.writeLong(this.notificationId);
        dest.writeString(this.picture);
        dest.writeString(this.title);
        dest.writeInt(this.category);
        dest.writeString(this.jumpLink);
        dest.writeLong(this.sendAt);
        dest.writeInt(this.readFlag);
    }

    /**
     * Must read in exactly the order writeToParcel writes; reading jumpLink before category, for
     * example, would misread both and every later value.
     */
    protected NotificationModel(Parcel in) {
        this.notificationId = in.readLong();
        this.picture = in.readString();
        this.title = in.readString();
        this.category = in.readInt();
        this.jumpLink = in.readString();
        this.sendAt = in.readLong();
        this.readFlag = in.readInt();
    }

    public static final Parcelable.Creator<NotificationModel> CREATOR = new Parcelable.Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel source) {
            return new NotificationModel(source);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    @Override
    public String toString() {
        // Includes all seven fields, with string values wrapped in single quotes so null and empty
        // text can be told apart.
        return "NotificationModel{" +
                "notificationId=" + notificationId +
                ", picture='" + picture + '\'' +
                ", title='" + title + '\'' +
                ", category=" + category +
                ", jumpLink='" + jumpLink + '\'' +
                ", sendAt=" + sendAt +
                ", readFlag=" + readFlag +
                '}';
    }
}
