/*
 * Reads the "lock_flag" value that LockPrefs saves, defaulting to false when never stored, and
 * pushes it to the FlagView; setView must come first.
 */
package com.torravel.foreign.feedback.presenter;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.measure.view.FlagView;

//加锁flag的显示和view更新
public class LockPresenter {
    SettingsStore preferences = SettingsStore.getInstance();
    FlagView view;

    public void loadLockState() {
        boolean open = preferences.getConfigBoolean("lock_flag", false);
        view.setFlag(open);
    }

    public void setView(FlagView newView){
        view = newView;
    }
}
