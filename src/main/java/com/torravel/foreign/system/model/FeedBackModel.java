/*
 * Carries one feedback message and is parcelable so it can be passed between Android components.
 * It turns its raw fields into display values: image entries built from a host prefix and path
 * suffixes, a formatted date and time from a timestamp, and an avatar shown in an ImageView. The
 * fields are written to and read from a Parcel in one fixed order.
 */
package com.torravel.foreign.system.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.health.clubcircle.apiresult.ImageData;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 意见反馈的数据
 */
public class FeedBackModel implements Parcelable {
    public long id;
    public long feedBackId; //留言内容的feedBackId
    public String content; //内容
    public String email;
    public String timeStamp; //时间
    public String hosts; //图片前缀
    public String[] paths; //图片后缀
    public FeedBackModel() {
    }

    /**
     * Returns a new list on every call, empty when paths is null or empty; each entry uses hosts
     * plus the path for both of its URLs, with both size values 0.
     */
    public List<ImageData> getImage() {
        List<ImageData> imageDatas = new ArrayList<>();
        if (paths != null && paths.length > 0) {
            for (String imageUrl : paths) {
                ImageData imageData = new ImageData(hosts + imageUrl, hosts + imageUrl, 0, 0);
                imageDatas.add(imageData);
            }
        }
        return imageDatas;
    }

    public String getTimeString(Context context) {
        if (timeStamp == null) {
            return "";
        }
        // timeStamp holds seconds, so it is scaled by 1000 to the milliseconds Date expects; a
        // non-numeric string throws NumberFormatException.
        Date date = new Date(Long.parseLong(timeStamp) * 1000);
        String time = DateUtils.formatDateStyled(date, 2) + " "
                + DateUtils.formatTimeStyled(date, 2);
        return time;
    }

    public boolean isUserFeed() {
        // True only for a record with an id of 0 that carries a positive feedBackId.
        return id == 0 && feedBackId > 0;
    }

    /**
     * 设置头像
     */
    public void setAvatarInImageView(ImageView imageView) {
        // Only an id of 0 uses the logged-in user's avatar. Otherwise null is passed, with the
        // launcher icon as the fallback resource.
        String avatarUrl = id == 0 ? UserModelManager.INSTANCE.getLoggedInUser().avatar : null;
        ImageUtils.displayImage(avatarUrl, imageView, R.mipmap.ic_launcher);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeLong(this.id);
        dest.writeLong(this.feedBackId);
        dest.writeString(this.content);
        dest.writeString(this.email);
        dest.writeString(this.timeStamp);
        dest.writeString(this.hosts);
        dest.writeStringArray(this.paths);
    }

    protected FeedBackModel(Parcel in) {
        this.id = in.readLong();
        this.feedBackId = in.readLong();
        this.content = in.readString();
        this.email = in.readString();
        this.timeStamp = in.readString();
        this.hosts = in.readString();
        this.paths = in.createStringArray();
    }

    public static final Creator<FeedBackModel> CREATOR = new Creator<FeedBackModel>() {
        @Override
        public FeedBackModel createFromParcel(Parcel source) {
            return new FeedBackModel(source);
        }

        @Override
        public FeedBackModel[] newArray(int size) {
            return new FeedBackModel[size];
        }
    };
}
