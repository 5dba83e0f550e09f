/*
 * Keeps the local table of scale models in step with the server. syncDeviceModels requests the
 * model list for a version string, and as each response passes through the returned Observable,
 * modelListHandler parses it and writes each model into the DAO, replacing a row found by
 * findDeviceInfo. deviceListHandler instead replaces the whole table from a device list and
 * records the list version and update time in persistent settings. Nothing is fetched or written
 * until the caller subscribes.
 */
package com.torravel.foreign.domain.device;

import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.database.DatabaseManager;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.girth.ScaleInfo;
import com.torravel.foreign.domain.measure.parser.ScaleModelParser;
import com.torravel.foreign.domain.remote.impl.DeviceModelApiImpl;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;

import rx.Observable;
import rx.functions.Action1;

import java.util.List;

public class DeviceInfoRepository {
    DeviceModelApiImpl deviceModelApi = new DeviceModelApiImpl(ApiClient.getInstance());

    SettingsStore preferences = SettingsStore.getInstance();
    /**
     * DatabaseManager.daoSession must already be set when this repository is constructed, because
     * the DAO is read from it during field initialization.
     */
    DeviceInfoDao deviceInfoDao = DatabaseManager.daoSession.getDeviceInfoDao();
    ScaleModelParser converter = new ScaleModelParser();


    public DeviceInfoRepository() {
    }

    public List<ScaleInfo> getDeviceInfos(){
        return deviceInfoDao.loadAll();
    }

    /**
     * The database write runs in doOnNext on the thread that emits the response, before downstream
     * onNext; a failed or empty request reaches onError from fetchDeviceModel and leaves the table
     * untouched.
     */
    public Observable<JsonObject> syncDeviceModels(String version){
        return deviceModelApi.fetchDeviceModel(version)
                .doOnNext(modelListHandler);
    }


    private Action1<JsonObject> modelListHandler = new Action1<JsonObject>() {

        @Override
        public void call(JsonObject jsonObject) {
            if(jsonObject ==null) return;
            // Only status_code 20000, compared ignoring case, counts as success; any other code
            // leaves the stored models unchanged.
            if(jsonObject.get("status_code").getAsString().equalsIgnoreCase("20000")) {
                JsonArray scaleJsonAry = jsonObject.get("device_model_ary").getAsJsonArray();
                // An empty array returns early, so an empty reply never removes or adds models.
                if(scaleJsonAry.size() == 0) return;
                List<ScaleInfo> scales = converter.parseModels(scaleJsonAry);
                for(ScaleInfo scale : scales){
                    // Deleting the row found here before inserting lets a re-sent model replace
                    // the stored one instead of adding a second row.
                    ScaleInfo dbModel = findDeviceInfo(scale.getName(), scale.getImageUrl());
                    if(dbModel != null){
                        deviceInfoDao.delete(dbModel);
                    }
                    deviceInfoDao.insert(scale);
                }
            }
        }
    };

    private Action1<JsonObject> deviceListHandler = new Action1<JsonObject>() {

        @Override
        public void call(JsonObject jsonObject) {
            if(jsonObject ==null) return;
            // The list may arrive wrapped in a device_data object or at top level; both shapes are
            // reduced to the same object before reading.
            if(jsonObject.has("device_data")){
                jsonObject = jsonObject.get("device_data").getAsJsonObject();
            }
            if(jsonObject.has("device_lists_ary")) {
                JsonArray scaleJsonAry = jsonObject.get("device_lists_ary").getAsJsonArray();
                if(scaleJsonAry.size() == 0) return;
                List<ScaleInfo> scaleInfos = converter.parseModels(scaleJsonAry);
                // The table is cleared and refilled in one transaction only after a non-empty
                // array, so an empty list keeps the previous models.
                deviceInfoDao.deleteAll();
                deviceInfoDao.insertOrReplaceInTx(scaleInfos);
                // The version and a timestamp are saved only after the table is written, so they
                // describe what is actually stored.
                String version = jsonObject.get("version").getAsString();
                SharedPreferences.Editor editor = preferences.editPersistent();
                editor.putString("device_info_version", version);
                editor.putString("device_info_updated_stamp", DateUtils.getCurrentDateTimeString());
                editor.apply();
            }
        }
    };


    /**
     * Returns the first row whose internal model equals internalmodel, or null when none matches;
     * the name argument takes no part in the query.
     */
    public ScaleInfo findDeviceInfo(String name, String internalmodel){
        return deviceInfoDao.queryBuilder().where(DeviceInfoDao.Properties.Internalmodel.eq(internalmodel)).limit(1).unique();
    }
}
