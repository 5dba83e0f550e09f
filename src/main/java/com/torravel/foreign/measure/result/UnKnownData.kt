/*
 * Holds one weight record that Gson reads from JSON and that Android passes between components as
 * a Parcelable. The parcel constructor must read id, weight and timestamp in the same order that
 * writeToParcel writes them.
 */
package com.torravel.foreign.measure.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnKnownData(@SerializedName("id") val id: Long,
                       @SerializedName("weight") val weight: Float,
                       @SerializedName("timestamp") val timestamp: String) : Parcelable {

    /**
     * Selection flag for the UI. It is not written to the parcel, so a recreated copy always
     * starts unchecked.
     */
    var checked = false

    constructor(source: Parcel) : this(
            source.readLong(),
            source.readFloat(),
            source.readString().toString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeFloat(weight)
        writeString(timestamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnKnownData> = object : Parcelable.Creator<UnKnownData> {
            override fun createFromParcel(source: Parcel): UnKnownData = UnKnownData(source)
            override fun newArray(size: Int): Array<UnKnownData?> = arrayOfNulls(size)
        }
    }
}
