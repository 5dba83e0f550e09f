/*
 * Holds one message-center entry that can be handed between Android components as a Parcelable and
 * opened through a custom-scheme link. openDeepLink builds the URI with getDeepLink from host,
 * path and messageId, and adds content, time and id as intent extras. writeToParcel and the Parcel
 * constructor must keep the same field order. module is not written to the parcel, so an
 * unparceled copy carries the initializer value "feedbacks".
 */
package com.torravel.foreign.user.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

public class MessageModel implements Parcelable {

    public long messageId;
    public String host;
    public String path;
    public int category;
    public int messageType;
    public int readFlag;

    public long sendAt;
    public String content;
    public String time;


    public MessageModel() {
    }

    /**
     * Parses time with the pattern "yyyy-MM-dd HH:mm:ss" once for the date part and once for the
     * time part, then joins the two formatted results with a space, both using style 2.
     */
    public String getDisplayTime(Context context) {
        return DateUtils.formatDateStyled(DateUtils.parseDateWithPattern(time, "yyyy-MM-dd HH:mm:ss"), 2)
                + " " + DateUtils.formatTimeStyled(DateUtils.parseDateWithPattern(time, "yyyy-MM-dd HH:mm:ss"), 2);
    }

    /**
     * The body is the same as getDisplayTime, so a change to one format has to be made in both to
     * keep them equal.
     */
    public String getDisplayTimeAlt(Context context) {
        return DateUtils.formatDateStyled(DateUtils.parseDateWithPattern(time, "yyyy-MM-dd HH:mm:ss"), 2)
                + " " + DateUtils.formatTimeStyled(DateUtils.parseDateWithPattern(time, "yyyy-MM-dd HH:mm:ss"), 2);
    }


    public String module = "feedbacks";

    public String getDeepLink() {
        return "kitnew://" + host + "/" + path + "?msg_id=" + messageId;
    }

    /**
     * Unread only when readFlag is 0 and messageType is 1; any other messageType counts as read
     * whatever readFlag holds.
     */
    public boolean isUnread() {
        return readFlag == 0 && messageType == 1;
    }

    /**
     * Returns true once startActivity returns; any exception, such as no activity matching the
     * URI, is caught, shown as a toast and reported as false.
     */
    public boolean openDeepLink(Context context) {
        Uri uri = Uri.parse(getDeepLink());
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("message_content", content);
            intent.putExtra("message_time", time);
            intent.putExtra("message_id", messageId);
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            ToastUtil.showToast(context,context.getResources().getString(R.string.messageCenter_no_hand));
            return false;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.messageId);
        dest.writeString(this.host);
        dest.writeString(this.path);
        dest.writeInt(this.category);
        dest.writeInt(this.messageType);
        dest.writeInt(this.readFlag);
        dest.writeLong(this.sendAt);
        dest.writeString(this.content);
        dest.writeString(this.time);
    }

    /**
     * Reads in the write order: long, two strings, three ints, long, two strings; a mismatch would
     * shift every later field.
     */
    protected MessageModel(Parcel in) {
        this.messageId = in.readLong();
        this.host = in.readString();
        this.path = in.readString();
        this.category = in.readInt();
        this.messageType = in.readInt();
        this.readFlag = in.readInt();
        this.sendAt = in.readLong();
        this.content = in.readString();
        this.time = in.readString();
    }

    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };
}
