/*
 * Writes the lock password under "lock_pwd" and the lock switch under "lock_flag" in the config
 * preferences, each committed synchronously with its own editor; LockPresenter reads "lock_flag"
 * back.
 */
package com.torravel.foreign.feedback.presenter;

import android.content.SharedPreferences;

import com.torravel.foreign.domain.prefs.SettingsStore;

//保存加锁密码和加锁开关
public class LockPrefs {
    SettingsStore preferences = SettingsStore.getInstance();

    public void saveLockPassword(String password) {
        SharedPreferences.Editor editor = preferences.editConfig();
        editor.putString("lock_pwd", password);
        editor.commit();
    }

    public void saveLockFlag(boolean open) {
        SharedPreferences.Editor editor = preferences.editConfig();
        editor.putBoolean("lock_flag", open);
        editor.commit();
    }
}
