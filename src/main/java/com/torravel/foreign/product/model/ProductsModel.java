/*
 * Wraps the "products_ary" JSON array as a list of ProductModel and makes it Parcelable, writing
 * the list as a typed list and reading it back through ProductModel.CREATOR.
 */
package com.torravel.foreign.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsModel implements Parcelable {
    @SerializedName("products_ary")
    private List<ProductModel> products;

    public List<ProductModel> getProductsAry() {
        return products;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.products);
    }

    public ProductsModel() {
    }

    /**
     * A null list written by writeTypedList comes back as null here, so a missing "products_ary"
     * stays missing after parceling.
     */
    protected ProductsModel(Parcel in) {
        this.products = in.createTypedArrayList(ProductModel.CREATOR);
    }

    public static final Parcelable.Creator<ProductsModel> CREATOR = new Parcelable.Creator<ProductsModel>() {
        @Override
        public ProductsModel createFromParcel(Parcel source) {
            return new ProductsModel(source);
        }

        @Override
        public ProductsModel[] newArray(int size) {
            return new ProductsModel[size];
        }
    };
}
