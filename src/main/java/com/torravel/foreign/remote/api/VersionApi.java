/*
 * Fetches app revision information and maps it to VersionData. Both methods read "debug_flag" from
 * each reply to switch BLE debug logging, and turn on the Fitbit and Google Fit notices every time
 * a reply is mapped. They then copy fields from the nested "app" object. A missing "app" object or
 * any failure while reading its fields yields a null item instead of an error, so subscribers must
 * handle null.
 */
package com.torravel.foreign.remote.api;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.remote.impl2.AppRevisionRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.main.model.VersionData;

import rx.Observable;

public class VersionApi extends SchedulingBase {
    private AppRevisionRepository service;

    {
        service = new AppRevisionRepository(ApiClient.getInstance());
    }

    //获取最新版本
    public Observable<VersionData> getVersion() {
        return applySchedulers(service.fetchRevision().map(new rx.functions.Func1<JsonObject, VersionData>() {
            @Override
            public VersionData call(JsonObject jsonObject) {
                // Debug logging is on only when "debug_flag" is exactly 1; an absent flag or a
                // null reply counts as 0, while a non-numeric value throws outside the try block
                // and reaches subscribers as an error.
                int flag = 0;
                if(jsonObject!=null&&jsonObject.has("debug_flag"))
                    flag = jsonObject.get("debug_flag").getAsInt();
                DebugLog.setBleDebugEnabled(flag == 1);
                DebugLog.notifyFitbitEnabled(true);
                DebugLog.notifyGoogleFitEnabled(true);
                // has is false for a null reply, a missing "app", or an "app" that is not a JSON
                // object, and each of those cases returns null at the end.
                boolean has = jsonObject!=null&&jsonObject.has("app")&&jsonObject.get("app").isJsonObject();
                if (has&&jsonObject.getAsJsonObject("app")!=null){
                    // Reading stops at the first missing key: get returns null, the following
                    // getAsString or getAsInt call throws, and the catch returns null instead of a
                    // partial VersionData.
                    try{
                         VersionData data = new VersionData();
                        JsonObject asJsonObject = jsonObject.getAsJsonObject("app");
                        data.versionName = asJsonObject.get("message").getAsString();
                        data.versionCode = asJsonObject.get("download_url").getAsString();
                        data.forced = asJsonObject.get("message_flag").getAsInt()==1;
                        data.hasUpdate = asJsonObject.get("show_flag").getAsInt()==1;
                        return data;
                    }catch (Exception e){
                        return null;
                    }
                }
                return null;
            }
        }));
    }
    //获取版本检查
    public Observable<VersionData> getVersionByParams(String appRevision,String appId,String platform,String locale){
        // Unlike getVersion there is no check for "app", so a null reply, a missing "app" or a
        // non-object "app" fails inside the try and yields null the same way; this variant also
        // fills md5, downloadUrl and description.
        return applySchedulers(service.fetchRevisionFor(appRevision,appId,platform,locale).map(new rx.functions.Func1<JsonObject, VersionData>() {
            @Override
            public VersionData call(JsonObject jsonObject) {
                int flag = 0;
                if(jsonObject!=null&&jsonObject.has("debug_flag"))
                    flag = jsonObject.get("debug_flag").getAsInt();
                DebugLog.setBleDebugEnabled(flag == 1);
                DebugLog.notifyFitbitEnabled(true);
                DebugLog.notifyGoogleFitEnabled(true);
                try{
                    VersionData data = new VersionData();
                    JsonObject asJsonObject = jsonObject.getAsJsonObject("app");
                    data.versionName = asJsonObject.get("message").getAsString();
                    data.versionCode = asJsonObject.get("download_url").getAsString();
                    data.forced = asJsonObject.get("message_flag").getAsInt()==1;
                    data.hasUpdate = asJsonObject.get("show_flag").getAsInt()==1;
                    data.md5 = asJsonObject.get("app_revision").getAsString();
                    data.downloadUrl = asJsonObject.get("download_url").getAsString();
                    data.description = asJsonObject.get("platform").getAsString();
                    return data;
                }catch (Exception e){
                    return null;
                }
            }
        }));
    }
}
