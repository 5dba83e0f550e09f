package com.torravel.foreign.domain.cache;

import a.b.e_2;

import android.net.NetworkInfo;

import com.torravel.foreign.domain.prefs.SettingsStore;

public final class CacheManager {
    /**
     * Capacity argument is 10 * 1024 = 10240.
     */
    private final e_2<String, Object[]> lruCache = new e_2<>(10 * 1024);
    private volatile NetworkInfo networkInfo = null;

    public CacheManager(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    /**
     * Removes the key from the persistent settings store. Nothing held in lruCache is touched.
     */
    public void removePreference(String key) {
        SettingsStore.getInstance().editPersistent().remove(key).apply();
    }

}
