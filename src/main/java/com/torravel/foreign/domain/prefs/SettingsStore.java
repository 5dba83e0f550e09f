/*
 * Keeps one shared instance that wraps two private SharedPreferences files, a config file and a
 * persistent one, and reads typed values from either. initInstance must be called with a Context
 * before getInstance, which otherwise returns null; later initInstance calls keep the first
 * instance. The ...From getters pick the file with their persist flag. The getConfig... getters
 * and getString always pass false and read the config file.
 */
package com.torravel.foreign.domain.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torravel.foreign.domain.network.AppConfig;

/**
 * Wraps two SharedPreferences files; the getConfig getters always read the config file.
 */
public class SettingsStore {
    /**
     * Null until initInstance runs.
     */
    private static SettingsStore instance;

    private SharedPreferences configPrefs; //卸载app会清空
    private SharedPreferences persistentPrefs;

    public static SettingsStore initInstance(Context context){
        if(instance==null){
            instance=new SettingsStore(context);
        }
        return instance;
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    public SettingsStore(Context context) {
        configPrefs=context.getSharedPreferences("king_new_foreign_config",Context.MODE_PRIVATE);

        persistentPrefs=context.getSharedPreferences("king_new_foreign_persistent",Context.MODE_PRIVATE);
    }

    public boolean hasSessionKey(){
        // True once any string is stored under session_key in the config file; the null default
        // marks that nothing is stored.
        return getConfigString("session_key",null)!=null;
    }

    public SharedPreferences.Editor editConfig(){
        // Each call returns a new Editor, and changes take effect only after the caller commits or
        // applies it.
        return configPrefs.edit();
    }

    public SharedPreferences.Editor editPersistent(){
        return persistentPrefs.edit();
    }

    public SharedPreferences getPersistentPrefs(){
        return persistentPrefs;
    }

    public String getStringFrom(String key,String defaultValue,boolean persist){
        SharedPreferences sp=persist?persistentPrefs:configPrefs;
        return sp.getString(key,defaultValue);
    }

    public String getConfigString(String key,String defaultValue){
        return getStringFrom(key,defaultValue,false);
    }

    public String getString(String key, String defaultValue) {
        return getConfigString(key, defaultValue);
    }

    public long getLongFrom(String key,long defaultValue,boolean persist){
        SharedPreferences sp=persist?persistentPrefs:configPrefs;
        return sp.getLong(key,defaultValue);
    }

    public long getConfigLong(String key,long defaultValue){
        return getLongFrom(key,defaultValue,false);
    }

    public int getIntFrom(String key,int defaultValue,boolean persist){
        SharedPreferences sp=persist?persistentPrefs:configPrefs;
        return sp.getInt(key,defaultValue);
    }

    public int getConfigInt(String key,int defaultValue){
        return getIntFrom(key,defaultValue,false);
    }

    public boolean getBooleanFrom(String key,boolean defaultValue,boolean persist){
        SharedPreferences sp=persist?persistentPrefs:configPrefs;
        return sp.getBoolean(key,defaultValue);
    }

    public boolean getConfigBoolean(String key,boolean defaultValue){
        return getBooleanFrom(key,defaultValue,false);
    }

    public boolean isVersionChanged() {
        String version = getStringFrom("key_version_code", null, true);
        // The version is read from the persistent file. True when none is stored, as on a first
        // launch, or when the stored text differs from AppConfig.appVersion; only an exact match
        // gives false.
        return !(version != null && version.equals(AppConfig.appVersion));
    }
}
