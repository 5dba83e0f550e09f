/*
 * Process-wide singleton that pairs an in-memory LRU map of object arrays with removal of keys
 * from the persistent settings store.
 */
package com.torravel.foreign.domain.cache;

import androidx.collection.LruCache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torravel.foreign.domain.prefs.SettingsStore;

public final class CacheManager {
    /**
     * With LruCache's default entry size of one, 10 * 1024 allows 10240 entries before the least
     * recently used are evicted.
     */
    private final LruCache<String, Object[]> lruCache = new LruCache<>(10 * 1024);
    private volatile NetworkInfo networkInfo = null;
    private static CacheManager instance;

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Network info is read only once, here, and may be null when no network is active.
            instance = new CacheManager(cm.getActiveNetworkInfo());
        }
        return instance;
    }

    public void remove(String key) {
        lruCache.remove(key);
    }

    public CacheManager(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void removePreference(String key) {
        SettingsStore.getInstance().editPersistent().remove(key).apply();
    }

}
