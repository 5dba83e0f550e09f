/*
 * Holds one row of a comparison: the item name, its status and value for the current and the
 * compared measurement, a symbol, a change value, a unit and two shape colors. Only the eight
 * string fields cross the parcel. The two color Ints are never written, so a copy rebuilt from a
 * parcel gets their default 0.
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable

data class CompareItemModel(
    val itemName: String?,
    val itemStatus: String,
    val vsItemStatus: String,
    val itemValue: String = "",
    val vsItemValue: String = "",
    val itemValueSymbol: String = "",
    val itemChangeValue: String = "",
    val itemValueUnit: String = "",
    val vsItemShapeColor: Int = 0,
    val itemShapeColor: Int = 0
): Parcelable {
    /**
     * Reads in the same order writeToParcel writes. valueOf turns a null into the text "null", so
     * a null itemName comes back as "null" after a round trip.
     */
    constructor(source: Parcel) : this(
        itemName = java.lang.String.valueOf(source.readString()),
        itemStatus = java.lang.String.valueOf(source.readString()),
        vsItemStatus = java.lang.String.valueOf(source.readString()),
        itemValue = java.lang.String.valueOf(source.readString()),
        vsItemValue = java.lang.String.valueOf(source.readString()),
        itemValueSymbol = java.lang.String.valueOf(source.readString()),
        itemChangeValue = java.lang.String.valueOf(source.readString()),
        itemValueUnit = java.lang.String.valueOf(source.readString())
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null parcel writes nothing. Strings are written in the same order that the Parcel
     * constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(itemName)
        parcel?.writeString(itemStatus)
        parcel?.writeString(vsItemStatus)
        parcel?.writeString(itemValue)
        parcel?.writeString(vsItemValue)
        parcel?.writeString(itemValueSymbol)
        parcel?.writeString(itemChangeValue)
        parcel?.writeString(itemValueUnit)
    }

    companion object {
        /**
         * Static CREATOR through which Android rebuilds instances and arrays of this type.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<CompareItemModel> {
            override fun createFromParcel(source: Parcel): CompareItemModel =
                CompareItemModel(source)

            override fun newArray(size: Int): Array<CompareItemModel?> =
                arrayOfNulls(size)
        }
    }
}
