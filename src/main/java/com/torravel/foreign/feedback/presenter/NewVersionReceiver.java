/*
 * Broadcast receiver that, on the "action_new_version" action, reads the stored "key_new_version"
 * flag (false when absent) and passes it to the SwitchView held in presenter.
 */
package com.torravel.foreign.feedback.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.remote.api.VersionApi;
import com.torravel.foreign.measure.view.SwitchView;

public class NewVersionReceiver extends BroadcastReceiver {
    SettingsStore preferences = SettingsStore.getInstance();
    SwitchView presenter;
    VersionApi versionApi = new VersionApi();

    @Override
    public void onReceive(Context context, Intent intent) {
        // action is dereferenced directly, so the intent must carry an action.
        String action = intent.getAction();
        //接收"action_new_version"
        if (action.equals("action_new_version")) {
            boolean hasNewVersion = preferences.getBooleanFrom("key_new_version", false, true);
            // With no SwitchView set, the broadcast is consumed without any update.
            if (presenter != null) {
                presenter.setSwitchState(hasNewVersion);
            }
        }
    }
}
