/*
 * Shows DeviceLockActivity after the Home key is pressed, when the app lock is turned on.
 * register() reads the "lock_flag" setting, marks the receiver resumed and, if locking is on,
 * registers it on the context for ACTION_CLOSE_SYSTEM_DIALOGS. onReceive() marks it resumed again
 * when the broadcast's reason is "homekey". startLockActivity() opens the lock screen only while
 * locked, not suppressed and resumed, and then clears resumed, so each launch needs a fresh
 * register() or Home press. unregister() and reset() take the receiver off the context, and
 * registerReceiver() can turn locking on later.
 */
package com.torravel.foreign.system.view.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.system.view.activity.DeviceLockActivity;

/**
 * 系统HOME键监听类
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private Context context;
    /**
     * broadcastManager is only ever null-checked: it stays null until register() runs, so
     * registerReceiver() does not register before then.
     */
    private LocalBroadcastManager broadcastManager;    final String reasonKey="reason";
    final String globalActionsReason="globalactions";
    final String recentAppsReason="recentapps";
    final String homeKeyReason="homekey";
    private boolean resumed=false;
    /**
     * While true, shouldLock() is false and Home-key broadcasts leave resumed unchanged.
     */
    private boolean suppressed=false;
    private boolean locked=false;
    /**
     * Tracks a live registration so that unregisterReceiver() is called at most once for each
     * registration.
     */
    private boolean registered=false;

    private SettingsStore preferences= SettingsStore.getInstance();

    public HomeKeyReceiver(Context context) {
        this.context=context;
    }

    public void startLockActivity() {
        if(shouldLock()){
            Intent lockIntent=new Intent(context, DeviceLockActivity.class);
            // The context need not be an Activity, and starting an activity from another kind of
            // context requires a new task.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
        resumed=false;
    }

    public void unregister() {
        if(locked){
            locked=false;
            // registered is cleared before unregistering, so a second call does nothing.
            if(registered){
                registered=false;
                context.unregisterReceiver(this);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void register() {
        // A missing setting counts as not locked.
        locked=preferences.getConfigBoolean("lock_flag",false);
        broadcastManager=LocalBroadcastManager.getInstance(getContext());
        suppressed=false;
        resumed=true;
        if(locked){
            registerReceiver();
        }
    }

    public boolean shouldLock() {
        return locked&&!suppressed&&resumed;
    }

    public void registerReceiver() {
        locked=true;
        IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Before register() sets broadcastManager, this only sets locked. The system sends the
        // Home key event, so the receiver is registered on the context.
        if(broadcastManager!=null){
            context.registerReceiver(this,intentFilter);
            registered=true;
        }
    }

    public void reset() {
        unregister();
        resumed=false;
        locked=false;
    }

    public void attach() {
        register();
    }

    public void detach() {
        unregister();
    }

    /** Lock switched off. */
    public void hide() {
        reset();
    }

    /** Password set: locking starts. */
    public void dismiss() {
        registerReceiver();
    }

    public void clearFlags() {
        suppressed=false;
        resumed=false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a missing reason extra are ignored.
        if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            String reason=intent.getStringExtra(reasonKey);
            if(reason!=null){
                if(reason.equals(homeKeyReason)){
                    if(!suppressed){
                        resumed=true;
                    }
                }
            }
        }
    }
}
