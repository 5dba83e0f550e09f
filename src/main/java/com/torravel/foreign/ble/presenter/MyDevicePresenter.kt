/*
 * Backs a device-management screen. On creation it loads the stored devices, shows the latest one
 * as current, and shows a list with one entry per MAC address. Selecting a device saves its MAC
 * under current_device and updates the view. Deleting first re-picks the current device from a
 * fresh device list, then sends the device through the device store. On a reply it clears that
 * MAC's scale user records and each user's visitor flag. The currentDevice field links these
 * paths: delete compares it by MAC, select compares it by reference.
 */
package com.torravel.foreign.ble.presenter

import app.base.ui.ProgressSubscriber
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.user.repository.ScaleUserInfoRepository
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.dravanex.qnble.utils.BleLogger

class MyDevicePresenter(view: MyDeviceView) :
    BasePresenter<MyDeviceView>(view) {
    private val deviceStore: DeviceUseCase = DeviceUseCase()
    private val spHelper: SettingsStore = SettingsStore.getInstance()

    /**
     * The device shown as current. It stays null until the load in onCreate delivers a list, and
     * removeDevice sets it to null when no entry exists at the shifted index.
     */
    private var currentDevice: TorraVelDeviceModel? = null

    override fun onCreate() {

        deviceStore.fetchDevicesWithInfo().subscribe(
            object : DataSubscriber<List<TorraVelDeviceModel>?>() {
                override fun onNext(deviceModelList: List<TorraVelDeviceModel>?) {
                    super.onNext(deviceModelList)
                    if (deviceModelList == null) return

                    currentDevice = deviceStore.latestDevice
                    view.showCurrentDevice(currentDevice)

                    BleLogger.i("MyDevicePresenter", "initData: $deviceModelList")

                    //将已经添加的设备去重
                    val filterDevices = arrayListOf<TorraVelDeviceModel>()
                    // groupBy keeps keys in first-seen order and each group keeps list order, so
                    // value[0] is the earliest entry per MAC; for example, MACs A, B, A give the
                    // first A, then B.
                    val deviceMap = deviceModelList.groupBy { it.mac }
                    deviceMap.forEach {
                        filterDevices.add(it.value[0])
                    }

                    view.showDeviceList(filterDevices)
                }
            })
    }

    /**
     * removeDevice runs before the request, so the current-device choice changes even if the
     * request later fails; the view hears onDeleteFinished only from onCompleted.
     */
    fun deleteDevice(position: Int, deviceModel: TorraVelDeviceModel) {
        removeDevice(position, deviceModel)

        deviceStore.uploadDevice(deviceModel).subscribe(
            object : ProgressSubscriber<JsonObject>(view) {
                override fun onCompleted() {
                    super.onCompleted()
                    view.onDeleteFinished()
                }

                override fun onNext(jsonObject: JsonObject) {
                    super.onNext(jsonObject)

                    //删除后更新数据
                    ScaleUserInfoRepository.deleteByMac(deviceModel.mac)

                    //还原非客人状态
                    val userList = UserRepository().searchUsers("")
                    if (userList != null && !userList.isEmpty()) {
                        for (userModel in userList) {
                            val editor = spHelper.editConfig()
                            editor.remove("key_is_user_visitor" + userModel.id).commit()
                        }
                    }
                }
            })
    }

    fun removeDevice(position: Int, deviceModel: TorraVelDeviceModel) {
        var deleteIndex = position

        deviceStore.fetchDevicesWithInfo().subscribe(
            object : DataSubscriber<List<TorraVelDeviceModel>?>() {
                override fun onNext(deviceModelList: List<TorraVelDeviceModel>?) {
                    super.onNext(deviceModelList)
                    if (deviceModelList != null) {

                        // Only deleting the current device, matched by MAC, changes the selection;
                        // deleting any other device leaves currentDevice as it is.
                        if (currentDevice != null && deviceModel.mac == currentDevice!!.mac) {
                            //删除的是当前设备
                            if (deleteIndex > 0) {
                                //只要不是0就递减
                                deleteIndex--
                            } else if (deleteIndex < 0) {
                                //不是大于0，则可能是-1，重置为0
                                deleteIndex = 0
                            }

                            // The entry before the deleted position becomes current: position 3
                            // picks index 2, position 0 stays 0 and -1 becomes 0. An index past
                            // the end of the list clears the current device.
                            currentDevice =
                                if (deleteIndex < deviceModelList.size) deviceModelList[deleteIndex] else null


                            view.showCurrentDevice(currentDevice)
                            // A null MAC is stored when no device is left, so current_device is
                            // cleared in persistent settings.
                            val mac = if (currentDevice == null) null else currentDevice!!.mac

                            //设置当前设备
                            spHelper.editPersistent().run {
                                putString("current_device", mac)
                                apply()
                            }
                        }
                    }
                }
            })
    }

    fun selectDevice(device: TorraVelDeviceModel) {
        // This is a reference check, so an equal but separate instance of the same device is still
        // saved and shown again.
        if (currentDevice === device) return
        spHelper.editPersistent().run {
            putString("current_device", device.mac)
            apply()
        }

        currentDevice = device
        view.showCurrentDevice(currentDevice)
    }
}
