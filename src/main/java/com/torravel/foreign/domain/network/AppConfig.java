/*
 * Static settings shared by the whole process. init builds every endpoint base from the
 * backend_url resource and reads the package version and app name. It then loads the session, area
 * code and locale from SettingsStore; the setters replace those three values later, and
 * getCommonParams copies them, with the version, into each request. init has to run before any URL
 * field is read, and before UserApi or FitbitEndpoints are first touched, because those interfaces
 * copy the bases once.
 */
package com.torravel.foreign.domain.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qnniu.masaru.R;
import com.torravel.foreign.domain.prefs.SettingsStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App and server settings. Every host comes from the string resource backend_url, read by init;
 * the session, locale and area code kept here go with every request (getCommonParams).
 */
public class AppConfig {
    /**
     * init sets each pair, such as serverHost and SERVER_URL or apiV2Base and apiV2BaseUrl, to the
     * same string; all of them stay null until then.
     */
    public static String serverUrl, serverHost, SERVER_URL, apiV2Base, apiV3Base, apiV2BaseUrl, apiV3BaseUrl;
    public static String h5Base, fitbitApiBase, uploadUrl, rsaPublicKey;
    public static String appVersion = "", appName = "";
    public static final String fitbitClientId = "23TRVL";
    public static final String fitbitSecret = "torravel-fitbit-secret";
    public static final String fitbitRedirectUri = "torravel://fitbit";
    /**
     * These start as empty strings, so getCommonParams puts no null value before
     * refreshFromSettings runs.
     */
    private static String session = "", locale = "", areaCode = "";

    public static void init(Context context, SettingsStore preferences) {
        String base = context.getString(R.string.backend_url);
        serverUrl = base;
        // backend_url must be non-empty and end in a slash: this drops its last character, so "X/"
        // becomes "X", while the lines below append paths straight after the slash.
        serverHost = SERVER_URL = base.substring(0, base.length() - 1);
        apiV2Base = apiV2BaseUrl = base + "api/v2/";
        apiV3Base = apiV3BaseUrl = base + "api/v3/";
        h5Base = base;
        fitbitApiBase = base + "fitbit/";
        uploadUrl = base + "upload";
        rsaPublicKey = context.getString(R.string.rsa_public_key);
        PackageInfo info = getPackageInfo(context);
        // A missing package or a null versionName gives an empty app_revision rather than null.
        appVersion = info == null || info.versionName == null ? "" : info.versionName;
        appName = context.getString(R.string.app_name);
        refreshFromSettings(preferences);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void refreshFromSettings(SettingsStore preferences) {
        session = preferences.getConfigString("session_key", "");
        areaCode = preferences.getConfigString("sp_key_area_code", "");
        setLocaleFromStore(preferences);
    }

    public static void setLocaleFromStore(SettingsStore preferences) {
        locale = preferences.getStringFrom("sp_key_language", "", true);
    }

    public static void setAreaCode(String code) {
        areaCode = code;
    }

    public static void saveSessionAndLocale(String sessionKey, String localeCode) {
        session = sessionKey;
        locale = localeCode;
    }

    public static void saveSessionAndArea(String sessionKey, String code) {
        session = sessionKey;
        areaCode = code;
    }

    /**
     * Each call builds a new map, so callers can add keys without changing shared state; keys come
     * out in the order they are put here.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("terminal_user_session_key", session);
        params.put("locale", locale);
        params.put("area_code", areaCode);
        params.put("app_revision", appVersion);
        params.put("platform", "android");
        return params;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_WIFI counts; a connected mobile or other network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no connectivity service or no active network, and both
        // callers treat that as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
