/*
 * Holds one product type parsed by Gson from JSON keys such as "id", "name" and "jump_link", and
 * carries it between Android components as a Parcelable. The getters expose the parsed values
 * read-only. writeToParcel and the Parcel constructor form a pair whose field order must match
 * exactly. CREATOR is what the platform and ProductTypesModel use to rebuild instances.
 */
package com.torravel.foreign.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductTypeModel implements Parcelable {
    @SerializedName("id")
    private long typeId;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("jump_link")
    private String jumpLink;
    @SerializedName("empty_image")
    private String emptyImage;
    @SerializedName("empty_description")
    private String emptyDescription;

    public String getEmptyDescription() {
        return emptyDescription;
    }

    public String getEmptyImage() {
        return emptyImage;
    }

    public long getTypeId() {
        return typeId;
    }

    public String getImage() {
        return image;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is typeId, name, image, jumpLink, emptyImage, emptyDescription, and the
        // Parcel constructor reads in that same order, so adding or moving a field means changing
        // both.
        dest.writeLong(this.typeId);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.jumpLink);
        dest.writeString(this.emptyImage);
        dest.writeString(this.emptyDescription);
    }

    /**
     * Leaves every field at its default (0 or null) until Gson fills in the keys present in the
     * JSON.
     */
    public ProductTypeModel() {
    }

    protected ProductTypeModel(Parcel in) {
        this.typeId = in.readLong();
        this.name = in.readString();
        this.image = in.readString();
        this.jumpLink = in.readString();
        this.emptyImage = in.readString();
        this.emptyDescription = in.readString();
    }

    public static final Parcelable.Creator<ProductTypeModel> CREATOR = new Parcelable.Creator<ProductTypeModel>() {
        @Override
        public ProductTypeModel createFromParcel(Parcel source) {
            return new ProductTypeModel(source);
        }

        @Override
        public ProductTypeModel[] newArray(int size) {
            return new ProductTypeModel[size];
        }
    };
}
