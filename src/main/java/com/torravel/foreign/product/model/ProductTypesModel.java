/*
 * Wraps the "product_types_ary" JSON array as a list of ProductTypeModel and makes it Parcelable.
 * The list is written with writeTypedList and rebuilt with createTypedArrayList through
 * ProductTypeModel.CREATOR, so each element goes through that class's own parcel order.
 */
package com.torravel.foreign.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductTypesModel implements Parcelable {
    @SerializedName("product_types_ary")
    private ArrayList<ProductTypeModel> productTypes;

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller show up in
     * this model.
     */
    public List<ProductTypeModel> getProductTypesAry() {
        return productTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.productTypes);
    }

    public ProductTypesModel() {
    }

    protected ProductTypesModel(Parcel in) {
        this.productTypes = in.createTypedArrayList(ProductTypeModel.CREATOR);
    }

    public static final Parcelable.Creator<ProductTypesModel> CREATOR = new Parcelable.Creator<ProductTypesModel>() {
        @Override
        public ProductTypesModel createFromParcel(Parcel source) {
            return new ProductTypesModel(source);
        }

        @Override
        public ProductTypesModel[] newArray(int size) {
            return new ProductTypesModel[size];
        }
    };
}
