/*
 * Holds a mask's shape, position, image resource id and hole geometry, and is Parcelable so it can
 * be passed in Intents or Bundles. writeToParcel and the Parcel constructor read and write the
 * fields in the same order, and both must be changed together when a field is added.
 */
package com.torravel.foreign.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MaskDataModel implements Parcelable {
  public int shape;
  /**
   * Two elements by default; writeIntArray also writes the length, so an array of another size
   * round-trips intact and a null array comes back as null.
   */
  public int[] position = new int[2];
  public int imageResId;
  public int holeLeft;
  public int holeTop;
  public int holeWidth;
  public int holeHeight;
  public int holeRadius;
  public static int MODE_CIRCLE = 1;
  public static int MODE_RECT = 2;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.shape);
    dest.writeIntArray(this.position);
    dest.writeInt(this.imageResId);
    dest.writeInt(this.holeLeft);
    dest.writeInt(this.holeTop);
    dest.writeInt(this.holeWidth);
    dest.writeInt(this.holeHeight);
    dest.writeInt(this.holeRadius);
  }

  public MaskDataModel() {
  }

  protected MaskDataModel(Parcel in) {
    this.shape = in.readInt();
    this.position = in.createIntArray();
    this.imageResId = in.readInt();
    this.holeLeft = in.readInt();
    this.holeTop = in.readInt();
    this.holeWidth = in.readInt();
    this.holeHeight = in.readInt();
    this.holeRadius = in.readInt();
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
