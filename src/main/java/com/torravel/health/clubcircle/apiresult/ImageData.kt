/*
 * Holds one circle image's large and thumbnail links plus its original width and height, filled
 * from JSON by Gson and passed between Android components as a Parcelable.
 */
package com.torravel.health.clubcircle.apiresult

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 圈子中一张图片的数据结构，含大图、小图的链接，以及图片原始的宽高
 */
data class ImageData(
        @SerializedName("enlarge")
        val enlargeUrl: String?,

        @SerializedName("thumb")
        val thumb: String,

        var bmWidth: Int = 0,
        var bmHeight: Int = 0
) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them, the two strings first and
     * then width and height; changing the order on one side alone scrambles the values.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString().toString(),
            source.readInt(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        ImageData@ dest?.writeString(enlargeUrl)
        ImageData@ dest?.writeString(thumb)
        ImageData@ dest?.writeInt(bmWidth)
        ImageData@ dest?.writeInt(bmHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is exposed as a static field through JvmField because Android's Parcel machinery
     * looks it up there.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageData> = object : Parcelable.Creator<ImageData> {
            override fun createFromParcel(source: Parcel): ImageData {
                return ImageData(source)
            }

            override fun newArray(size: Int): Array<ImageData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
