/*
 * Holds one shop-list product, which Gson fills (discount_message maps to discountMessage) and
 * which is passed between Android components as a Parcelable. The Parcel constructor reads the
 * fields in the same order writeToParcel writes them, and the platform rebuilds the object through
 * CREATOR.
 */
package com.torravel.foreign.product.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A product of the shop list: its link opens the product page.
 */
class ProductModel() : Parcelable {
    var id: Long = 0
    var name: String = ""
    var description: String = ""
    var image: String = ""
    var url: String = ""
    @SerializedName("discount_message")
    var discountMessage: String = ""

    /**
     * Reads must mirror writeToParcel's order: id, name, description, image, url, discount
     * message. A null string read back becomes empty, so no field is ever null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        image = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        discountMessage = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(image)
        dest.writeString(url)
        dest.writeString(discountMessage)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductModel> {
            override fun createFromParcel(parcel: Parcel) = ProductModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ProductModel>(size)
        }
    }
}
