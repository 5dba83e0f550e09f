/*
 * Joins bound scale devices from the local device store with per-model device info. Rows come from
 * TorraVelDeviceRepository and pass through TorraVelDeviceConverter. Each row is then matched with
 * a ScaleInfo, looked up by BLE name and internal model and converted by DeviceInfoConverter.
 * Several lookups fall back to a default DeviceInfoModel built from those two names when no info
 * is stored. When info is missing, the Observable methods call syncDeviceModels and then read the
 * local store again, so the re-read only finds new records if the sync stores them. Other methods
 * save, unbind and flag devices or query the SQLite database directly.
 */
package com.torravel.foreign.device.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.data.query.DeviceInfoSync;
import com.torravel.foreign.data.repository.DeviceInfoConverter;
import com.torravel.foreign.data.repository.TorraVelDeviceConverter;
import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.database.DatabaseManager;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.girth.ScaleDevice;
import com.torravel.foreign.domain.girth.ScaleInfo;
import com.torravel.foreign.domain.device.DeviceInfoRepository;
import com.torravel.foreign.domain.device.TorraVelDeviceRepository;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.util.IdProvider;

import de.greenrobot.dao.AbstractDao;

import rx.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DeviceUseCase extends SchedulingBase {

    /**
     * Source of bound ScaleDevice rows and target of the save, bind and unbind calls.
     */
    private TorraVelDeviceRepository localDeviceStore;
    private DeviceInfoRepository deviceInfoRepository;
    private TorraVelDeviceConverter deviceModelConverter;
    private DeviceInfoConverter deviceInfoConverter;
    /**
     * Taken from the shared DAO session when the object is built, so DatabaseManager.daoSession
     * must be set up before any DeviceUseCase is created.
     */
    private SQLiteDatabase database = DatabaseManager.daoSession.getDatabase();
    private UserRepository userRepository;

    public DeviceUseCase() {
        localDeviceStore = new TorraVelDeviceRepository();
        deviceInfoRepository = new DeviceInfoRepository();
        userRepository = new UserRepository();
        deviceModelConverter = new TorraVelDeviceConverter();
        deviceInfoConverter = new DeviceInfoConverter();
    }

    /**
     * 根据ble名称和内部型号转换默认的设备信息
     */
    private DeviceInfoModel createDeviceInfo(String blename, String internalmodel) {
        return DeviceInfoModel.createScaleModel(blename, internalmodel);
    }


    /**
     * 解绑设备
     */
    public Observable<JsonObject> uploadDevice(TorraVelDeviceModel device) {

        // Only the MAC identifies the device to unbind; the rest of the model is not used.
        return applySchedulers(localDeviceStore.unbindDevice(device.mac));
    }

    /**
     * 取出所有绑定设备
     */
    public Observable<List<TorraVelDeviceModel>> fetchDevicesWithInfo() {
        // Each uploadable device is sorted into devicesWithInfo when local info exists, or into
        // unknownDevices otherwise.
        final List<TorraVelDeviceModel> devices = deviceModelConverter.convertList(localDeviceStore.getUploadableDevices());
        final HashMap<String, Long> params = new HashMap<>();
        final List<TorraVelDeviceModel> devicesWithInfo = new ArrayList<>();
        final List<TorraVelDeviceModel> unknownDevices = new ArrayList<>();
        for (TorraVelDeviceModel e : devices) {
            ScaleInfo d = deviceInfoRepository.findDeviceInfo(e.bleName, e.internalModel);
            DeviceInfoModel deviceInfo = deviceInfoConverter.convert(d);
            if (null == deviceInfo) {
                // Keys are internal models paired with a 0 timestamp, so unknown devices that
                // share a model send one entry. For example, three devices of which one is known
                // give two keys, or one key if the other two share a model.
                params.put(e.internalModel, 0l);
                unknownDevices.add(e);
            } else {
                e.deviceInfo = deviceInfo;
                devicesWithInfo.add(e);
            }
        }
        // The backend is contacted only when at least one device lacks local info.
        if (params.size() > 0) {
            String json = DeviceInfoSync.INSTANCE.buildBatchJson(params);
            return applySchedulers(deviceInfoRepository.syncDeviceModels(json).map(new rx.functions.Func1<JsonObject, List<TorraVelDeviceModel>>() {
                @Override
                public List<TorraVelDeviceModel> call(JsonObject jsonObject) {
                    // The response body is not inspected. Each unknown device is looked up again
                    // and given a default if it is still missing, then appended after the known
                    // ones, so known devices come first in the result.
                    for (TorraVelDeviceModel e : unknownDevices) {
                        ScaleInfo d = deviceInfoRepository.findDeviceInfo(e.bleName, e.internalModel);
                        DeviceInfoModel deviceInfo = deviceInfoConverter.convert(d);
                        if (null == deviceInfo) {
                            e.deviceInfo = createDeviceInfo(e.bleName, e.internalModel);
                        } else {
                            e.deviceInfo = deviceInfo;
                        }
                        devicesWithInfo.add(e);
                    }
                    return devicesWithInfo;
                }
            }).onErrorReturn(new rx.functions.Func1<Throwable, List<TorraVelDeviceModel>>() {
                @Override
                public List<TorraVelDeviceModel> call(Throwable throwable) {
                    // A failed sync ends the same way as a sync that brought nothing new: local
                    // re-read, default fallback, and no error reaches the subscriber.
                    for (TorraVelDeviceModel e : unknownDevices) {
                        ScaleInfo d = deviceInfoRepository.findDeviceInfo(e.bleName, e.internalModel);
                        DeviceInfoModel deviceInfo = deviceInfoConverter.convert(d);
                        if (null == deviceInfo) {
                            e.deviceInfo = createDeviceInfo(e.bleName, e.internalModel);
                        } else {
                            e.deviceInfo = deviceInfo;
                        }
                        devicesWithInfo.add(e);
                    }
                    return devicesWithInfo;
                }
            }));
        } else {
            // With nothing to sync, the list is emitted directly, without applySchedulers.
            return Observable.just(devicesWithInfo);
        }
    }

    public List<TorraVelDeviceModel> loadDevicesWithInfo() {
        // Unlike the other lookups, a device with no stored info keeps a null deviceInfo here; no
        // default is built and nothing is synced.
        List<TorraVelDeviceModel> array = deviceModelConverter.convertList(localDeviceStore.getUploadableDevices());
        for (TorraVelDeviceModel d : array) {
            ScaleInfo deviceInfo = deviceInfoRepository.findDeviceInfo(d.bleName, d.internalModel);
            DeviceInfoModel deviceInfoModel = deviceInfoConverter.convert(deviceInfo);
            d.deviceInfo = deviceInfoModel;
        }
        return array;
    }

    /**
     * 获得最新的device信息
     */
    public TorraVelDeviceModel getLatestDevice() {
        ScaleDevice d = localDeviceStore.getCurrentDevice();
        TorraVelDeviceModel device = deviceModelConverter.convert(d);
        // Info is looked up only when both keys are present. If either key is missing, or the
        // lookup finds nothing, a default is built from whatever names the device has; a null
        // current device is returned as null.
        if (null != device && null != device.bleName && null != device.internalModel) {
            ScaleInfo info = deviceInfoRepository.findDeviceInfo(device.bleName, device.internalModel);
            DeviceInfoModel deviceInfoModel = deviceInfoConverter.convert(info);
            if (null != deviceInfoModel) {
                device.deviceInfo = deviceInfoModel;
            } else {
                device.deviceInfo = createDeviceInfo(device.bleName, device.internalModel);
            }
        } else {
            if (null != device) {
                final InternalModelLookup lookup = new InternalModelLookup();
                device.deviceInfo = DeviceInfoModel.createScaleModel(device.bleName, device.internalModel);
            }
        }

        return device;
    }

    /**
     * 先从本地获取，本地没有时与后台同步后再获取
     */
    public Observable<DeviceInfoModel> fetchDeviceInfo(final String blename, final String internalmodel) {
        // The manual-entry pair is answered from a fixed model without touching storage or the
        // network.
        if ("MANUALINPUT".equals(blename) && "0000".equals(internalmodel)) {
            return applySchedulers(Observable.just(DeviceInfoModel.createManualInputModel()));
        }
        DebugLog.logBle("BleCase", "蓝牙名是:" + blename + "-----------设备内部型号是:" + internalmodel);
        ScaleInfo deviceInfo = deviceInfoRepository.findDeviceInfo(blename, internalmodel);
        DeviceInfoModel deviceInfoModel = deviceInfoConverter.convert(deviceInfo);
        if (null == deviceInfoModel) {
            // Only this one internal model is requested, with timestamp 0.
            String json = DeviceInfoSync.INSTANCE.buildUpdateJson(internalmodel, 0l);
            return applySchedulers(deviceInfoRepository.syncDeviceModels(json).map(new rx.functions.Func1<JsonObject, DeviceInfoModel>() {
                @Override
                public DeviceInfoModel call(JsonObject jsonObject) {
                    // The response counts as success only when status_code is the string 20000.
                    // Any other status, or an empty device_model_ary, yields a default model built
                    // from the given names.
                    if (jsonObject != null && jsonObject.get("status_code").getAsString().equalsIgnoreCase("20000")) {
                        JsonArray deviceModelAry = jsonObject.get("device_model_ary").getAsJsonArray();
                        if (deviceModelAry.size() == 0) {
                            DebugLog.logBle("BleCase", "getDeviceInfoByInternalmodel 成功返回,未识别设备信息");
                            return DeviceInfoModel.createScaleModel(blename, internalmodel);
                        } else {
                            DebugLog.logBle("BleCase", "getDeviceInfoByInternalmodel 成功返回: ");
                            // A non-empty array means models came back, so the local store is read
                            // again for this device.
                            ScaleInfo deviceInfo = deviceInfoRepository.findDeviceInfo(blename, internalmodel);
                            return deviceInfoConverter.convert(deviceInfo);
                        }
                    } else {
                        DebugLog.logBle("BleCase", "getDeviceInfoByInternalmodel 成功返回,状态码非20000");
                        return DeviceInfoModel.createScaleModel(blename, internalmodel);
                    }
                }
            })).onErrorReturn(new rx.functions.Func1<Throwable, DeviceInfoModel>() {
                // Any error in the chain above also ends in the default model, so subscribers
                // never see the sync error.
                @Override
                public DeviceInfoModel call(Throwable throwable) {
                    DebugLog.logBle("BleCase", "getDeviceInfoByInternalmodel 错误返回原因: " + throwable.getLocalizedMessage());
                    return DeviceInfoModel.createScaleModel(blename, internalmodel);
                }
            });
        }
        return applySchedulers(Observable.just(deviceInfoModel));
    }

    /**
     * Synchronous, local-only form of the lookup: the stored info if present, otherwise the
     * default built from the same names.
     */
    public DeviceInfoModel getDeviceInfoOrDefault(String blename, String internalModel) {
        ScaleInfo deviceInfo = deviceInfoRepository.findDeviceInfo(blename, internalModel);
        DeviceInfoModel deviceInfoModel = deviceInfoConverter.convert(deviceInfo);
        if (null == deviceInfoModel) {
            deviceInfoModel = createDeviceInfo(blename, internalModel);
        }
        return deviceInfoModel;
    }


    public TorraVelDeviceModel getDeviceWithInfoById(String mac) {
        ScaleDevice device = localDeviceStore.findDeviceByMac(mac);
        TorraVelDeviceModel d = deviceModelConverter.convert(device);
        // A MAC with no stored device gives null; a found device always gets deviceInfo, defaulted
        // when none is stored.
        if (null != d) {
            ScaleInfo deviceInfo = deviceInfoRepository.findDeviceInfo(d.bleName, d.internalModel);
            d.deviceInfo = deviceInfoConverter.convert(deviceInfo);
            if (null == d.deviceInfo) {
                d.deviceInfo = createDeviceInfo(d.bleName, d.internalModel);
            }
        }

        return d;

    }

    /**
     * 本地获取设备信息
     */
    public DeviceInfoModel getDeviceInfoLocal(String blename, String internalmodel) {
        if ("MANUALINPUT".equals(blename) && "0000".equals(internalmodel)) {
            return DeviceInfoModel.createManualInputModel();
        }
        ScaleInfo deviceInfo = deviceInfoRepository.findDeviceInfo(blename, internalmodel);
        DeviceInfoModel deviceInfoModel = deviceInfoConverter.convert(deviceInfo);
        if (null == deviceInfoModel) {
            // A miss returns the default for the fixed pair UNKNOW/0000, not for the requested
            // names, unlike getDeviceInfoOrDefault.
            deviceInfoModel = createDeviceInfo("UNKNOW", "0000");
        }
        return deviceInfoModel;
    }

    public List<TorraVelDeviceModel> getDevicesSince(long time) {
        List<TorraVelDeviceModel> devices = new ArrayList<>();
        // Rows come from getDevicesForUser with the given time; a null converted entry is still
        // added, so the result has one slot per row.
        for (ScaleDevice d : localDeviceStore.getDevicesForUser(time)) {
            TorraVelDeviceModel e = deviceModelConverter.convert(d);
            if (null != e) {
                ScaleInfo deviceInfo = deviceInfoRepository.findDeviceInfo(e.bleName, e.internalModel);
                e.deviceInfo = deviceInfoConverter.convert(deviceInfo);
                if (null == e.deviceInfo) {
                    e.deviceInfo = createDeviceInfo(e.bleName, e.internalModel);
                }
            }
            devices.add(e);
        }
        return devices;
    }


    public List<MeasuredDataModel> queryMeasuredDataSummaries(int statements) {
        List<MeasuredDataModel> datamodelArray = new ArrayList<>();
        // Groups by user with max(timestamp), giving one row per user. SQLite takes the bare
        // weight and resistance columns from the row that holds that maximum timestamp.
        String sql = "select " + MeasuredDataDao.Properties.Weight.columnName + "," + MeasuredDataDao.Properties.UserId.columnName + "," + MeasuredDataDao.Properties.Resistance.columnName + ",max(" + MeasuredDataDao.Properties.TimeStamp.columnName + ")" + " from MEASURED_DATA";
        // Any positive statements value adds a resistance > 0 filter; zero or a negative value
        // keeps all rows.
        if (statements > 0) {
            sql += " where " + MeasuredDataDao.Properties.Resistance.name + " > 0";
        }
        sql += " group by " + MeasuredDataDao.Properties.UserId.columnName;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            MeasuredDataModel data = new MeasuredDataModel();
            // Column indexes follow the select order: 0 is weight, 1 is user id, 2 is resistance;
            // the max timestamp at index 3 is not read.
            data.setWeight(cursor.getFloat(0));
            data.setUserId(cursor.getLong(1));
            data.setResistance(cursor.getInt(2));
            datamodelArray.add(data);
        }
        cursor.close();
        return datamodelArray;

    }

    /**
     * 保存设备
     */
    public Observable<JsonObject> saveDevice(TorraVelDeviceModel model) {
        ScaleDevice device = new ScaleDevice();
        // New rows start with status 0.
        device.setStatus(0);
        device.setMac(model.mac);
        device.setBleName(model.bleName);
        device.setInternalModel(model.internalModel);
        device.setScaleName(model.scaleName);
        device.setAlias(model.alias);
        // A missing bind time is replaced by the current time.
        if (null != model.bindTime) {
            device.setBindDate(model.bindTime);
        } else {
            device.setBindDate(new Date(System.currentTimeMillis()));
        }
        device.setHwBleVersion(model.hwBleVersion);
        device.setHwSoftwareVersion(model.hwSoftwareVersion);
        // The owner is the local user when one exists, otherwise the fixed id from IdProvider.
        if (userRepository.hasLocalUser()) {
            device.setUserId(userRepository.findLocalUser().getUserId());
        } else {
            device.setUserId(IdProvider.instance.getFixedId());
        }
        // A null device type is stored as 0.
        if (null != model.deviceType) {
            device.setDeviceType(model.deviceType);
        } else {
            device.setDeviceType(0);
        }

        // The repository persists and binds the device using the model's bind parameters; the
        // result is scheduled like the other Observables.
        return applySchedulers(localDeviceStore.saveAndBind(device, model.getBindParams()));
    }

    public void updateDeviceFlag(TorraVelDeviceModel model,
                                 boolean flag) {
        AbstractDao dao = DatabaseManager.daoSession.getTorraVelDeviceDao();

        // Looks up the single row whose MAC matches model.mac; a stored row for that MAC is needed
        // before calling, since the result is updated directly.
        ScaleDevice device = (ScaleDevice) dao.queryBuilder().where(TorraVelDeviceDao.Properties.Mac.eq(model.mac)).limit(1).unique();
        device.setFlag(flag);
        dao.update(device);

    }

}
