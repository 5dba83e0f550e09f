/*
 * Manages locally stored scales owned either by a signed-in user or by the guest, and their
 * binding with the server. Lookups split on userRepository.hasLocalUser(): with a user they see
 * rows whose user id differs from guestUseId, without one only rows owned by guestUseId, and rows
 * with upload status -1 are hidden either way. Binding and unbinding change the DAO first and
 * return an Observable that finishes the change, through DeviceBindApiImpl when a user exists or
 * locally otherwise. The persistent current_device setting holds the chosen MAC, filled in by
 * getCurrentDevice and saveDeviceList.
 */
package com.torravel.foreign.domain.device;

import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.database.DatabaseManager;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.girth.ScaleDevice;
import com.torravel.foreign.domain.measure.parser.ScaleDeviceParser;
import com.torravel.foreign.domain.remote.impl.DeviceBindApiImpl;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.user.repository.UserRepository;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

import java.util.List;

public class TorraVelDeviceRepository {


    SettingsStore preferences = SettingsStore.getInstance();
    TorraVelDeviceDao deviceDao = DatabaseManager.daoSession.getTorraVelDeviceDao();
    DeviceBindApiImpl deviceBindApi = new DeviceBindApiImpl(ApiClient.getInstance());
    ScaleDeviceParser deviceParser = new ScaleDeviceParser();
    private UserRepository userRepository = new UserRepository();


    /**
     * Fixed user id marking rows that belong to the guest; every owner filter below compares UseId
     * against it.
     */
    private long guestUseId = 8888123456789L;

    public TorraVelDeviceRepository() {
    }


    /**
     * 绑定设备流程
     * 1.本地保存设备信息。
     * 2.有服务器，调用服务器接口。
     * 3.没有服务器，直接修改设备的绑定状态。
     */
    public Observable<JsonObject> saveAndBind(final ScaleDevice device, RequestParams bindParams){
        // Every row with this MAC is removed first, whatever its owner, so the insert below leaves
        // a single row for the device.
        deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.Mac.eq(device.getMac())).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        deviceDao.insert(device);
        if(userRepository.hasLocalUser()){
            // With a user, nothing beyond the local insert happens until subscription; then the
            // first device_binds_ary entry of the response supplies an optional wifi name, and the
            // device is marked bound with scale version 2 and written back.
            return deviceBindApi.bindDevice(bindParams).doOnNext(new Action1<JsonObject>() {
                @Override
                public void call(JsonObject jsonObject) {
                    JsonObject bindObject = jsonObject.getAsJsonArray("device_binds_ary").get(0).getAsJsonObject();
                    if(bindObject.has("wifi_name")){
                        String wifiName = bindObject.get("wifi_name").getAsString();
                        device.setWifiName(wifiName);
                    }
                    device.setScaleVersion(2);
                    deviceDao.insertOrReplace(device);
                }
            });
        }else{
            // Without a user the bind is local only: on subscription the device gets scale version
            // 2 and is updated, and the Observable completes without emitting a value.
            return Observable.create(new Observable.OnSubscribe<JsonObject>() {
                @Override
                public void call(Subscriber<? super JsonObject> subscriber) {
                    device.setScaleVersion(2);
                    deviceDao.update(device);
                    subscriber.onCompleted();
                }
            });
        }
    }

    //vserion = -1
    public Observable<JsonObject> unbindDevice(final String mac){
        // A MAC not visible to the current user, as filtered by findDeviceByMac, yields one empty
        // JsonObject and changes nothing.
        final ScaleDevice device = findDeviceByMac(mac);
        if(device == null)
            return Observable.just(new JsonObject());

        // Scale version -1 and the cleared demo value are written immediately, before
        // subscription; the row itself is deleted only when the returned Observable completes.
        device.setScaleVersion(-1);
        device.setDemo(null);
        deviceDao.update(device);
        if(userRepository.hasLocalUser()) {
            // Deleting in doOnCompleted means an error from the server request leaves the updated
            // row in place.
            return deviceBindApi.queryDeviceByMac(mac).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    deviceDao.delete(device);
                }
            });
        }else{
            return Observable.create(new Observable.OnSubscribe<JsonObject>() {
                @Override
                public void call(Subscriber<? super JsonObject> subscriber) {
                    deviceDao.delete(device);
                    subscriber.onCompleted();
                }
            });
        }
    }

    //除游客或，其它用户所有设备信息均删除
    public  void deleteOtherUsersDevices(){
        // Deletes every row whose owner is not the guest id, so devices of any signed-in user go
        // while guest devices remain; forCurrentThread gets a query instance for the calling
        // thread.
        deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.UseId.notEq(guestUseId)).buildDelete().forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }


    /**
     * Returns rows with upload status other than -1, owned by non-guest ids when a user exists and
     * by the guest id otherwise.
     */
    public List<ScaleDevice> getUploadableDevices(){
        if(userRepository.hasLocalUser()) {
            return deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                    TorraVelDeviceDao.Properties.UseId.notEq(guestUseId)).build().forCurrentThread().list();
        }else{
            return deviceDao.queryBuilder().where(
                    TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                    TorraVelDeviceDao.Properties.UseId.eq(guestUseId)).build().forCurrentThread().list();
        }
    }


    public ScaleDevice getCurrentDevice() {
        String mac = preferences.getStringFrom("current_device","", true);
        // When the stored MAC finds no visible device, the first visible device is taken instead
        // and saved as current so later calls find it directly; null is returned when none is
        // visible.
        ScaleDevice ret = findDeviceByMac(mac);
        //User use none current device.
        if(ret == null){
            if(userRepository.hasLocalUser()) {
                ret = deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                        TorraVelDeviceDao.Properties.UseId.notEq(guestUseId)).limit(1).unique();
            }else{
                ret = deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                        TorraVelDeviceDao.Properties.UseId.eq(guestUseId)).limit(1).unique();
            }
            if(ret != null) {
                SharedPreferences.Editor editor = preferences.editPersistent();
                editor.putString("current_device",ret.getMac());
                editor.apply();
            }
        }
        return ret;
    }

    /**
     * 1.有用户 获取非游客绑定的设备。
     * 2.没有用户 获取游客绑定的设备。
     */
    public ScaleDevice findDeviceByMac(String mac) {
        if(userRepository.hasLocalUser()) {
            return deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.Mac.eq(mac),
                                                TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                                                TorraVelDeviceDao.Properties.UseId.notEq(guestUseId)).limit(1).unique();
        }else{
            return deviceDao.queryBuilder().where(
                    TorraVelDeviceDao.Properties.Mac.eq(mac),
                    TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                    TorraVelDeviceDao.Properties.UseId.eq(guestUseId)).limit(1).unique();
        }
    }

    /**
     * Unlike the other lookups this ignores hasLocalUser and returns only rows for the given id
     * with upload status exactly 0.
     */
    public List<ScaleDevice> getDevicesForUser(long userId) {
        return deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.UseId.eq(userId),TorraVelDeviceDao.Properties.UploadStatus.eq(0)).list();
    }

    public void saveDeviceList(JsonArray deviceArray) {
        List<ScaleDevice> devices = deviceParser.parseDevices(deviceArray);
        // A null or empty parse result returns before any write.
        if(devices == null || devices.size() == 0) return;
        deviceDao.insertOrReplaceInTx(devices);
        // Only when no current device is set does the last device of the parsed list become
        // current; an existing choice is kept.
        if(preferences.getStringFrom("current_device","", true).isEmpty()){
            String latestMac = devices.get(devices.size() - 1).getMac();
            SharedPreferences.Editor editor = preferences.editPersistent();
            editor.putString("current_device",latestMac);
            editor.apply();
        }
    }


    public void saveDevice(ScaleDevice device, long userId) {
        // The scale id of the row already stored for this MAC and user is copied onto the incoming
        // device before insertOrReplace, so the stored id carries over.
        ScaleDevice dbDevice = deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.Mac.eq(device.getMac()),
                TorraVelDeviceDao.Properties.UseId.eq(userId)).limit(1).unique();
        if(dbDevice != null){
            device.setScaleId(dbDevice.getScaleId());
        }
        deviceDao.insertOrReplace(device);
    }
}
