package com.torravel.foreign.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * Adding a field means changing both.
 */
public class MaskDataModel implements Parcelable {
  public int shape;
  public int[] position = new int[2];
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int alpha;
  public int color;
  public static int MODE_ONE = 1;
  public static int MODE_TWO = 2;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.shape);
    // Written with its length, so createIntArray restores an array of the same size. A null array
    // comes back as null.
    dest.writeIntArray(this.position);
    dest.writeInt(this.left);
    dest.writeInt(this.top);
    dest.writeInt(this.right);
    dest.writeInt(this.bottom);
    dest.writeInt(this.alpha);
    dest.writeInt(this.color);
  }

  public MaskDataModel() {
  }

  protected MaskDataModel(Parcel in) {
    this.shape = in.readInt();
    this.position = in.createIntArray();
    this.left = in.readInt();
    this.top = in.readInt();
    this.right = in.readInt();
    this.bottom = in.readInt();
    this.alpha = in.readInt();
    this.color = in.readInt();
  }

  public static final Parcelable.Creator<MaskDataModel> CREATOR = new Parcelable.Creator<MaskDataModel>() {
    @Override
    public MaskDataModel createFromParcel(Parcel source) {
      return new MaskDataModel(source);
    }

    @Override
    public MaskDataModel[] newArray(int size) {
      return new MaskDataModel[size];
    }
  };
}
