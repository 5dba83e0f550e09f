/*
 * Holds the header of a measurement comparison: name, value and unit triples for time, weight and
 * fat, plus the two dates being compared. It is Parcelable so it can be passed between components.
 * writeToParcel and the Parcel constructor must keep one order, nine strings followed by two
 * serialized Dates. Changing the order on only one side shifts every field that follows.
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class CompareHeadModel(
    val timeName: String,
    val timeValue: String,
    val timeUnit: String,
    val weightName: String,
    val weightValue: String,
    val weightUnit: String,
    val fatName: String,
    val fatValue: String,
    val fatUnit: String,
    val measureDate: Date,
    val vsMeasureDate: Date
): Parcelable {

    /**
     * String.valueOf turns a null read into the text "null" rather than null, because the fields
     * are non-null. A null serialized date makes the Date cast throw.
     */
    constructor(source: Parcel) : this(
        timeName = java.lang.String.valueOf(source.readString()),
        timeValue = java.lang.String.valueOf(source.readString()),
        timeUnit = java.lang.String.valueOf(source.readString()),
        weightName = java.lang.String.valueOf(source.readString()),
        weightValue = java.lang.String.valueOf(source.readString()),
        weightUnit = java.lang.String.valueOf(source.readString()),
        fatName = java.lang.String.valueOf(source.readString()),
        fatValue = java.lang.String.valueOf(source.readString()),
        fatUnit = java.lang.String.valueOf(source.readString()),
        measureDate = source.readSerializable() as Date,
        vsMeasureDate = source.readSerializable() as Date
    )

    /**
     * With a null parcel nothing is written. The write order must mirror the reading constructor.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(timeName)
        parcel?.writeString(timeValue)
        parcel?.writeString(timeUnit)
        parcel?.writeString(weightName)
        parcel?.writeString(weightValue)
        parcel?.writeString(weightUnit)
        parcel?.writeString(fatName)
        parcel?.writeString(fatValue)
        parcel?.writeString(fatUnit)
        parcel?.writeSerializable(measureDate)
        parcel?.writeSerializable(vsMeasureDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<CompareHeadModel> = object : Parcelable.Creator<CompareHeadModel> {
            override fun createFromParcel(source: Parcel): CompareHeadModel {
                return CompareHeadModel(source)
            }

            override fun newArray(size: Int): Array<CompareHeadModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
