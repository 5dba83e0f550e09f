/*
 * Reacts to each broadcast it receives by checking connectivity. When a network is available, it
 * builds a CacheManager from the active network info and removes the cached entry keyed by the
 * server host. Then, if there is a current user, it starts MeasuredDataSync for that user's server
 * id. Nothing happens when no network is available.
 */
package com.torravel.foreign.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.cache.CacheManager;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.measure.data.DataLoader;
import com.torravel.foreign.feature.sync.MeasuredDataSync;
import com.torravel.foreign.user.model.UserModelManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
    UserModelManager userModelManager;
    DataLoader dataLoader;
    SettingsStore preferences;
   public NetworkChangeReceiver(){
        userModelManager = UserModelManager.INSTANCE;
        dataLoader = new DataLoader();
        preferences = SettingsStore.getInstance();
    }
    private void reportNetworkStatus(Context context){
        boolean isNetworkAvailable = AppConfig.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            CacheManager cacheManager = new CacheManager(networkInfo);
            cacheManager.removePreference(AppConfig.serverHost);
            // Returning here when there is no current user skips the sync but keeps the cache
            // removal already done.
            if (userModelManager.getCurrentUser()==null)return;
            MeasuredDataSync.startSyncIfNeeded(context, userModelManager.getCurrentUser().serverId);


        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        reportNetworkStatus(context);
    }


}
