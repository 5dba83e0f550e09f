/*
 * Holds version information (name, code, forced and has-update flags, download URL, description
 * and md5) as a Parcelable. markNewVersion stores a persistent "new version" flag and then sends
 * "action_new_version" through LocalBroadcastManager, so receivers react only after the flag has
 * been written. writeToParcel and the Parcel constructor handle the fields in the same order.
 */
package com.torravel.foreign.main.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torravel.foreign.domain.prefs.SettingsStore;

public class VersionData implements Parcelable {
  public String versionName;
  public String versionCode;
  public boolean forced;
  public boolean hasUpdate;
  public String downloadUrl;
  public String description;
  public String md5;

  public VersionData() {
  }

  /** The offered version (app_revision). */
  public String getAppVersion() {
    // Returns the md5 field; the class has no separate revision field.
    return md5;
  }

  public void markNewVersion(Context context, SettingsStore settingsStore) {
    SharedPreferences.Editor editor = settingsStore.editPersistent();
    editor.putBoolean("key_new_version", true);
    // apply updates the in-memory preferences at once and writes to disk later, so a receiver of
    // the broadcast below that reads the key already sees true.
    editor.apply();
    //发送广播
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_new_version"));
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.versionName);
    dest.writeString(this.versionCode);
    // Each boolean is packed as one byte, 1 for true, and the Parcel constructor treats any
    // nonzero byte as true.
    dest.writeByte(this.forced ? (byte) 1 : (byte) 0);
    dest.writeByte(this.hasUpdate ? (byte) 1 : (byte) 0);
    dest.writeString(this.downloadUrl);
    dest.writeString(this.description);
    dest.writeString(this.md5);
  }

  protected VersionData(Parcel in) {
    this.versionName = in.readString();
    this.versionCode = in.readString();
    this.forced = in.readByte() != 0;
    this.hasUpdate = in.readByte() != 0;
    this.downloadUrl = in.readString();
    this.description = in.readString();
    this.md5 = in.readString();
  }

  public static final Parcelable.Creator<VersionData> CREATOR = new Parcelable.Creator<VersionData>() {
    @Override
    public VersionData createFromParcel(Parcel source) {
      return new VersionData(source);
    }

    @Override
    public VersionData[] newArray(int size) {
      return new VersionData[size];
    }
  };
}
