/*
 * Picks and plays a voice clip and describes a parcelable voice option. Stored indexes are read
 * from SettingsStore, and fetchSoundResource turns each into one of seven raw resources for
 * SoundPlayer to play. The weight-based playVoice picks which stored index to use from the change
 * between the two latest measurements. saveToSp writes this model's index under a key chosen by
 * type.
 */
package com.torravel.foreign.system.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.torravel.foreign.data.query.MeasuredDataSync;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.ui.util.SoundPlayer;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.qnniu.masaru.R;

import java.util.List;

/**
 * 语音的model
 */
public class VoiceDataModel implements Parcelable {
    public int index;
    public String voiceName;
    public int voicePath;
    public int resId;

    /**
     * 语音的开关
     */
    public static boolean VOICE_SWITCH = true;
    public static final String VOICE_TYPE = "voice_type";
    /**
     * Type codes for saveToSp; each one selects its own preference key.
     */
    public static final int VOICE_TYPE_ADD = 1;
    public static final int VOICE_TYPE_STEADY = 2;
    public static final int VOICE_TYPE_REDUCE = 3;

    public static void playVoice(Context context, String key) {
        int index = SettingsStore.getInstance().getIntFrom(key, 0, true);
        // A negative stored index plays nothing; 0 and above go through fetchSoundResource.
        if (index >= 0) {
            int res = fetchSoundResource(index);
            SoundPlayer.INSTANCE.play(context, res);
        }
    }

    public void saveToSp(SettingsStore sp, int type) {
        String key = "voice_baby_name";
        // Any type other than the three codes, including 0, falls back to the "voice_baby_name"
        // key.
        switch (type) {
            case VOICE_TYPE_ADD:
                key = "voice_add_name";
                break;
            case VOICE_TYPE_STEADY:
                key = "voice_steady_name";
                break;
            case VOICE_TYPE_REDUCE:
                key = "voice_reduce_name";
                break;
        }

        SharedPreferences.Editor editor = sp.editConfig();
        editor.putInt(key, index);
        // apply() commits the change to memory at once and writes to disk in the background, so no
        // result is reported.
        editor.apply();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.voiceName);
        dest.writeInt(this.voicePath);
        dest.writeInt(this.resId);
    }

    public VoiceDataModel() {
    }

    private VoiceDataModel(Parcel in) {
        this.index = in.readInt();
        this.voiceName = in.readString();
        this.voicePath = in.readInt();
        this.resId = in.readInt();
    }

    public static final Parcelable.Creator<VoiceDataModel> CREATOR = new Parcelable.Creator<VoiceDataModel>() {
        public VoiceDataModel createFromParcel(Parcel source) {
            return new VoiceDataModel(source);
        }

        public VoiceDataModel[] newArray(int size) {
            return new VoiceDataModel[size];
        }
    };
    public static void playVoice(Context context) {
        SettingsStore sp = SettingsStore.getInstance();
        UserModel user = UserModelManager.INSTANCE.getCurrentUser();
        // With no current user, nothing is played.
        if (user != null) {
            //查询数据是否为2条
            List<BodyMeasurement> bodyMeasurements = MeasuredDataSync.INSTANCE.getLatestOrFirst(user.serverId);
            //判断是腰体重的增长l率
            if (bodyMeasurements.size() == 2) {
                BodyMeasurement latest = bodyMeasurements.get(0);
                BodyMeasurement last = bodyMeasurements.get(1);
                // delta is the first list entry's weight minus the second's. Above 0.5 counts as
                // gain and below -0.5 as loss; anything between, including exactly 0.5 or -0.5, is
                // steady. For example, 70.8 then 70.0 gives 0.8 and reads the gain key.
                float delta = latest.getWeight() - last.getWeight();
                int soundResId = 0;
                if (delta > 0.5) {
                    //增长
                    //获取增长的声音
                    soundResId = sp.getIntFrom("type_weight_gain", 0, true);

                } else if (delta < -0.5) {
                    //减少
                    //获取减少的声音
                    soundResId = sp.getIntFrom("type_weight_loss", 0, true);

                } else {
                    //平稳
                    soundResId = sp.getIntFrom("type_weight_smooth", 0, true);
                }
                // The stored value is an index for fetchSoundResource, not a resource id; a
                // negative one plays nothing.
                if (soundResId >= 0) {
                    int res = fetchSoundResource(soundResId);
                    SoundPlayer.INSTANCE.play(context, res);
                }
            } else if (bodyMeasurements.size() == 1) {
                //否则播放增长
                int soundResId = sp.getIntFrom("type_weight_gain", 0, true);
                // With a single measurement there is nothing to compare, so the gain sound is
                // used; lists of zero or more than two entries play nothing.
                if (soundResId >= 0) {
                    int res = fetchSoundResource(soundResId);
                    SoundPlayer.INSTANCE.play(context, res);
                }
            }

        }
    }
    /**
     * Maps a 0-based index to one of seven raw clips by switching on index + 1, so 2 hits case 3
     * and R.raw.three; any index outside 0 to 6 falls back to R.raw.one.
     */
    private static int fetchSoundResource(int index) {
        int resId;
        switch (index + 1) {
            case 1:
                resId = R.raw.one;
                break;
            case 2:
                resId = R.raw.two;
                break;
            case 3:
                resId = R.raw.three;
                break;
            case 4:
                resId = R.raw.four;
                break;
            case 5:
                resId = R.raw.five;
                break;
            case 6:
                resId = R.raw.six;
                break;
            case 7:
                resId = R.raw.seven;
                break;
            default:
                resId = R.raw.one;
                break;
        }
        return resId;
    }
}
