/*
 * Drives the scale-binding scan screen. It starts and periodically restarts BLE scans through a
 * handler timer loop, receives scan results and failures as local broadcasts, and turns each
 * supported result into a ScanDevice. Results whose MAC is already stored through bleCase reuse
 * the stored model; others are decoded from the advertisement and looked up. Only devices whose
 * info was fetched (and, if unbound, whose enableFlag is 1) reach view.onDeviceFound. onCreate
 * must register the receivers before anything else works; onResume starts scanning and onPause and
 * onDestroy stop it, while the scanStopped, resumed and scanActive flags decide whether pending
 * tasks and incoming results still act.
 */
package com.torravel.foreign.ble.presenter

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.measure.convert.AdvertiseHelper
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.util.permission.PermissionUtils
import com.torravel.foreign.domain.constant.ble.BleConstants
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.util.toast.ToastUtil
import com.dravanex.qnble.scanner.ScanManager
import com.dravanex.qnble.scanner.ScanRecord
import com.dravanex.qnble.scanner.ScanResult
import com.dravanex.qnble.utils.BleLogger
import com.dravanex.qnble.utils.BleUtils
import com.dravanex.scale.callback.ScaleConfigHolder
import com.dravanex.scale.util.ScaleBleUtils
import com.qnniu.masaru.R
import rx.Observable
import rx.functions.Func1
import java.util.HashMap

class ScanDevicePresenter(view: ScanDeviceView) : BasePresenter<ScanDeviceView>(view) {

    /**
     * Persistent store that bindDevice writes the current device's MAC into.
     */
    private var spHelper: SettingsStore = SettingsStore.getInstance()
    /**
     * Source of stored devices and of remote device info; every lookup below goes through it.
     */
    var bleCase = DeviceUseCase()
        private set
    var currentScanDevice: ScanDevice? = null
        private set
    /**
     * Devices already reported to the view, keyed by MAC. handleScanResult skips any MAC found
     * here until resumeScan clears the map.
     */
    val scannedDevices: MutableMap<String, ScanDevice> = HashMap()
    /**
     * The presenter must be built on a thread with a Looper, since the !! throws otherwise; every
     * timer task below is posted here and so runs on that thread.
     */
    private val handler = Handler(Looper.myLooper()!!)
    /**
     * Time of the last Bluetooth state change that was acted on, used only to drop state changes
     * arriving within 500 ms of it.
     */
    var lastScanTime: Long = 0
    private var bondDialog: Dialog? = null

    private val userRepository by lazy { UserRepository() }

    /** 没有扫描到设备，弹出提示对话框任务 */
    private val noDeviceTask: Runnable by lazy {
        // Runs after the scanner reports fail code 6. Any scan result, a stop broadcast for this
        // scanId, or a call to startBleScan or stopBleScan removes it if it has not run yet.
        object : Runnable {
            override fun run() {
                DebugLog.logBle("没有扫描到任何设备,弹出对话框")
                //停止扫描，若系统中有配对过的电子秤，弹出对话框
                view.onScanStop()
                stopBleScan()
                if (hasBondedScale()) {
                    // The dialog is built once and reused, so later runs only reshow it when it is
                    // hidden.
                    if (bondDialog == null) {
                        createUnbondDialog()
                    }
                    if (!bondDialog!!.isShowing) {
                        bondDialog!!.show()
                    }
                }
            }
        }
    }

    /**
     * Must be assigned before onCreate's receivers get a start or stop broadcast and before any
     * scan starts or stops, or reading it throws.
     */
    lateinit var scanId: String
    /**
     * When false, unbound scales are ignored as long as at least one device is stored; with no
     * stored devices they are still offered.
     */
    var unboundAllowed: Boolean = true

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val scannedDevice = currentScanDevice
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val time = System.currentTimeMillis()
                    // Example: changes at 10,000 ms and 10,300 ms; the second is 300 ms later,
                    // under 500, so it returns without resuming and lastScanTime stays at 10,000.
                    if (time - lastScanTime < 500) return
                    lastScanTime = time
                    DebugLog.logBle(
                        "蓝牙状态变化",
                        BleUtils.getBluetoothAdapter(view.context3).isEnabled,
                        view.javaClass.`package`
                    )
                    // Only a resumed screen restarts scanning; resumeScan then checks permissions
                    // and whether Bluetooth is now on.
                    if (isResumed) {
                        resumeScan()
                    }
                }
                else -> {
                    if (scannedDevice != null) {
                        fetchDeviceInfo(scannedDevice)
                    }
                }
            }
        }
    }


    companion object {
        //扫描电子秤的广播
        const val ACTION_START_SCAN = "action_start_scan"
        const val ACTION_SCAN_FAIL = "action_scan_fail"
        const val ACTION_DEVICE_APPAER = "action_device_appear"
        const val EXTRA_SCAN_ID = "extra_scan_id"
        const val EXTRA_SCAN_FAIL_TYPE = "extra_scan_fail_type"
        const val EXTRA_DEVICE_APPAER = "extra_device_appear"
        /**
         * ACTION_SCAN_STOP below holds the same string, so registering it in onCreate is what
         * routes this action into scanReceiver.
         */
        const val ACTION_STOP_SCAN = "action_stop_scan"

        /**
         * BLE扫描广播: 停止扫描
         */
        const val ACTION_SCAN_STOP = "action_stop_scan"
    }

    /**
     * Start and stop broadcasts count only when their EXTRA_SCAN_ID equals this presenter's
     * scanId; device and failure broadcasts are not checked against it.
     */
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_SCAN_FAIL -> {
                    val code = intent.getIntExtra(EXTRA_SCAN_FAIL_TYPE, 0)
                    DebugLog.logDebug(javaClass.simpleName, "code:" + code)
                    // Only fail code 6 leads to the no-device path; other codes are just logged.
                    // Posting runs noDeviceTask on the handler after the receiver returns.
                    if (code == 6) {
                        if (!BleUtils.isBleReady(view.context3)) {
                            view.showScanState(7)
                        }

                        handler.post(object :Runnable{
                            override  fun run() {
                                noDeviceTask.run()
                            }
                        })
                    }
                }

                ACTION_START_SCAN -> {
                    if (intent.getStringExtra(EXTRA_SCAN_ID) == scanId) {
                        // Device results are accepted only after this broadcast for the current
                        // scanId sets scanActive.
                        scanActive = true
                    }
                }
                ACTION_STOP_SCAN -> {
                    if (intent.getStringExtra(EXTRA_SCAN_ID) == scanId) {
                        handler.removeCallbacks(noDeviceTask)
                        scanActive = false
                    }
                }
                ACTION_DEVICE_APPAER -> {

                    // Results are dropped while paused, before this scanId's start broadcast, and
                    // after its stop broadcast.
                    if (isResumed && scanActive) {
                        val device: ScanResult? =
                            intent.getParcelableExtra<ScanResult>(EXTRA_DEVICE_APPAER)
                        if (device != null) handleScanResult(device)
                    }
                }
            }
        }
    }

    /**
     * Cycle with scanTimeout 10,000. startBleScan posts the scanner start at 500 ms and
     * restartScanTask at 10,000 ms. That task stops the scan and posts retryScanTask 1,500 ms
     * later, at 11,500 ms. retryScanTask calls startBleScan, so the scanner starts again at 12,000
     * ms.
     */
    private val retryDelay = 1500L
    /** 是否重启扫描 */
    var retryEnabled = true
    /**
     * Delay from startBleScan to restartScanTask; a new value takes effect at the next
     * startBleScan.
     */
    var scanTimeout = 10000L
    /**
     * stopBleScan does not remove this task, so the scanStopped check is what ends the loop after
     * a stop.
     */
    private val retryScanTask = object : Runnable {
        override fun run() {
            if (!scanStopped) startBleScan()
        }
    }
    /**
     * This task also stays queued after stopBleScan; scanStopped keeps it from starting the
     * scanner once stopped.
     */
    private val delayedStartTask = object : Runnable {
        override fun run() {
            if (!scanStopped) {
                view.onScanTimeout()
                ScanManager.startScan(view.context3, scanId, true)
            }
        }
    }
    /**
     * With retryEnabled false, the loop ends after one timeout and a local
     * broadcast_scan_over_time broadcast is sent instead of a retry.
     */
    private val restartScanTask = object : Runnable {
        override fun run() {
            DebugLog.logBle("重启扫描")
            ScanManager.stopScan(view.context3, scanId)
            if (retryEnabled) {
                handler.postDelayed(retryScanTask, retryDelay)
            } else {
                LocalBroadcastManager.getInstance(view.context3).sendBroadcast(Intent("broadcast_scan_over_time"))
            }
        }
    }
    /**
     * Removed from the handler in unregisterReceivers when set.
     */
    private var scanTimeoutTask: ScanTimeoutTask? = null

    /**
     * Set by stopBleScan and cleared by startBleScan; the queued start and retry tasks check it
     * before acting.
     */
    private var scanStopped = false
    /**
     * True between this scanId's start and stop broadcasts.
     */
    private var scanActive = false
    /**
     * Tracks onResume and onPause; it gates device results and resumes triggered by Bluetooth
     * state changes.
     */
    private var resumed = false

    /** 是否回到前台 */
    val isResumed: Boolean
        get() = resumed

    //已绑定的设备列表
    private fun getAllDevices(): List<TorraVelDeviceModel> {
        // Called anew by every lookup; nothing here caches the result.
        return bleCase.loadDevicesWithInfo()
    }

    //打开系统的蓝牙设置界面
    private fun openBluetoothSettings() {
        // If the settings screen cannot be opened, for example when no activity handles the
        // intent, the failure is only printed.
        try {
            val settingsIntent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            view.context3.startActivity(settingsIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //判断是否是支持的设备
    private fun isSupportedDevice(device: ScanResult): Boolean {
        // A result with no advertised name is never supported; otherwise the name must be in the
        // supported list, or be exactly QN-S3 or QS1.
        if (device.localName == null) return false
        if (BleConstants.supportedBleNameList.contains(device.localName) || "QN-S3" == device.localName
            || "QS1" == device.localName
        ) {
            return true
        }
        return false
    }

    private fun handleScanResult(result: ScanResult) {
        // Removed before any filtering, so even an unsupported result cancels a pending no-device
        // dialog.
        handler.removeCallbacks(noDeviceTask)
        if (!isSupportedDevice(result)) return
        // While currentScanDevice is non-null, every result is ignored; startBleScan resets it to
        // null.
        if (currentScanDevice != null) return
        DebugLog.logDebug("ScanDevicePresenter", "设备:   " + result.mac)
        val device = result.device
        val mac = device.address
        if (scannedDevices[mac] != null) return
        val deviceModel = findDeviceByMac(mac)
        // Stored devices skip advertisement decoding and reuse the saved info, name, model, alias
        // and type; only the scale category and the WSP counts come from this result.
        if (deviceModel != null) {
            val scanDevice = ScanDevice()
            //WSP类型的秤，从广播包里拿总量和已注册量
            val scaleType = ScaleBleUtils.getScaleType(result)
            if (scaleType == 131) {
                scanDevice.wspToTalNumber = ScaleBleUtils.decodeTotalCount(result)// 总数量接口
                scanDevice.wspRegisterNumber = ScaleBleUtils.decodeRegisteredCount(result)// 已注册数量
            }
            scanDevice.setScaleCategory(scaleType)

            // 已绑定的设备，使用保存的设备信息
            scanDevice.deviceInfo = deviceModel.deviceInfo
            scanDevice.setMac(deviceModel.mac)
            scanDevice.hasBind = true
            scanDevice.alias = deviceModel.alias
            scanDevice.device = result.device
            scanDevice.scaleName = deviceModel.scaleName
            (deviceModel.internalModel).apply {
                scanDevice.internalModel = this
            }
            // A null stored scaleType leaves the ScanDevice's own default.
            deviceModel.scaleType?.let {
                scanDevice.scaleType = it
            }
            val deviceName = scanDevice.deviceInfo?.showName ?: "Scale"
            scanDevice.scanResult = result
            DebugLog.logBle("找到了已绑定的设备", scanDevice.getMac(), deviceName)
            fetchDeviceInfo(scanDevice)
        } else {
            if (!unboundAllowed && getAllDevices().isNotEmpty()) return
            // Unbound path: build the device from the advertisement and fetch its info, then hand
            // it to fetchDeviceInfo, which fetches again and decides whether the view hears of it.
            createDeviceObservable(result).attachDeviceInfo()
                .subscribe(object : DataSubscriber<ScanDevice>() {
                    override fun onNext(device: ScanDevice?) {
                        super.onNext(device)
                        if (device == null) return
                        // A null device here is what attachDeviceInfo emits when no info is found.
                        // Devices that still need their internal model read, or whose info names
                        // them UNKNOW, are not shown.
                        if (device.needReadInternalModel || (device.deviceInfo!!.scaleName == "UNKNOW")) {
                            DebugLog.logBle("需要连接设备 以确定设备型号", device)
                            return
                        }
                        fetchDeviceInfo(device)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Drops the MAC so a later advertisement from it is handled again.
                        scannedDevices.remove(mac)
                    }
                })
        }
    }

    //查询已绑定的设备内部型号 然后更新
    private fun updateBoundDevice(scanDevice: ScanDevice) {
        // Does nothing for an unbound MAC. For a stored device, it copies the scanned name and
        // internal model onto the stored record and saves it.
        val storedDevice = findDeviceByMac(scanDevice.getMac())
        if (storedDevice != null) {
            storedDevice.scaleName = scanDevice.scaleName
            storedDevice.internalModel = scanDevice.internalModel
            // flatMap starts the info fetch only after the save emits. If the save fails, no fetch
            // runs and the error goes to the loader.
            bleCase.saveDevice(storedDevice)
                .flatMap(object : Func1<JsonObject, Observable<out DeviceInfoModel>> {
                    override fun call(saveResponse: JsonObject?): Observable<out DeviceInfoModel> {
                        return bleCase.fetchDeviceInfo(scanDevice.scaleName, scanDevice.internalModel)
                    }
                }).subscribe(BoundDeviceImageLoader())
        }
    }

    /**系统返回的扫描回调，到这里就变成ScanDevice，接下去的过程都用这个对象 */
    private fun createDeviceObservable(result: ScanResult): Observable<ScanDevice> {
        val device = result.device
        val mac = device.address
        val scaleName = result.localName//设备名称
        // Example: a result named QN-Scale1 gets its model from the advertisement decoder, while
        // any name outside the three listed, QN-S3 included, starts as 0000.
        var internalModel: String =
            if ("QN-Scale" == scaleName || "QN-Scale1" == scaleName || "QS1" == scaleName) {
                ScaleBleUtils.decodeInternalModel(result)
            } else {
                "0000"
            }
        // QN-S3 的内部型号取自广播包的第28、27字节
        if ("QN-S3" == scaleName) {
            val record: ScanRecord = result.scanRecord
            val bytes = record.bytes
            // Example: bytes[28] = 0x01 and bytes[27] = 0x2A give 012A, high byte first; a record
            // shorter than 31 bytes keeps 0000.
            if (bytes.size >= 31) {
                val recordModel = String.format("%02X%02X", bytes[28], bytes[27])
                if (recordModel.isNotEmpty()) {
                    internalModel = recordModel
                }
            }
        }
         val scanDevice = ScanDevice()
        val scaleType = ScaleBleUtils.getScaleType(result)
         if (scaleType == 131) {
            scanDevice.wspToTalNumber = ScaleBleUtils.decodeTotalCount(result)// 总数量接口
            scanDevice.wspRegisterNumber = ScaleBleUtils.decodeRegisteredCount(result)// 已注册数量
        }
        scanDevice.setScaleCategory(scaleType)
        scanDevice.setMac(mac)
        scanDevice.scaleName = scaleName
        scanDevice.internalModel = internalModel
        scanDevice.rssi = result.rssi
        scanDevice.device = result.device
        scanDevice.scanResult = result
        // Emits the device once, synchronously, when subscribed.
        return Observable.just(scanDevice)
    }

    /** 弹出对话框，系统中有配对过的秤 */
    private fun createUnbondDialog() {
        bondDialog =
            TextDialog.TextDialogBuilder().setText(view.context3.resources.getString(R.string.need_unbonded))
                .setGravity(Gravity.LEFT).setCancelOnTouchOutside(false)
                .setContext(view.context3).setItems(
                view.context3.resources.getString(R.string.cancel),
                view.context3.resources.getString(R.string.system_setting)
            ).setListener(object : BaseDialog.OnButtonClickListener {
                override fun onButtonClick(position: Int) {
                    // Position 1 is the second item, the system-settings button; any other
                    // position does nothing here.
                    if (position == 1) openBluetoothSettings()
                }
            }).create()
    }

    //判断系统中是否有配对过的电子秤
    private fun hasBondedScale(): Boolean {
        // Uses a substring match, so QN-Scale1 and other names containing QN-Scale count; with no
        // adapter the result is false.
        val btAdapter: BluetoothAdapter? = BleUtils.getBluetoothAdapter(view.context3)
        if (btAdapter != null) {
            for (bonded in btAdapter.bondedDevices) {
                if (!TextUtils.isEmpty(bonded.name)) {
                    val bondName = bonded.name
                    if (bondName.contains("QN-Scale")) return true
                }
            }
        }

        return false
    }


    /**
     * Stops advertising and the scanner and ends the restart loop. noDeviceTask and
     * restartScanTask are removed; delayedStartTask and retryScanTask may stay queued and are
     * disarmed by scanStopped.
     */
    fun stopBleScan() {
        DebugLog.logBle("停止蓝牙扫描")
        AdvertiseHelper.stopAdvertise(view.context3)
        scanStopped = true
        handler.removeCallbacks(noDeviceTask)
        handler.removeCallbacks(restartScanTask)
        ScanManager.stopScan(view.context3,scanId)
        view.onScanStop()
    }

    //根据mac寻找，如果找打说明是以及绑定的设备
    fun findDeviceByMac(mac: String): TorraVelDeviceModel? {
        // Compares the MAC exactly, case included, against the freshly loaded stored devices; null
        // means the device is unbound.
        return getAllDevices().find { it.mac == mac }
    }

    //确定设备信息 判断是否是可用的设备然后通知页面更新界面
    fun fetchDeviceInfo(device: ScanDevice) {
        // Null info means the device is unsupported. A stored device is always shown; an unbound
        // one only with enableFlag 1. A shown device is recorded in scannedDevices and passed to
        // updateBoundDevice, which does nothing for unbound MACs.
        bleCase.fetchDeviceInfo(device.scaleName, device.internalModel)
            .subscribe(object : DataSubscriber<DeviceInfoModel>() {
                override fun onNext(deviceInfo: DeviceInfoModel?) {
                    super.onNext(deviceInfo)
                    device.deviceInfo = deviceInfo
                    if (device.deviceInfo == null) {
                        DebugLog.logBle("当前设备不支持")
                        return
                    }
                    BleLogger.i("ScanDevicePresenter", "当前获取的设备信息：" + deviceInfo?.toString())

                    val bondDevice = getAllDevices().find { it.mac == device.getMac() }
                    if (bondDevice != null) {
                        view.onDeviceFound(device)
                        scannedDevices[device.getMac()] = device
                        updateBoundDevice(device)
                        BleLogger.i("ScanDevicePresenter", "已找到绑定设备：" + deviceInfo?.toString())

                    } else {
                        if (deviceInfo!!.enableFlag == 1) {
                            BleLogger.i("ScanDevicePresenter", "未找到绑定设备但是设备可用")
                            view.onDeviceFound(device)
                            scannedDevices[device.getMac()] = device
                            updateBoundDevice(device)
                        } else {
                            BleLogger.i("ScanDevicePresenter", "未找到绑定设备并且设备不可用")
                        }
                    }
                }

                // Errors are only logged; the MAC is not recorded, so the next advertisement from
                // it tries again.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    DebugLog.logBle("初始化设备信息出错")
                }
            })
    }

    fun unregisterReceivers() {
        // Must follow onCreate's registration: the system unregisterReceiver throws for a receiver
        // that is not registered, so a second call throws too.
        LocalBroadcastManager.getInstance(view.context3).unregisterReceiver(scanReceiver)
        view.context3.unregisterReceiver(bluetoothReceiver)
        DebugLog.logDebug("ScanDevicePresenter", "onDestroy--unregisterReceiver")
        DebugLog.logBle("退出绑定设备界面")
        BleLogger.flush()
        scanTimeoutTask?.let { handler.removeCallbacks(it) }
        // Clears every pending task on the handler, the scan loop and noDeviceTask included.
        handler.removeCallbacksAndMessages(null)
    }

    fun resumeScan() {
        // Both coarse and fine location permission must be granted. Scanned devices are cleared
        // first so every device can be reported again.
        val hasLocationPermission =
            PermissionUtils.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")
        val hasFineLocationPermission =
            PermissionUtils.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")
        if (hasLocationPermission && hasFineLocationPermission) {
            clearScannedDevices()
            DebugLog.logDebug("ScanDevicePresenter", "resumeScan")
            if (BleUtils.isBluetoothOpen(view.context3)) {
                view.onScanTimeout()
                startBleScan()
            } else {
                // With Bluetooth off, scanning is stopped; the Bluetooth state is read again
                // before calling showScanning.
                view.onScanStop()
                stopBleScan()
                if (!BleUtils.isBluetoothOpen(view.context3)) {
                    view.showScanning()
                }
            }
        } else {
            // Without permissions, a request is made only when the key_is_show_location setting is
            // true; otherwise nothing happens. A grant repeats the path above.
            if (SettingsStore.getInstance().getConfigBoolean("key_is_show_location", false)) {
                PermissionUtils.requestLocationPermission { flag ->
                    if (flag) {
                        clearScannedDevices()
                        DebugLog.logDebug("ScanDevicePresenter", "resumeScan")
                        if (BleUtils.isBluetoothOpen(view.context3)) {
                            view.onScanTimeout()
                            startBleScan()
                        } else {
                            view.onScanStop()
                            stopBleScan()
                            if (!BleUtils.isBluetoothOpen(view.context3)) {
                                view.showScanning()
                            }
                        }
                    } else {
                        // A denial shows scan state 5 only on API 23 and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            view.showScanState(5)
                        }
                    }
                }
            }

        }
    }

    fun saveDeviceAndFetchInfo(deviceModel: TorraVelDeviceModel) {
        // Saves the new device, then fetches its info once the save emits; DeviceModelImageLoader
        // downloads the logo if it is a URL.
        bleCase.saveDevice(deviceModel)
            .flatMap(object : Func1<JsonObject, Observable<out DeviceInfoModel>> {
                override fun call(saveResponse: JsonObject?): Observable<out DeviceInfoModel> {
                    return bleCase.fetchDeviceInfo(deviceModel.scaleName, deviceModel.internalModel)
                }
            }).subscribe(DeviceModelImageLoader())
    }


    fun clearScannedDevices() {
        scannedDevices.clear()
    }

    override fun onCreate() {
        // The Bluetooth state receiver is registered with the system, and the scan receiver on the
        // process-local broadcast bus with the four scan actions.
        val btFilter = IntentFilter()
        btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        view.context3.registerReceiver(bluetoothReceiver, btFilter)
        DebugLog.logDebug("ScanDevicePresenter", "initData--registerReceiver")
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_DEVICE_APPAER)
        intentFilter.addAction(ACTION_SCAN_FAIL)
        intentFilter.addAction(ACTION_SCAN_STOP)
        intentFilter.addAction(ACTION_START_SCAN)
        LocalBroadcastManager.getInstance(view.context3).registerReceiver(scanReceiver, intentFilter)
    }

    inner abstract class ScanTimeoutTask : Runnable

    override fun onDestroy() {
        // Stops the scan before unregistering; unregisterReceivers then clears whatever is still
        // on the handler.
        stopBleScan()
        unregisterReceivers()
    }

    override fun onPause() {
        // Clearing resumed first means later scan results and Bluetooth state changes are ignored.
        resumed = false
        view.onScanStop()
        stopBleScan()
    }

    override fun onResume() {
        // Set first so Bluetooth state changes arriving from now on restart scanning.
        resumed = true
        if (!BleUtils.isBluetoothOpen(view.context3)) DebugLog.logDebug("ScanDevicePresenter", "蓝牙未开启")
        //若系统中有配对过的电子秤，弹出dialog
        if (hasBondedScale()) {
            if (bondDialog == null) {
                createUnbondDialog()
            }
            if (!bondDialog!!.isShowing) {
                bondDialog!!.show()
            }
        }
        //恢复扫描
        resumeScan()
    }

    /**
     * Both branches make this MAC the current_device, and onScanStart follows either way. Only a
     * device not bound before is saved, has its logo fetched, and gets a success toast.
     */
    fun bindDevice(device: ScanDevice) {
        val deviceModel = TorraVelDeviceModel()
        deviceModel.mac = device.getMac()
        deviceModel.internalModel = device.getInternalModel()
        deviceModel.scaleName = device.getScaleName()
        deviceModel.scaleType = device.scaleType
        deviceModel.bindTime = DateUtils.getTodayDate()
        if (device.hasBind) {//说明之前绑定过
            spHelper.editPersistent().putString("current_device", device.getMac())
                .apply()//把现在重新连接的设备设为当前设备
            view.onScanStart()
        } else {
            spHelper.editPersistent().putString("current_device", device.getMac())
                .apply()
            saveDeviceAndFetchInfo(deviceModel)
            ToastUtil.showToast(view.context3, R.string.wifi_bind_succeed)
            view.onScanStart()
        }
    }


    fun startBleScan() {
        // With delay_scan set, the call does nothing: no scanner, no timers, and scanStopped keeps
        // its value.
        if (SettingsStore.getInstance().getConfigBoolean("delay_scan", false)) {
            BleLogger.i(javaClass.simpleName, "延时扫描return")
        } else {
            val config = ScaleConfigHolder.getInstance().config
            AdvertiseHelper.startAdvertise(view.context3, config)
            // Resetting this reopens handleScanResult to new results.
            currentScanDevice = null
            handler.removeCallbacks(noDeviceTask)
            DebugLog.logBle("启动蓝牙扫描")
            scanStopped = false
            // Removing all three tasks before reposting keeps repeated calls from running two
            // cycles at once.
            handler.removeCallbacks(delayedStartTask)
            handler.removeCallbacks(retryScanTask)
            handler.removeCallbacks(restartScanTask)
            handler.postDelayed(delayedStartTask, 500)
            handler.postDelayed(restartScanTask, scanTimeout)
        }
    }

    /**
     * Member extension, usable only inside this presenter. It replaces each device with the same
     * object carrying fetched info, or with null when no info is found, which handleScanResult's
     * subscriber skips.
     */
    fun Observable<ScanDevice>.attachDeviceInfo(): Observable<ScanDevice> {
        return this.flatMap(object : Func1<ScanDevice, Observable<out ScanDevice>> {
            override fun call(device: ScanDevice?): Observable<out ScanDevice>? {
               if(device == null) return null
                DebugLog.logDebug("NewMeasurePresenter", "蓝牙地址是:" + device.getMac() + "   :内部型号:  " + device.getInternalModel())
                return bleCase.fetchDeviceInfo(device.scaleName, device.getInternalModel())
                    .map {
                        if (it == null) {
                            DebugLog.logBle("找不到对应型号:", device.scaleName, device.getInternalModel())
                            return@map null
                        }
                        device.deviceInfo = it
                        device
                    }
            }
        })
    }
}
