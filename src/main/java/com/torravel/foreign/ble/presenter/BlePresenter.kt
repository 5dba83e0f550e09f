/*
 * Receives broadcasts from the scale libraries and from the system, turns scale readings into
 * saved measurement records, and drives the record view and its dialogs. register() has to run
 * before anything arrives: it subscribes this receiver to both the local broadcast bus and the
 * context, and it builds the Samsung Health writer. unregister() undoes both registrations.
 * connectDevice() picks or creates the device record. For WSP scales it first fetches a key or
 * clears scale slots, and then configureScale() starts the matching library service.
 * connectedDevice is the shared state that later connection, battery and register broadcasts are
 * checked against. Stable readings go through the confirmation dialogs in onMeasuredData() into
 * handleMeasuredData(), which saves the record, syncs it to Google Fit, Fitbit and Samsung Health,
 * and binds a report; stored batches are split by user index or dispatched by weight.
 */
package com.torravel.foreign.ble.presenter

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.measure.convert.AdvertiseHelper
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.callback.MeasureCallback
import com.torravel.foreign.convert.toModel
import com.torravel.foreign.dialog.DoubleScaleDescDialog
import com.torravel.foreign.dialog.NetErrorDialog
import com.torravel.foreign.util.permission.PermissionUtils
import com.torravel.foreign.data.repository.MeasureBeanMapper
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.girth.view.GirthRecordView
import com.torravel.foreign.wspscale.WspScaleUserRepository
import com.torravel.foreign.domain.girth.BodyMeasurement as MeasuredData
import com.torravel.foreign.domain.device.StorageDataRepository
import com.torravel.foreign.domain.profile.ScaleBinding as ScaleUser
import com.torravel.foreign.domain.user.repository.ScaleUserInfoRepository
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.measure.bean.OnScaleUserBean
import com.torravel.foreign.measure.bean.StorageBean
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.activity.WspErrorActivity
import com.torravel.foreign.measure.widget.dialog.StorageDataDispatchDialog
import com.torravel.foreign.o.converter.UserConverter
import com.torravel.foreign.account.api.UserApi
import com.torravel.foreign.other.widget.dialog.ImageMessageDialog
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.system.model.VoiceDataModel
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.fitbit.FitbitManager
import com.torravel.foreign.thirdparty.googlefit.GoogleFitAuth
import com.torravel.foreign.thirdparty.googlefit.GoogleFitManager
import com.torravel.foreign.shealth.SHealthDataForInsert
import com.torravel.foreign.shealth.SHealthManager
import com.torravel.foreign.shealth.SHealthWeightWriter
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.user.view.activity.PrivacyPolicyActivity
import com.dravanex.scale.model.BleScale
import com.dravanex.scale.model.BleScaleConfig
import com.dravanex.scale.model.BleUser
import com.dravanex.scale.model.ScaleMeasuredBean
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult
import com.dravanex.scale.wsp.model.recieve.UserDeleteResult
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult
import com.dravanex.scale.wsp.model.recieve.UserVisitResult
import com.dravanex.scale.wsp.model.send.VisitUser
import com.qnniu.masaru.R
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import java.util.Date
import java.util.LinkedList

/**
 * 蓝牙秤连接、测量数据接收与分发
 */
class BlePresenter(bleView: GirthRecordView, fragmentActivity: FragmentActivity) : BroadcastReceiver() {
    /**
     * Every UI callback and the Context used here come through this view. The private extensions
     * at the end of the file map the names used in this class onto GirthRecordView members, so
     * onConnected() runs onFinish(), for example.
     */
    private val view: GirthRecordView = bleView
    /**
     * Used to build the Samsung Health manager and for the Samsung toast in saveMeasuredList; most
     * other UI work goes through view.context instead.
     */
    private val activity: FragmentActivity = fragmentActivity
    private val tag: String = "BlePresenter"

    /**
     * currentUser and loginUser are read through extension properties defined at the end of the
     * file. configureScale, saveMeasuredList, handleMeasuredData's manual path and onMeasuredData
     * dereference currentUser with !!, so they need a current user to be set.
     */
    private val userCase = UserModelManager
    private val spHelper: SettingsStore = SettingsStore.getInstance()
    private val bleCase = DeviceUseCase()
    private val userListCase = UserApi()

    /**
     * Time of the last Bluetooth STATE_CHANGED broadcast that was handled. Any further such
     * broadcast less than 500 ms later is dropped; for example, events at t=1000 and t=1300 give
     * one view update, and a third at t=1600 gives another.
     */
    private var lastStateChangeTime: Long = 0
    /**
     * The device being connected or measured, or null for none. connectDevice refuses a second
     * device while this is set. Connection-state broadcasts for other macs are ignored while it is
     * set. register, onResume, every disconnect and the connect timeout clear it.
     */
    private var connectedDevice: TorraVelDeviceModel? = null

    /**
     * Writes weight rows to Samsung Health. register() creates it once on top of healthManager's
     * connection, and it stays null until then, so the insert calls are null-safe.
     */
    private var healthDataClient: SHealthWeightWriter? = null
    private var healthManager: SHealthManager? = null
    /**
     * Updated only through setSamsungConnected, which the listener installed by
     * checkSamsungConnection calls. While false, Samsung uploads are replaced by a toast and a new
     * connection check.
     */
    private var samsungConnected: Boolean = false


    /**
     * True from onResume until onPause or stopScaleService; isResumedWithoutDevice reads it
     * together with connectedDevice.
     */
    private var resumed: Boolean = false
    /**
     * Set by the connect-timeout broadcast so the disconnect that follows does not also call
     * view.onDisconnected; onScaleConnected clears it.
     */
    private var connectTimedOut: Boolean = false
    /**
     * Set from outside through setVisitPending. When true, a WSP scale with no stored binding for
     * the user is configured in visitor mode without a key. Every disconnect resets it.
     */
    private var visitPending: Boolean = false
    /**
     * While true, stable real-time readings are dropped in onReceive after their weight is
     * adjusted; stored batches and manual input are still handled.
     */
    private var inNetConfig: Boolean = false

    /**
     * Optional listener for WSP connection steps; every call goes through ?., so a missing
     * listener only silences those notifications.
     */
    private var wspConnectListener: MeasureCallback? = null
    /**
     * The on-scale users chosen for removal when a WSP scale is full. It is set together with
     * deleteResults in connectDevice, and the two delete broadcasts read it.
     */
    private var deleteUsers: List<OnScaleUserBean>? = null
    /**
     * Maps each scale user index to the result code reported by BROADCAST_GET_USER_DELETE_DATA.
     * The batch counts as complete once it has as many keys as deleteUsers has entries.
     */
    private var deleteResults: HashMap<Int, Int>? = null

    /**
     * Main-looper handler returned by getHandler(), used for the delayed view updates and the
     * dialog posts. It is separate from mainHandler, which carries locationHintTask and the
     * delayed WSP stop.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Both dialogs are cached so later readings reuse one instance and only update its mac or
     * device, and an open one is not shown twice.
     */
    private var wifiErrorDialog: NetErrorDialog? = null
    private var wifiDialog: DoubleScaleDescDialog? = null


    /**
     * hasLocalUser() decides between the bound-user WSP flow and treating a WSP scale as a plain
     * scale or as a visitor.
     */
    private val userRepository: UserRepository by lazy { UserRepository() }

    /**
     * Shows a long toast asking the user to turn on location when location services are off.
     * onPause removes it from mainHandler.
     */
    private val locationHintTask = object : Runnable {
        override fun run() {
            if (!PermissionUtils.isLocationEnabled(view.context)) {
                Toast.makeText(view.context, R.string.android_ask_open_location_setting, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Ordered from full to low. The battery broadcast picks an index by percentage, and index 0 is
     * also the default icon onResume reads from settings.
     */
    private val batteryIcons = intArrayOf(R.drawable.battery_full, R.drawable.battery_stand,
            R.drawable.battery_center, R.drawable.battery_low)


    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set when a WSP stored batch contains entries with user index 255. The next reading from
     * pendingMac whose saved device has a Wi-Fi name shows the network error dialog once and
     * clears it.
     */
    private var unknownDataPending: Boolean = false
    /**
     * Mac of the first dataType 1 entry in the batch that set unknownDataPending; compared with
     * later readings in showWifiHintIfNeeded.
     */
    private var pendingMac: String = ""

    /**
     * Created empty and passed to setPermissionKeys in register().
     */
    private val healthPermissions: Set<HealthPermissionManager.PermissionKey> by lazy {
        HashSet<HealthPermissionManager.PermissionKey>()
    }
    /**
     * Callback handed to the Samsung weight writer when register() creates it.
     */
    private val healthCallback: SHealthSyncListener = SHealthSyncListener()


    /**
     * 注册广播
     */
    fun register() {
        // One filter covers Bluetooth and connectivity changes, two app-local actions, and the
        // connection, data, battery and WSP user actions of the scale libraries.
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction("action_ble_manual_input_measured_data")
        intentFilter.addAction("action_pull_data")
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA")
        intentFilter.addAction("com.dravanex.ble.DEVICE_READY")
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME")
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DELETE_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE")
        // The same filter is registered on the local broadcast bus and on the context, so an
        // action sent on either path reaches onReceive. Bluetooth and connectivity changes are
        // system broadcasts and can only arrive through the context registration.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.context).registerReceiver(this, intentFilter)
        // From API 33, a receiver registered on a context must declare whether it is exported;
        // here it is registered as not exported.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            view.context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            view.context.registerReceiver(this, intentFilter)
        }
        // Cleared so that the first connectDevice after registering is accepted.
        connectedDevice = null
        // The manager and writer are built once and kept across repeated register calls. The
        // writer takes the manager's connection, so the manager has to exist first.
        if (healthManager == null) {
            healthManager = SHealthManager(activity)
        }
        if (healthDataClient == null) {
            healthDataClient = SHealthWeightWriter(healthManager?.connection, healthCallback)
        }
        healthManager?.setPermissionKeys(healthPermissions)
        healthManager?.setDataCallback(healthDataClient)
        // Samsung Health is contacted only when the sHealth switch is on in the settings.
        if (SettingsStore.getInstance().getConfigBoolean("sHealth_switch", false)) {
            checkSamsungConnection()//检查链接三星健康
        }
    }

    /**
     * 已连接
     */
    fun onScaleConnected(address: String) {
        // A connection for any mac other than connectedDevice, or while no device is set, stops
        // all scale services and leaves the view unchanged.
        if (!checkCurrentDevice(address)) {
            return
        }
        // Clears the timeout flag so that a later disconnect reaches the view again.
        connectTimedOut = false
        view.onConnected()

    }

    /**
     * 秤断开连接
     */
    fun onScaleDisconnected(address: String) {
        // The address is not compared here: any disconnect forgets the device and the visitor
        // request, so the next connectDevice starts fresh.
        connectedDevice = null
        visitPending = false
        DebugLog.logBle("蓝牙断开连接")
        // After a timeout the view has already had onConnectTimeout, so the disconnect callback is
        // suppressed.
        if (connectTimedOut) {
            return
        }
        view.onDisconnected()

    }

    /**
     * 设置用户信息并启动对应的秤服务
     */
    private fun configureScale(device: TorraVelDeviceModel, scanDevice: ScanDevice, user: BleUser) {
        // Resolves the scale's method, converts it to the method stored for the user, records any
        // change in the WSP binding, and then starts one of three library entry points chosen by
        // scale category.
        val deviceInfo = device.deviceInfo

        // A device whose info method is 1 keeps 1. Otherwise the resolver chooses from the
        // device's measureMethod, the current user and the internal model, which needs a current
        // user.
        val scaleMethod: Int = if (deviceInfo.method == 1) {
            1
        } else {
            BodyfatMethodResolver.resolveMeasureMethod(deviceInfo.measureMethod, userCase.currentUser!!,
                    device.deviceInfo.internalModel)
        }

        //将算法进行模式转换
        var userMethod = BodyfatMethodResolver.toInternalMethod(scaleMethod)

        // For a current user with personType 1, the internal method is mapped once more through
        // toLegacyMethod before anything uses it.
        if (userCase.currentUser!!.personType == 1) {
            userMethod = BodyfatMethodResolver.toLegacyMethod(userMethod)
        }


        // Only WSP scales keep a per-user binding. When its stored method differs from the new
        // one, the binding is updated and marked not uploaded; a missing binding is left alone.
        if (scanDevice.isWSPScale) {
            //取出当前用户在该秤上的绑定信息
            val scaleUser = ScaleUserInfoRepository.findByUserAndMac(user.userId, device.mac)
            //算法有变化时更新并标记为未上传
            if (scaleUser != null && scaleUser.method != userMethod) {
                scaleUser.method = userMethod
                scaleUser.hasUpload = false
                ScaleUserInfoRepository.saveUserInfo(scaleUser)
            }
        }

        // The user gets the converted user method, while the BleScale below carries the
        // unconverted scale method.
        user.method = userMethod
        user.isSyncUserInfo = true

        val bleScale = BleScale()
        bleScale.method = scaleMethod
        bleScale.mac = device.mac
        bleScale.modelId = device.internalModel
        val scaleCategory = scanDevice.scaleCategory
        bleScale.scaleCategory = scaleCategory

        com.dravanex.qnble.utils.BleLogger.i(tag, "调整后的用户算法是-------${user.method}------秤算法--------$scaleMethod")
        com.dravanex.qnble.utils.BleLogger.i(tag, "传进库里面的用户信息：$user")
        com.dravanex.qnble.utils.BleLogger.i(tag, "传进库里面的用户信息：年龄-->${DateUtils.formatDay(user.birthday)}")
        com.dravanex.qnble.utils.BleLogger.i(tag, "传进库里面的用户信息：性别-->${user.gender}")
        com.dravanex.qnble.utils.BleLogger.i(tag, "传进库里面的用户信息：身高-->${user.height}")
        com.dravanex.qnble.utils.BleLogger.i(tag, "传进库里面的用户信息：是否访客模式-->${user.isVisitorMode}")

        // Unit codes are chosen in order: lb gives 2, jin or st&lb gives 8, and anything else
        // gives 1. A true isLb therefore wins over the other checks.
        var weightUnit: Int = 1
        if (WeightUnitUtils.isLb()) {
            weightUnit = 2
        } else if (WeightUnitUtils.isJin() || WeightUnitUtils.isStAndLb()) {
            weightUnit = 8
        }

        val config = BleScaleConfig()
        config.unit = weightUnit
        // The config goes into the shared holder before any start call, and the advertise path
        // below reads it back from there.
        com.dravanex.scale.callback.ScaleConfigHolder.getInstance().config = config

        // Category 131 uses the WSP connector; 120, 121 and 124 use advertising plus the broadcast
        // measure helper; every other category uses a direct BLE connection through
        // ScaleBleHelper.
        when (scaleCategory) {
            131 -> {
                com.dravanex.qnble.utils.BleLogger.error("开启普通WSP秤")
                com.dravanex.scale.wsp.WspConnector.start(view.context, bleScale, user)
            }
            120, 121, 124 -> {
                com.dravanex.qnble.utils.BleLogger.error("开启普通蓝牙秤")
                // For these categories nothing starts when scanResult is null or when ScaleBleUtils.isConnected()
                // returns true.
                if (scanDevice.scanResult != null && !com.dravanex.scale.util.ScaleBleUtils.isConnected(scanDevice.scanResult)) {
                    AdvertiseHelper.startAdvertise(view.context, com.dravanex.scale.callback.ScaleConfigHolder.getInstance().config)
                    com.dravanex.scale.broadcast3.MeasureHelper.startMeasure(view.context, bleScale, user, true)
                }
            }
            else -> {
                com.dravanex.qnble.utils.BleLogger.error("else开启普通蓝牙秤")
                com.dravanex.scale.broadcast.ble.ScaleBleHelper.connect(view.context, bleScale, user)
            }
        }

    }

    /**
     * 检查当前设备是否是已连接的设备，不是则停止服务
     */
    private fun checkCurrentDevice(address: String): Boolean {
        // Returns true only when a device is set and its mac equals the address exactly, compared
        // case-sensitively; an empty address never matches.
        connectedDevice?.let {
            if (it.mac == address) {
                return true
            }
        }
        // Any mismatch tears down all scale services, which also clears the resumed flag.
        DebugLog.logDebug(tag, "checkCurrentDevice--disconnectScale")
        stopScaleService()
        return false
    }

    /**
     * 停止服务
     */
    private fun stopScaleService() {
        // All three library paths are stopped whichever one was started. The WSP stop runs 500 ms
        // later on mainHandler, after the other two.
        resumed = false
        com.dravanex.scale.broadcast.ble.ScaleBleHelper.disconnect(view.context)
        com.dravanex.scale.broadcast3.MeasureHelper.stopMeasure(view.context)
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                com.dravanex.scale.wsp.WspConnector.stop(view.context)
            }
        }, 500L)
        DebugLog.logDebug(tag, "停止服务")
    }

    /**
     * 根据体重查找体重相近的用户
     */
    private fun findUsersByWeight(weight: Float, resistance: Int, userCount: Int): List<UserModel>? {
        //获取本地的体重数据
        val measuredData = bleCase.queryMeasuredDataSummaries(0)
        if (measuredData.size == 0) {
            return null
        }
        //寻找最近的用户
        return findNearestUsers(measuredData, weight, userCount)
    }

    /**
     * 校验存储数据的先后顺序，并去掉过旧的数据
     */
    fun compatStoreData(storeList: ArrayList<ScaleMeasuredBean>): Boolean {
        // Returns false only when the ordered-time check fails. Any exception, such as the !! on a
        // null connectedDevice, is logged and the batch is accepted unchanged.
        try {
            val internalModel: String = connectedDevice?.internalModel!!
            val scaleType = storeList[0].scaleData.method
            val productIdList = ProductIdList()
            val scaleTypeList = ScaleTypeList()
            // The order check and the age filter run only when both the device model and the first
            // entry's method are in the listed sets. Any other batch is accepted as it is.
            if (productIdList.contains(internalModel) && scaleTypeList.contains(scaleType)) {
                // Each entry must be strictly older than the one before it, so the newest comes
                // first. Times 300, 200, 100 pass; 100, 200 fails at index 1, and two equal times
                // also fail.
                var inOrder = true
                val size = storeList.size

                for (index in 0 until size) {
                    val previousIndex = index - 1
                    if (previousIndex >= 0) {
                        inOrder = storeList[previousIndex].scaleData.measureTime.time > storeList[index].scaleData.measureTime.time
                    }
                    if (!inOrder) {
                        return false
                    }
                }

                // Entries measured more than 1,728,000,000 ms before now are removed from the
                // caller's list in place. An entry from 21 days ago goes; one from 19 days ago
                // stays. The method still returns true if every entry is removed.
                val currentTime = System.currentTimeMillis()

                val iterator = storeList.iterator()
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    val measureTime = data.scaleData.measureTime
                    val timestamp = measureTime.time
                    if (currentTime - timestamp > 20 * 24 * 60 * 60 * 1000L) { // 20 days in milliseconds
                        iterator.remove()
                    }
                }
            }
            return true
        } catch (e: Exception) {
            com.dravanex.qnble.utils.BleLogger.i(tag, "兼容处理出错: $e")
            return true
        }
    }

    /**
     * 展示多选择用户的派发弹框
     */
    private fun showDispatchDialog(list: ArrayList<ScaleMeasuredBean>, users: List<UserModel>) {
        // The dialog lets the user assign the given beans to the given users; the callback saves
        // only a non-empty assignment.
        DebugLog.logDebug(tag, "showDispatchDialog")
        StorageDataDispatchDialog.DispatchDialogBuilder().setCallback(
                object : StorageDataDispatchDialog.DispatchCallback {

                    override fun onDispatched(list: List<MeasuredDataModel>) {
                        if (list.size > 0) {
                            DebugLog.logDebug(tag, "showDispatchDialog--measuredDataModels.size:${list.size}")
                            saveMeasuredList(list)
                        }
                    }
                }
        ).setScaleDatas(list).setUsers(users).setContext(view.context).create().show()
    }

    /**
     * 保存多条数据
     */
    fun saveMeasuredList(measuredDataModels: List<MeasuredDataModel>) {
        // Weights over 250 are divided by 10 once, which changes the caller's models; 700 becomes
        // 70, but 3000 becomes 300. handleMeasuredData instead loops until the weight is 250 or
        // less.
        for (measuredDataModel in measuredDataModels) {
            if (measuredDataModel.weight > 250) {
                measuredDataModel.weight /= 10
            }
        }

        // Saved asynchronously under the current user's serverId, whatever userId each model
        // carries.
        MeasuredDataSync.saveAllAsync(view.context, userCase.currentUser!!.serverId, measuredDataModels)

        // latestData starts from the report on screen, so only a newer record of the current user
        // replaces it.
        val reportData = view.presenterModel
        var latestData = reportData?.measuredData

        // Third-party uploads go only for records of the logged-in user. When Samsung Health is
        // not connected, a toast is shown, a new connection check starts and that record is not
        // written there.
        measuredDataModels.forEach {
            // 同步数据到各种第三方APP
            if (spHelper.getConfigBoolean("google_fit_switch", false) && userCase.isLoggedInUser(it.userId)) {
                GoogleFitAuth.uploadWeight(view.context as Activity, it.weight, it.timeStamp)
            }
            if (spHelper.getConfigBoolean("fit_bit_switch", false) && userCase.isLoggedInUser(it.userId)) {
                FitbitManager.uploadWithValidity("weight", it.weight, "fat", it.bodyfat, view.context, it.method == 1, it.timeStamp).subscribe(FitbitWeightUploadSubscriber(it))
            }
            if (spHelper.getConfigBoolean("sHealth_switch", false) && userCase.isLoggedInUser(it.userId)) {
                if (samsungConnected) {
                    DebugLog.logBle("samsung", "上传信息：START_TIME -> ${it.getDate().time}")
                    DebugLog.logBle("samsung", "上传信息：TIME_OFFSET -> ${it.getDate().timezoneOffset}")
                    DebugLog.logBle("samsung", "上传信息：TIME_OFFSET -> ${DateUtils.formatDateTimeStyled(it.getDate(), 1, 3)}")
                    val list = listOf(
                            SHealthDataForInsert(1, "start_time", it.getDate().time.toString()),
                            SHealthDataForInsert(1, "time_offset", it.getDate().timezoneOffset.toString()),
                            SHealthDataForInsert(4, "weight", it.weight.toString()),
                            SHealthDataForInsert(4, "body_fat", it.bodyfat.toString()),
                            SHealthDataForInsert(4, "height", it.height.toString())
                    )
                    healthDataClient?.insertWeights(list)
                } else {
                    ToastUtil.showToast(activity, "还未与三星健康建立连接，请稍后")
                    checkSamsungConnection()
                }
            }
            // Keeps the newest record of the current user. For example, with 1000 on screen and
            // records at 900 and 1200, the one at 1200 is bound; if none is newer, the on-screen
            // record is bound again.
            if (it.userId == userCase.currentUser!!.serverId && (latestData?.timeStamp ?: 0L) < it.timeStamp)
                latestData = it
        }

        latestData?.let {
            // Falls back to a scale model built from name and internal model when no local device
            // info exists.
            val model = bleCase.getDeviceInfo(it.scaleName, it.internalModel) ?: DeviceInfoModel.createScaleModel(it.scaleName, it.internalModel)
            val report = ReportData(it, model, view.context)
            view.bindData(report)
        }
    }

    /**
     * 处理测量数据
     */
    private fun handleMeasuredData(md: MeasuredDataModel, playVoice: Boolean = true) {
        // updatedMd is the same object as md, so the weight change and uploadStatus are visible to
        // the caller. For example, 3000 becomes 300 and then 30.
        val updatedMd = md
        while (updatedMd.weight > 250) {
            updatedMd.weight = updatedMd.weight / 10
        }

        // Marked with upload status 0 before the single save.
        updatedMd.uploadStatus = 0
        MeasuredDataSync.saveOne(view.context, updatedMd)
        // Every handled record is offered to third-party sync; syncToThirdParty applies its own
        // switch and current-user checks.
        syncToThirdParty(updatedMd.userId, updatedMd.weight, updatedMd.bodyfat, updatedMd.timeStamp, updatedMd.method, updatedMd.height)
        // Manual input is recognised by three markers together. Its report is read back from
        // storage as the current user's newest record 1000 ms later, and nothing is bound if none
        // is found.
        if (updatedMd.scaleName == "MANUALINPUT" && updatedMd.scaleType == -1 && updatedMd.internalModel == "0000") {
            val manualDeviceInfo = DeviceInfoModel.createManualInputModel()
            getHandler().postDelayed(object : Runnable {
                override fun run() {
                    val currentUser = UserModelManager.getCurrentUser()!!
                    val measuredDataListLatest = MeasuredDataSync.getLatest(currentUser.serverId)
                    if (!measuredDataListLatest.isEmpty()) {
                        val report = ReportData(measuredDataListLatest[0].toModel(), manualDeviceInfo, view.context)
                        view.bindData(report)
                    }
                }
            }, 1000L)
        } else {
            // Scale readings bind a report built from the record itself and may then show one of
            // the Wi-Fi dialogs.
            val deviceInfoModel = bleCase.getDeviceInfo(updatedMd.scaleName, updatedMd.internalModel)
            com.dravanex.qnble.utils.BleLogger.i(tag, "showMeasuredData设备信息：$deviceInfoModel")
            val report = ReportData(updatedMd, deviceInfoModel, view.context)
            view.bindData(report)
            showWifiHintIfNeeded(deviceInfoModel, updatedMd)
        }
        // Stored WSP records and manual input pass false, so only live readings play the voice.
        if (playVoice) {
            VoiceDataModel.playVoice(view.context)
        }
    }

    /**
     * 如果需要的话，显示wifi提示
     */
    private fun showWifiHintIfNeeded(model: DeviceInfoModel, md: MeasuredDataModel) {
        // Both dialogs need a local user; without one, only a log line is written.
        val hasLocalUser = userRepository.hasLocalUser()
        if (hasLocalUser) {
            // Scales that are neither dual-mode 11 nor dual-mode 8 return here, so neither dialog
            // appears.
            if (!model.isDualMode11 && !model.isDualMode8) {
                return
            }

            val savedDevice = bleCase.getDeviceByMac(md.mac)
            // The setup hint needs a saved device with an empty Wi-Fi name, a logged-in user, and
            // no "no warn" flag stored under the key built from mac plus serverId.
            if (savedDevice != null && TextUtils.isEmpty(savedDevice.wifiName)) {

                val loginUser = userCase.loginUser
                if (loginUser != null) {
                    val serverId = loginUser.serverId
                    val noWarn = spHelper.getBooleanFrom("key_no_warn_double_scale_desc" + md.mac + serverId, false, false)
                    if (!noWarn) {
                        // Posted to the main handler, then shown only when observeVisible emits
                        // true. An existing dialog just takes the new mac and is not reopened
                        // while it is showing.
                        getHandler().post(object : Runnable {
                            override fun run() {
                                view.observeVisible().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                                        object : rx.functions.Action1<Boolean> {
                                            override fun call(isShow: Boolean) {
                                                if (isShow) {
                                                    val themeColor = BaseApplication.getThemeColor(BaseApplication.appContext)
                                                    if (getWifiDialog() == null) {
                                                        setWifiDialog(DoubleScaleDescDialog(view.context, themeColor, md.mac))
                                                    } else {
                                                        getWifiDialog()!!.updateMac(md.mac)
                                                    }
                                                    if (getWifiDialog() != null) {
                                                        val dialog = getWifiDialog()
                                                        if (!dialog!!.isShowing) {
                                                            dialog.show()
                                                        }
                                                    }
                                                }
                                            }
                                        },
                                        object : rx.functions.Action1<Throwable> {
                                            override fun call(e: Throwable) {
                                                com.dravanex.qnble.utils.BleLogger.i(tag, "wifi未配网提示弹框失败")
                                            }
                                        }
                                )
                            }
                        })
                    }
                }

            }


            // 显示“网络故障”弹框
            val knownDevice = getAllDevices().firstOrNull { it.mac == md.mac }
            if (knownDevice != null && (knownDevice.isDualMode11 || knownDevice.isDualMode8)) {
                val isPendingMac = md.mac == pendingMac
                if (unknownDataPending && !TextUtils.isEmpty(savedDevice!!.wifiName) && isPendingMac) {
                    // The flag is cleared before posting, so one pending batch triggers the dialog
                    // at most once.
                    unknownDataPending = false

                    getHandler().post(object : Runnable {
                        override fun run() {
                            view.observeVisible().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                                    object : rx.functions.Action1<Boolean> {
                                        override fun call(isShow: Boolean) {
                                            if (isShow) {
                                                val themeColor = BaseApplication.getThemeColor(BaseApplication.appContext)
                                                if (getWifiErrorDialog() == null) {
                                                    setWifiErrorDialog(NetErrorDialog(view.context, themeColor, knownDevice))
                                                } else {
                                                    getWifiErrorDialog()!!.updateDevice(knownDevice)
                                                }
                                                if (getWifiErrorDialog() != null) {
                                                    val dialog = getWifiErrorDialog()
                                                    if (!dialog!!.isShowing) {
                                                        dialog.show()
                                                    }
                                                }
                                            }
                                        }
                                    },
                                    object : rx.functions.Action1<Throwable> {
                                        override fun call(e: Throwable) {
                                            com.dravanex.qnble.utils.BleLogger.i(tag, "wifi异常提示弹框失败")
                                        }
                                    }
                            )
                        }
                    })

                }
            }
        } else {
            com.dravanex.qnble.utils.BleLogger.error(tag, "游客模式下WSP当做普通秤")
        }
    }

    /**
     * 同步数据到三方APP
     */
    private fun syncToThirdParty(userId: Long, weight: Float, bodyfat: Float, timeStamp: Long, method: Int, height: Int) {
        // 同步数据到各种第三方APP
        if (spHelper.getConfigBoolean("google_fit_switch", false) && userCase.isCurrentUser()) {
            //上传数据到googlefit
            GoogleFitAuth.uploadWeight(view.context as Activity, weight, timeStamp)
        }
        if (spHelper.getConfigBoolean("fit_bit_switch", false) && userCase.isCurrentUser()) {
            FitbitManager.uploadWithValidity("weight", weight, "fat", bodyfat, view.context, method == 1, timeStamp).subscribe(FitbitFloatUploadSubscriber(weight, bodyfat, userId, timeStamp))
        }
        if (spHelper.getConfigBoolean("sHealth_switch", false) && userCase.isCurrentUser()) {
            if (samsungConnected) {
                val date = Date(timeStamp)
                DebugLog.logBle("samsung", "上传信息：START_TIME -> ${date.time}")
                // The offset is the current zone's hours times 3,600,000; a zone at +8 gives
                // 28,800,000.
                DebugLog.logBle("samsung", "上传信息：TIME_OFFSET -> ${DateUtils.getTimeZoneOffsetHours() * 60 * 60 * 1000L}")
                val list = listOf(
                        SHealthDataForInsert(1, "start_time", date.time.toString()),
                        SHealthDataForInsert(1, "time_offset", (DateUtils.getTimeZoneOffsetHours() * 60 * 60 * 1000L).toString()),
                        SHealthDataForInsert(4, "weight", weight.toString()),
                        SHealthDataForInsert(4, "body_fat", bodyfat.toString()),
                        SHealthDataForInsert(4, "height", height.toString())
                )
                healthDataClient?.insertWeights(list)
            } else {
                // When Samsung Health is not connected, the record is skipped there and a new
                // connection check starts.
                ToastUtil.showToast(activity, view.context.resources.getString(R.string.connect_shealth_error))
                checkSamsungConnection()
            }
        }
    }

    /**
     * 弹框选择了不是我，发出取消广播
     */
    private fun sendCancelBroadcast() {
        // Resets the view, then sends KEY_exception_data_cancel on the local bus for any other
        // listeners.
        view.cancelMeasure()
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.context).sendBroadcast(Intent("KEY_exception_data_cancel"))
    }

    /**
     * Stops the location hint and every scale service; stopScaleService also clears resumed.
     */
    fun onPause() {
        resumed = false
        mainHandler.removeCallbacks(locationHintTask)
        DebugLog.logDebug(tag, "pause--disconnectScale")
        stopScaleService()
    }

    fun onResume() {
        // Clearing the device lets the next scan result connect after returning to the screen.
        resumed = true
        connectedDevice = null
        val model = bleCase.latestDevice
        try {
            if (model != null) {
                if (model.isBatteryScale) {
                    // The icon saved by the last battery broadcast is shown 200 ms later, with the
                    // full icon as the default; devices without a battery, or no latest device,
                    // hide it instead.
                    val batteryRes = SettingsStore.getInstance().getIntFrom("key_sp_battery_resid", batteryIcons[0], true)
                    getHandler().postDelayed(object : Runnable {
                        override fun run() {
                            view.showBattery(batteryRes)
                        }
                    }, 200L)
                } else {
                    getHandler().postDelayed(object : Runnable {
                        override fun run() {
                            view.hideBattery()
                        }
                    }, 200L)
                }
            } else {
                getHandler().postDelayed(object : Runnable {
                    override fun run() {
                        view.hideBattery()
                    }
                }, 200L)
            }
        } catch (e: Exception) {
            // A resource failure while scheduling the battery update is only logged.
            com.dravanex.qnble.utils.BleLogger.i(tag, "资源未找到")
        }


        //根据蓝牙是否开启来判断
        if (com.dravanex.qnble.utils.BleUtils.isBluetoothOpen(view.context)) {
            view.onBleOpened()
        } else {
            view.onBleClosed()
        }
        // Samsung Health is checked again on each resume when its switch is on.
        if (SettingsStore.getInstance().getConfigBoolean("sHealth_switch", false)) {
            checkSamsungConnection()//检查链接三星健康
        } else {
            com.dravanex.qnble.utils.BleLogger.i(tag, "三星健康开关未打开")
        }


    }

    /**
     * 按体重把存储数据派发给用户，无法确定用户的弹框选择
     */
    private fun dispatchStoredData(list: ArrayList<ScaleMeasuredBean>) {
        // Each bean goes to exactly one of two lists: one close user makes it matched, and several
        // or none make it unmatched. Matched beans are saved at once; unmatched ones go to the
        // dispatch dialog.
        val unmatchedBeans = ArrayList<ScaleMeasuredBean>()
        val candidateUsers = ArrayList<List<UserModel>>()
        val matchedBeans = ArrayList<ScaleMeasuredBean>()
        val matchedUsers = ArrayList<UserModel>()

        for (bean in list) {

            // A null family list gives a cap of 0, so findNearestUsers collects no ids and returns
            // null, and every bean becomes unmatched.
            val users = userListCase.familyListWithoutBaby
            val userCount = users?.size ?: 0

            val data = bean.scaleData
            val closeUsers = findUsersByWeight(data.weight.toFloat(), data.resistance50, userCount)
            DebugLog.logBle(tag, "onReceivedStoredStoredData--getWeightCloseUsers:$bean;users:${closeUsers?.size}")
            if (closeUsers != null && !closeUsers.isEmpty()) {
                if (closeUsers.size == 1) {
                    matchedUsers.add(closeUsers[0])
                    matchedBeans.add(bean)
                } else {
                    candidateUsers.add(closeUsers)
                    unmatchedBeans.add(bean)
                }
            } else {
                unmatchedBeans.add(bean)
            }

        }

        DebugLog.logBle(tag, "onReceivedStoredStoredData--dataWithUser:${matchedBeans.size};dataWithUsers:${unmatchedBeans.size}")

        // Because every bean lands in one of the lists, this toast appears only for an empty input
        // list.
        if (matchedBeans.isEmpty() && unmatchedBeans.isEmpty()) {
            Toast.makeText(view.context, R.string.do_not_dispatch_users, Toast.LENGTH_SHORT).show()
            return
        }

        val dispatchedList = ArrayList<MeasuredDataModel>()
        // matchedBeans and matchedUsers are filled together, so the same position pairs a bean
        // with its user.
        for (pos in matchedBeans.indices) {
            val bean = matchedBeans[pos]
            val userModel = matchedUsers[pos]
            val userBean = ScaleMeasuredBean()
            userBean.scaleData = bean.scaleData
            userBean.user = userModel.toBleUser()
            // A null from toResultBean() skips only that entry; later matched entries and the dialog
            // still follow.
            val measuredBean = userBean.toResultBean() ?: continue


            val measuredDataModel = MeasuredDataModel()
            measuredDataModel.updateFromScaleData(measuredBean.scaleData, userModel)
            dispatchedList.add(measuredDataModel)
        }

        // The toast shows the count of saved records, for example "3 " followed by the localized
        // text.
        if (!dispatchedList.isEmpty()) {
            val message = dispatchedList.size.toString() + " " + view.context.resources.getString(R.string.some_dispatch_data_dispatched)
            ToastUtil.showToast(view.context, message)
            saveMeasuredList(dispatchedList)
        }
        var measuredDataList = unmatchedBeans
        // When nothing is unmatched, every bean was matched, so removing them leaves the list
        // empty and the method returns below.
        if (measuredDataList.isEmpty()) {
            list.removeAll(matchedBeans)
            measuredDataList = list
        }
        if (measuredDataList.isEmpty()) {
            DebugLog.logBle(tag, "没有匹配任何用户")
            return
        }
        // The dialog offers the whole family list, not only the weight candidates.
        val familyUsers = userListCase.familyListWithoutBaby
        showDispatchDialog(measuredDataList, familyUsers)
    }

    /**
     * Returns false when a device is already in progress, when saved devices exist but this scan
     * is not bound, or when a WSP scale has no binding and no network. Otherwise it returns true,
     * even if a later async step fails or nothing is configured.
     */
    fun connectDevice(scanDevice: ScanDevice): Boolean {
        DebugLog.logBle("connectedDevice 的值 ", connectedDevice)
        if (connectedDevice != null) {
            return false
        }
        val isNewDevice: Boolean
        // With no saved devices, the scanned scale is adopted and saved as new. Otherwise it must
        // be bound and is loaded by mac, and a failed lookup leaves connectedDevice null with
        // nothing configured.
        if (getAllDevices().isEmpty()) {
            val model = TorraVelDeviceModel()
            model.mac = scanDevice.mac
            model.internalModel = scanDevice.internalModel
            model.scaleName = scanDevice.scaleName
            model.deviceInfo = scanDevice.deviceInfo
            connectedDevice = model

            DebugLog.logBle("connectedDevice 进行了赋值", model)

            isNewDevice = true
        } else {
            if (!scanDevice.hasBind) {
                return false
            }
            connectedDevice = bleCase.getDeviceByMac(scanDevice.mac)
            DebugLog.logBle("connectedDevice 进行了赋值", connectedDevice)
            isNewDevice = false
        }


        val device = connectedDevice

        if (isNewDevice) {
            // The new device is saved asynchronously; connecting below does not wait for the save.
            bleCase.saveDevice(device).subscribe(object : DataSubscriber<Any>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(result: Any) {
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.context).sendBroadcast(Intent())
                }
            })
        }
        // Nothing is configured without device info, a mac and a current user, but true is still
        // returned.
        if (device?.deviceInfo != null && device.mac != null && userCase.currentUser != null) {
            DebugLog.logBle("connectedDevice 中开始链接设备")
            val bleUser = userCase.currentUser!!.toBleUser()
            val hasLocalUser = userRepository.hasLocalUser()
            com.dravanex.qnble.utils.BleLogger.i(tag, "准备链接设备时的用户状态：$hasLocalUser")

            if (hasLocalUser) {
                //当秤是WSP类型的
                if (scanDevice.isWSPScale) {
                    val userId = bleUser.userId
                    val mac = device.mac
                    val scaleUser = ScaleUserInfoRepository.findByUserAndMac(userId, mac)

                    // An existing binding supplies the stored key and index, so no server call is
                    // needed.
                    if (scaleUser != null) {//该用户在秤上已有绑定信息
                        view.showConnecting()
                        wspConnectListener?.onMeasureStart()
                        bleUser.setConsentCode(scaleUser.key)
                        bleUser.setUserIndex(scaleUser.index)
                        configureScale(device, scanDevice, bleUser)
                    } else if (visitPending) {
                        view.showConnecting()
                        bleUser.setVisitorMode(visitPending)
                        configureScale(device, scanDevice, bleUser)
                    } else {
                        // With no network there is no way to fetch a key. The error screen opens
                        // only the first time, because the flag is set to false, and every such
                        // attempt returns false.
                        if (!app.base.util.net.NetworkUtils.isNetworkAvailable(view.context)) {//当网络不可用的时候
                            //显示wsp网络异常界面
                            if (spHelper.getConfigBoolean("key_is_show_wsp_network_error", true)) {
                                spHelper.editConfig().putBoolean("key_is_show_wsp_network_error", false).commit()
                                view.startIntent(WspErrorActivity.createIntent(view.context, 0))
                                if (view.context is Activity) {
                                    (view.context as Activity).overridePendingTransition(R.anim.bottom_enter, R.anim.anim_default_none)
                                }
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.context).sendBroadcast(Intent("broadcast_show_wsp_process_error"))
                            }
                            return false
                        }
                        view.showConnecting()
                        wspConnectListener?.onMeasureStart()
                        val totalNumber = scanDevice.wspToTalNumber//秤最多支持的用户数
                        val wspRegisterNumber = scanDevice.wspRegisterNumber//秤上已注册的用户数
                        com.dravanex.qnble.utils.BleLogger.i(tag, "总用户数--$totalNumber--已注册用户数--$wspRegisterNumber")
                        // For example, 8 registered of 8 supported counts as full. The server is
                        // then asked which on-scale users to remove before a key is fetched.
                        if (wspRegisterNumber >= totalNumber) {//用户数已经满了
                            com.dravanex.qnble.utils.BleLogger.i(tag, "注册人数已满")
                            WspScaleUserRepository.fetchWspNeedDeleteUsers(mac).subscribe(object : DataSubscriber<ArrayList<OnScaleUserBean>>() {
                                override fun onNext(list: ArrayList<OnScaleUserBean>?) {
                                    com.dravanex.qnble.utils.BleLogger.i(tag, "获取待删用户：${list?.toString()}")

                                    if (list != null && !list.isEmpty()) {
                                        // Starting a delete batch resets the per-index results
                                        // that the delete broadcasts fill in.
                                        deleteUsers = list
                                        deleteResults = HashMap<Int, Int>()
                                        val visitUserList = ArrayList<VisitUser>(list.size)
                                        for (user in list) {
                                            visitUserList.add(UserConverter.toVisitUser(user))
                                        }
                                        requestUserKey(device, scanDevice, bleUser, visitUserList)
                                    } else {
                                        //是访客则以访客身份配置秤
                                        val isVisitor = getSpHelper().getConfigBoolean("key_is_user_visitor" + bleUser.userId, false)
                                        if (isVisitor) {
                                            bleUser.setVisitorMode(true)
                                            configureScale(device, scanDevice, bleUser)
                                        } else {
                                            wspConnectListener?.onUserFull(totalNumber, bleUser.userId)
                                        }
                                    }
                                }

                                override fun onError(e: Throwable) {

                                    super.onError(e)
                                    com.dravanex.qnble.utils.BleLogger.i(tag, "获取待删用户失败：$e")

                                    //是访客则以访客身份配置秤
                                    val isVisitor = getSpHelper().getConfigBoolean("key_is_user_visitor" + bleUser.userId, false)
                                    if (isVisitor) {
                                        bleUser.setVisitorMode(true)
                                        configureScale(device, scanDevice, bleUser)
                                    } else {
                                        wspConnectListener?.onUserFull(totalNumber, bleUser.userId)
                                    }


                                }

                            })
                        } else {
                            // When the scale has room, a key is fetched directly and no visit list
                            // is passed.
                            requestUserKey(device, scanDevice, bleUser)
                        }
                    }
                } else {
                    // Non-WSP scales connect straight away with the current user.
                    view.showConnecting()
                    configureScale(device, scanDevice, bleUser)
                }
            } else {
                view.showConnecting()
                // Without a local user, WSP scales run in visitor mode and other scales connect
                // normally.
                bleUser.setVisitorMode(scanDevice.isWSPScale)
                configureScale(device, scanDevice, bleUser)
            }
        }
        return true
    }

    /**
     * 获取用户在秤上的秘钥，成功后保存绑定信息并配置秤
     */
    private fun requestUserKey(device: TorraVelDeviceModel, scanDevice: ScanDevice, bleUser: BleUser, visitUsers: List<VisitUser>? = null) {
        val userId = bleUser.userId
        val mac = device.mac
        // A null key or -1 counts as failure and is reported to the listener; nothing is saved
        // then.
        WspScaleUserRepository.fetchWspSecretKey(userId, mac).subscribe(object : DataSubscriber<Int>() {
            override fun onNext(key: Int?) {
                if (key != null && key != -1) {
                    val scaleUser = ScaleUser()
                    scaleUser.recordId = ""
                    scaleUser.userId = userId
                    scaleUser.mac = mac
                    scaleUser.key = key
                    // Index -1 marks a binding whose scale slot is not known yet; the register
                    // broadcast later writes the real index.
                    scaleUser.index = -1
                    scaleUser.hasUpload = false
                    ScaleUserInfoRepository.saveUserInfo(scaleUser)
                    bleUser.setConsentCode(key)
                    // The holder gets the visit list, or null when the scale had room, before
                    // configureScale starts the connector.
                    com.dravanex.scale.callback.VisitUserListHolder.getInstance().visitUsers = visitUsers
                    configureScale(device, scanDevice, bleUser)
                } else {
                    com.dravanex.qnble.utils.BleLogger.i(tag, "获取秘钥失败:$key")
                    wspConnectListener?.onKeyFetchFailed()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                com.dravanex.qnble.utils.BleLogger.i(tag, "获取秘钥失败:$e")
                wspConnectListener?.onKeyFetchFailed()
            }
        })
    }

    /**
     * 特定型号的秤对体重做换算并保留一位小数
     */
    private fun adjustWeight(mac: String, weight: Double): Double {
        var result = weight
        // A mac with no stored device has no internal model, so the weight is returned as received.
        val internalModel = bleCase.getDeviceByMac(mac)?.internalModel
        // Only these three internal models are adjusted, compared case-insensitively: round to two
        // decimals, then drop the hundredths digit if it is not zero. 62.37 gives 6237 % 10 = 7,
        // so the result is floor(623.7) / 10 = 62.3; 62.30 stays 62.3.
        if ("04B9".equals(internalModel, ignoreCase = true) || "0509".equals(internalModel, ignoreCase = true)
                || "050F".equals(internalModel, ignoreCase = true)) {
            result = WeightConverter.roundTwoDecimals(result)
            if (100.0 * result % 10 != 0.0) {
                result = Math.floor(result * 10.0) / 10.0
            }
        }
        return result
    }

    fun checkSamsungConnection() {
        // Does nothing once connected. Before register() creates the manager, the ?. call also
        // makes it do nothing.
        if (samsungConnected) {
            return
        }
        // The listener only updates the flag; uploads that were skipped are not retried here.
        healthManager?.setListener(object : SHealthManager.ConnectionListener {
            override fun onStatusChanged(connected: Boolean) {
                setSamsungConnected(connected)
            }
        })
    }

    fun setWifiDialog(dialog: DoubleScaleDescDialog?) {
        wifiDialog = dialog
    }

    fun setInNetConfig(inNetConfig: Boolean) {
        this.inNetConfig = inNetConfig
    }

    fun setSamsungConnected(connected: Boolean) {
        samsungConnected = connected
    }

    fun setVisitPending(visitPending: Boolean) {
        this.visitPending = visitPending
    }

    fun setWifiErrorDialog(dialog: NetErrorDialog?) {
        wifiErrorDialog = dialog
    }

    fun setWspConnectListener(wspConnectListener: MeasureCallback) {
        this.wspConnectListener = wspConnectListener
    }

    /**
     * True only between onResume and pause or stop while no device is being connected.
     */
    fun isResumedWithoutDevice(): Boolean {
        return resumed && connectedDevice == null
    }

    fun unregister() {
        // The local registration is removed outside the try. The context unregister and the
        // service stop share one try block, so if the unregister throws, the stop is skipped and
        // the trace is printed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.context).unregisterReceiver(this)
        try {
            GoogleFitManager.disconnect()
            view.context.unregisterReceiver(this)
            val intent = Intent(view.context, com.dravanex.scale.broadcast.ble.ScaleBleHelper::class.java)
            view.context.stopService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 按体重差从小到大排序，取差值不超过2的用户
     */
    fun findNearestUsers(mdList: List<MeasuredDataModel>, weight: Float, maxCount: Int): List<UserModel>? {
        // Builds a list sorted by weight difference, ascending, by insertion. An equal difference
        // goes after the existing entries, so earlier records keep their order.
        val list = LinkedList<CompareTemp>()
        for (model in mdList) {
            // The fifth and sixth components of MeasuredDataModel are taken as userId and weight.
            val (_, _, _, _, userId, modelWeight) = model

            val weightDiff = CompareTemp(userId, Math.abs(modelWeight - weight).toDouble())
            var insertIndex = 0
            while (insertIndex < list.size && list[insertIndex].diff <= weightDiff.diff) {
                insertIndex++
            }

            list.add(insertIndex, weightDiff)
        }

        var index = 0
        val userIds = ArrayList<Long>()
        // Takes records from the front while the difference is at most 2.0 and fewer than maxCount
        // ids are collected. For weight 70 with records B 69, A 71.5 and C 73, maxCount 3 gives B
        // and A. A user with several close records can appear more than once.
        while (index < list.size && index < maxCount && list[index].diff <= 2.0) {
            userIds.add(list[index].userId)
            index++
        }
        // An empty id list gives null rather than an empty list.
        return if (userIds.size > 0) {
            userListCase.getUsersByIds(userIds)
        } else null
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action
        if (action != null) {

            when (action) {
                "com.dravanex.ble.BROADCAST_ERROR" -> {
                    // A library error is handled as a disconnect of the given address, or of ""
                    // when the extra is missing.
                    val address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS") ?: ""
                    onScaleDisconnected(address)
                }
                "android.bluetooth.adapter.action.STATE_CHANGED" -> {//蓝牙状态改变
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastStateChangeTime > 500) {//500毫秒内多次通知只处理一次
                        lastStateChangeTime = currentTimeMillis
                        if (com.dravanex.qnble.utils.BleUtils.isBluetoothOpen(view.context)) {
                            view.onBleOpened()
                        } else {
                            view.onBleClosed()
                        }
                    }
                }
                "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME" -> {//蓝牙连接超时
                    DebugLog.logDebug(BlePresenter::class.java.simpleName, "action:$action")
                    this.connectedDevice = null
                    connectTimedOut = true
                    view.onConnectTimeout()
                }
                "android.net.conn.CONNECTIVITY_CHANGE" -> {
                    // Reacts only when the network is connected and available with type 1 or 0,
                    // the platform's Wi-Fi and mobile types; other connected types do nothing.
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>("networkInfo")
                    if (networkInfo != null) {
                        if (NetworkInfo.State.CONNECTED == networkInfo.state && networkInfo.isAvailable) {
                            if (networkInfo.type == 1 || networkInfo.type == 0) {
                                com.dravanex.qnble.utils.BleLogger.error("TAG", "有网络连上")
                                view.onNetworkConnected()
                            }
                        } else {
                            com.dravanex.qnble.utils.BleLogger.error(tag, "网络已断开")
                        }
                    }
                }
                "com.dravanex.ble.BROADCAST_CONNECTION_STATE" -> {//蓝牙连接状态改变
                    val state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0)
                    var mac: String? = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")
                    DebugLog.logDebug(tag, "BROADCAST_CONNECTION_STATE--state:$state;mac:$mac")
                    // Events for another mac are only logged. With no device set, a non-null mac
                    // never matches, so only events without a mac pass, and their mac becomes "".
                    if (!(mac == null || mac == connectedDevice?.mac)) {
                        DebugLog.logDebug(tag, "BROADCAST_CONNECTION_STATE--curMac:${connectedDevice?.mac};mac:$mac")
                    } else {
                        if (mac == null) {
                            mac = connectedDevice?.mac ?: ""
                        }
                        // State 1 is handled as connected; 0, -1 and 3 as disconnected; any other
                        // state is ignored.
                        when (state) {
                            1 -> onScaleConnected(mac)


                            0, -1, 3 -> onScaleDisconnected(mac)
                        }
                    }
                }
                "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT" -> {//测量时收到体重
                    val weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0.0)
                    // The address extra is required here; a broadcast without it throws.
                    val mac: String = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")!!
                    DebugLog.logDebug(tag, "BROADCAST_GET_REAL_TIME_WEIGHT--调整前weight:$weight")
                    val adjustedWeight = adjustWeight(mac, weight)
                    DebugLog.logDebug(tag, "BROADCAST_GET_REAL_TIME_WEIGHT--调整后weight:$adjustedWeight")
                    view.showRealTimeWeight(adjustedWeight.toFloat())
                }
                "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA" -> {//收到最终稳定数据
                    val bean = intent.getParcelableExtra<ScaleMeasuredBean>("com.dravanex.scale.constant.EXTRA_MEASURED_DATA")
                    if (bean == null) {
                        com.dravanex.qnble.utils.BleLogger.i(tag, "测量的数据传过来为null")
                        return
                    }
                    val data = bean.scaleData
                    val mac = data.mac
                    val weight = data.weight
                    val adjustedWeight = adjustWeight(mac, weight)
                    // The adjusted weight is written back into the bean before the net-config
                    // check, and the reading is then built for the current user.
                    data.weight = adjustedWeight
                    DebugLog.logDebug(tag, "BROADCAST_GET_REAL_TIME_DATA--data:$bean")
                    if (inNetConfig) {
                        com.dravanex.qnble.utils.BleLogger.i(tag, "配网界面不接收最终稳定数据")
                        return
                    }
                    val model = MeasuredDataModel()
                    val currentUser = userCase.currentUser
                    if (currentUser != null) {
                        model.updateFromScaleData(bean.scaleData, currentUser)
                        onMeasuredData(model)
                    }
                }
                "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA" -> {//秤上存储的数据
                    // An empty or missing batch is dropped before compatStoreData, so the first
                    // element it reads exists.
                    val storeList = intent.getParcelableArrayListExtra<ScaleMeasuredBean>("com.dravanex.scale.constant.EXTRA_STORE_DATAS")
                    if (storeList == null || storeList.isEmpty()) {
                        return
                    }
                    // False here means the batch failed the time-order check, and the whole batch
                    // is discarded.
                    if (!compatStoreData(storeList)) {
                        return
                    }
                    // The weight of each remaining entry is adjusted per its own mac before any
                    // split or dispatch.
                    for (bean in storeList) {
                        val data = bean.scaleData
                        val mac = data.mac
                        val weight = data.weight
                        val adjustedWeight = adjustWeight(mac, weight)
                        data.weight = adjustedWeight
                    }
                    DebugLog.logDebug(tag, "BROADCAST_GET_STORE_DATA--datas:" + storeList.size + " -》 " + storeList)
                    val hasLocalUser = userRepository.hasLocalUser()
                    com.dravanex.qnble.utils.BleLogger.i(tag, "存储数据逻辑下的状态：$hasLocalUser")
                    if (hasLocalUser) {
                        var wspStoreBean: ScaleMeasuredBean? = null
                        for (bean in storeList) {
                            // If any entry has dataType 1, the batch is split by user.index.
                            // Otherwise the whole batch goes through weight-based dispatch.
                            if (bean.dataType == 1) {
                                wspStoreBean = bean
                                break
                            }
                        }
                        if (wspStoreBean != null) {
                            val identifyList = ArrayList<ScaleMeasuredBean>()
                            for (bean in storeList) {
                                val user = bean.user
                                // Entries whose user index is not 255 are saved directly for their user,
                                // and entries with 255 are kept for later.
                                if (user.index != 255) {
                                    identifyList.add(bean)
                                }
                            }
                            val unidentifyList = ArrayList<ScaleMeasuredBean>()
                            for (bean in storeList) {
                                val user = bean.user
                                if (user.index == 255) {
                                    unidentifyList.add(bean)
                                }
                            }
                            if (!identifyList.isEmpty()) {
                                com.dravanex.qnble.utils.BleLogger.i(tag, "保存已识别的WSP存储数据")
                                for (bean in identifyList) {
                                    val user = bean.user
                                    val userId = user.userId
                                    // Each identified entry is saved for the local user with its
                                    // id, without voice; entries whose user is not stored locally
                                    // are skipped.
                                    val loadUser = userCase.loadUser(userId.toLong())
                                    if (loadUser != null) {
                                        val model = MeasuredDataModel()
                                        val data = bean.scaleData
                                        model.updateFromScaleData(data, loadUser)
                                        com.dravanex.qnble.utils.BleLogger.i(tag, "保存已识别的WSP存储数据 -> $model")
                                        handleMeasuredData(model, false)
                                    }
                                }
                            }
                            if (!unidentifyList.isEmpty()) {
                                com.dravanex.qnble.utils.BleLogger.i(tag, "未识别的WSP存储数据 -> $unidentifyList")
                                // Unidentified entries are kept as pending storage rows for later
                                // assignment, and a flag is set for the Wi-Fi error dialog.
                                unknownDataPending = true
                                val wspData = wspStoreBean.scaleData
                                pendingMac = wspData.mac
                                val storageList = ArrayList<StorageBean>()
                                for (bean in unidentifyList) {
                                    val scaleData = bean.scaleData
                                    val storageBean = StorageBean()
                                    storageBean.heartRate = scaleData.heartRate
                                    storageBean.mac = scaleData.mac
                                    storageBean.resistance50 = scaleData.trueResistance50
                                    storageBean.resistance500 = scaleData.trueResistance500
                                    val measureTime = scaleData.measureTime
                                    // Stored in seconds: a measure time of 1,700,000,000,123 ms
                                    // becomes 1,700,000,000.
                                    storageBean.timeStamp = measureTime.time / 1000L
                                    storageBean.weight = scaleData.weight
                                    storageList.add(storageBean)
                                }
                                val measuredItemList = storageList.mapTo(ArrayList(storageList.size)) {
                                    MeasureBeanMapper.toEntity(it)
                                }
                                StorageDataRepository.insertAll(measuredItemList)
                            }
                        } else {
                            dispatchStoredData(storeList)
                        }
                    } else {
                        dispatchStoredData(storeList)
                    }
                }
                "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA" -> {//秤的电量
                    val battery = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0)
                    // -1 hides the icon and changes nothing else. Any other value marks the
                    // connected device and remembers its mac as current_device.
                    if (battery != -1) {
                        val currentDevice = connectedDevice
                        if (currentDevice != null) {
                            bleCase.updateDeviceFlag(currentDevice, true)
                            SettingsStore.getInstance().editPersistent().putString("current_device", currentDevice.mac).apply()
                        }
                        // Ranges 76–100, 51–75 and 26–50 pick the first three icons. Everything
                        // else, including values below 26 and above 100, picks the low icon; 60,
                        // for example, picks index 1.
                        val batteryIcon = if (76 <= battery && battery <= 100) {
                            batteryIcons[0]
                        } else if (51 <= battery && battery <= 75) {
                            batteryIcons[1]
                        } else if (26 <= battery && battery <= 50) {
                            batteryIcons[2]
                        } else {
                            batteryIcons[3]
                        }
                        // Persisted so that onResume can show the same icon before a new reading
                        // arrives.
                        SettingsStore.getInstance().editPersistent().putInt("key_sp_battery_resid", batteryIcon).apply()
                        try {
                            view.showBattery(batteryIcon)
                        } catch (e: Exception) {
                            com.dravanex.qnble.utils.BleLogger.i(tag, "资源未找到")
                        }
                    } else {
                        view.hideBattery()
                    }
                }
                // ------------------WSP秤的一些处理逻辑事件--------------------
                "com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA" ->//注册秤端用户
                    {
                        val registerResult = intent.getParcelableExtra<UserRegisterResult>("com.dravanex.scale.constant.EXTRA_USER_REGISTER_DATA")
                        // Register results that arrive with no connected device are ignored.
                        if (connectedDevice == null) {
                            return
                        }
                        // A null result, or a false isSuccess, reports failure and leaves the stored
                        // binding as it is.
                        if (registerResult == null || !registerResult.isSuccess) {
                            com.dravanex.qnble.utils.BleLogger.i(tag, "注册秤端用户失败")
                            wspConnectListener?.onRegisterFailed()
                            return
                        }

                        com.dravanex.qnble.utils.BleLogger.i(tag, "注册秤端用户成功     ${registerResult.index}      ${registerResult.userId}")
                        val index: Int = registerResult.index
                        val userId: String = registerResult.userId
                        val mac = connectedDevice!!.mac


                        //找出该用户在当前秤上的绑定信息
                        val scaleUser =
                                ScaleUserInfoRepository.findByUserAndMac(userId, mac)

                        //找到之后，设置index并保存
                        if (scaleUser != null) {
                            // The reported slot index is written over the -1 that requestUserKey
                            // stored.
                            scaleUser.index = index
                            ScaleUserInfoRepository.saveUserInfo(scaleUser)
                        }

                        // A successful registration clears the visitor flag for that user id.
                        spHelper.editConfig().putBoolean("key_is_user_visitor" + registerResult.userId, false).commit()

                        // The device is saved if it is not stored yet, and broadcast_scale_user is
                        // sent on the local bus.
                        if (bleCase.getDeviceByMac(connectedDevice!!.mac) == null) {
                            bleCase.saveDevice(connectedDevice).subscribe(DataSubscriber<Any>())
                        }
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.context).sendBroadcast(Intent("broadcast_scale_user"))

                        wspConnectListener?.onRegisterSuccess()
                    }
                "com.dravanex.scale.constant.BROADCAST_GET_USER_DELETE_DATA" ->//删除秤端用户
                    {
                        val deleteResult = intent.getParcelableExtra<UserDeleteResult>("com.dravanex.scale.constant.EXTRA_USER_DELETE_DATA")!!
                        com.dravanex.qnble.utils.BleLogger.i(tag, "删除用户返回-------${deleteResult.result}----------${deleteResult.index}")
                        if (deleteUsers != null && deleteResults != null) {
                            // Results are keyed by index, so a repeated index overwrites the earlier
                            // result instead of counting twice.
                            deleteResults!!.put(deleteResult.index, deleteResult.result)
                            val deletes = deleteUsers
                            if (deleteResult.result != 1) {
                                val deletedUser = ArrayList<OnScaleUserBean>()
                                for (user in deletes!!) {
                                    if (user.index == deleteResult.index) {
                                        deletedUser.add(user)
                                    }
                                }
                            }
                            // Once a result has arrived for every user in the batch, only the users
                            // whose result was 1 are deleted on the server. The mac comes from
                            // the first entry, because the whole batch was fetched for one mac.
                            if (deleteUsers!!.size == deleteResults!!.size && deleteResults!!.size > 0) {
                                // Only users whose index reported 1 are deleted on the server. For
                                // example, with indexes 2 and 5 and results {2:1, 5:0}, only the
                                // user at index 2 is sent.
                                val userIds = deletes!!.filter { deleteResults!![it.index] == 1 }.joinToString(",") { it.userId }
                                val mac = deletes[0].mac
                                if (userIds.isNotEmpty()) {
                                    WspScaleUserRepository.deleteWspScaleUsers(userIds, mac).subscribe(BooleanSubscriber())
                                }
                            }
                        }
                    }
                "com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA" ->//访问秤端用户
                    {
                        val visitResult = intent.getParcelableExtra<UserVisitResult>("com.dravanex.scale.constant.EXTRA_USER_VISIT_DATA")!!
                        intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")
                        com.dravanex.qnble.utils.BleLogger.i(tag, "收到广播---------访问用户的结果--------" + (visitResult.result == 1))
                        // A result equal to 1 reports success. Any other value passes the whole result
                        // on to the listener.
                        if (visitResult.result == 1) {
                            wspConnectListener?.onVisitSuccess()
                            return
                        }
                        wspConnectListener?.onUserVisit(visitResult)
                    }
                "com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA" -> {
                    // Ignored unless a delete batch is active. The server delete runs only when
                    // isSuccess is true and the batch is not empty.
                    if (deleteUsers == null) {
                        return
                    }
                    val deleteResult = intent.getParcelableExtra<UserDefinedDeleteResult>("com.dravanex.scale.constant.EXTRA_USER_DEFINED_DELETE_DATA")!!
                    com.dravanex.qnble.utils.BleLogger.i(tag, "一次性删除用户返回-------${deleteResult.isSuccess}")
                    if (deleteResult.isSuccess && !deleteUsers!!.isEmpty()) {
                        val userIds = deleteUsers!!.joinToString(",") { it.userId }
                        val mac = deleteUsers!![0].mac
                        WspScaleUserRepository.deleteWspScaleUsers(userIds, mac).subscribe(BooleanCallback())
                    }
                }


                //------------------WSP秤的一些处理逻辑事件--------------------
                "com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE" -> {
                    intent.getStringExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_ID")
                    intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")
                }
                "com.dravanex.ble.DEVICE_READY" -> {
                    val mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")
                    view.onDeviceReady(mac)
                }
                "action_pull_data" -> {
                    // Each pulled record is synced only when it belongs to the logged-in user, and
                    // syncToThirdParty then checks isCurrentUser.
                    val measuredDataList = intent.extras?.getSerializable("list") as MutableList<MeasuredData>
                    for (measuredData in measuredDataList) {
                        val loginUser = userCase.loginUser
                        loginUser?.let {
                            val userId = measuredData.userId
                            if (userId != null && it.serverId == userId) {
                                syncToThirdParty(measuredData.userId, measuredData.weight, measuredData.bodyfat, measuredData.timeStamp, measuredData.method, measuredData.height)
                            }
                        }

                    }
                }
                "action_ble_manual_input_measured_data" -> {
                    // The manually entered record takes the current time zone and is then saved
                    // without voice.
                    val model = intent.getParcelableExtra<Parcelable>("data") as MeasuredDataModel

                    model.timeZone = DateUtils.getTimeZoneString()

                    handleMeasuredData(model, false)
                }
            }
        }
    }

    /**
     * 收到稳定数据后，根据情况弹框确认再保存
     */
    fun onMeasuredData(md: MeasuredDataModel) {
        // Three checks run in order, and the first match shows a dialog and returns. Confirm saves
        // through handleMeasuredData, cancel resets the measurement, and any dismissal runs the
        // Wi-Fi hint check.
        val deviceInfoModel = this.bleCase.getDeviceInfo(md.scaleName, md.internalModel)
        val lastWeight: Float = this.view.presenterModel?.measuredData?.weight ?: 0.0f

        // 与上一次相差超过3kg,可能属于其他人
        if (lastWeight != 0.0f && Math.abs(md.weight - lastWeight) > 3) {
            val dialog =
                    ImageMessageDialog.ImageMessageDialogBuilder()
                            .setTopText(this.view.context.resources.getString(R.string.weight_too_much))
                            .setImageRes(R.drawable.measure_data_dialog_diff_too_much_new)
                            .setCallback(object : ImageMessageDialog.ImageMessageDialogCallback {
                                override fun onConfirm(neverRemind: Boolean) {
                                    handleMeasuredData(md)
                                }

                                override fun onCancel(neverRemind: Boolean) {
                                    sendCancelBroadcast()
                                }
                            })
                            .setItems(this.view.context.resources.getString(R.string.is_not_me), this.view.context.resources.getString(R.string.is_me))
                            .setContext(this.view.context)
                            .create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(di: DialogInterface) {
                    view.onDialogShow()
                }
            })
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    view.onDialogDismiss()
                    showWifiHintIfNeeded(deviceInfoModel, md)
                }
            })
            dialog.show()
            return
        }

        // Applies when the method is not 1, the current user is older than 10 and the body-fat
        // reading is invalid; the user can measure again or save weight only.
        if (md.method != 1 && userCase.currentUser!!.age > 10 && !md.isBodyfatValid) {
            val dialog =
                    ImageMessageDialog.ImageMessageDialogBuilder()
                            .setMessage(this.view.context.resources.getString(R.string.DetectionViewController_OnlyWeight))
                            .setBottomText1(this.view.context.resources.getString(R.string.DetectionViewController_measurementWay))
                            .setImageRes(R.drawable.measure_data_dialog_invalidate_new)
                            .setCallback(object : ImageMessageDialog.ImageMessageDialogCallback {
                                override fun onConfirm(neverRemind: Boolean) {
                                    handleMeasuredData(md)
                                }

                                override fun onCancel(neverRemind: Boolean) {
                                    sendCancelBroadcast()
                                }
                            })
                            .setItems(this.view.context.resources.getString(R.string.DetectionViewController_reMeasurement), this.view.context.resources.getString(R.string.DetectionViewController_saveMessage))
                            .setContext(this.view.context)
                            .create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(di: DialogInterface) {
                    view.onDialogShow()
                }
            })
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    view.onDialogDismiss()
                    showWifiHintIfNeeded(deviceInfoModel, md)
                }
            })
            dialog.show()
            return
        }

        // Applies when the method is not 1, tempResistance is -1 and the user has not turned the
        // dialog off. Ticking "never remind" turns it off on either button.
        if (md.method != 1 && md.tempResistance == -1 && !spHelper.getConfigBoolean("key_show_bodyfat_change_great_dialog", false)) {
            val themeColor = BaseApplication.getThemeColor(BaseApplication.appContext)
            val dialog =
                    ImageMessageDialog.ImageMessageDialogBuilder()
                            .setTopText(this.view.context.resources.getString(R.string.bodyfatChange))
                            .setMeasureColor(themeColor)
                            .setNeverRemind(true)
                            .setCallback(object : ImageMessageDialog.ImageMessageDialogCallback {
                                override fun onConfirm(neverRemind: Boolean) {
                                    if (neverRemind) {
                                        getSpHelper().editConfig().putBoolean("key_show_bodyfat_change_great_dialog", true).apply()
                                    }
                                    handleMeasuredData(md)
                                }

                                override fun onCancel(neverRemind: Boolean) {
                                    sendCancelBroadcast()
                                    if (neverRemind) {
                                        getSpHelper().editConfig().putBoolean("key_show_bodyfat_change_great_dialog", true).apply()
                                    }
                                }
                            })
                            .setContext(this.view.context)
                            .setItems(this.view.context.resources.getString(R.string.DetectionViewController_reMeasurement), this.view.context.resources.getString(R.string.DetectionViewController_saveMessage))
                            .create()
            (dialog as ImageMessageDialog).rightMeasureTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    view.context.startActivity(PrivacyPolicyActivity.createIntent(view.context, 2, true))
                }
            })
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(di: DialogInterface) {
                    view.onDialogShow()
                }
            })
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    view.onDialogDismiss()
                    showWifiHintIfNeeded(deviceInfoModel, md)
                }
            })
            dialog.show()
            return
        }
        // Readings that match none of the checks are saved at once.
        handleMeasuredData(md)
    }

    fun getView(): GirthRecordView {
        return view
    }

    /**
     * On the JVM this getter is named mainThreadHandler.
     */
    @JvmName("mainThreadHandler")
    fun getHandler(): Handler {
        return handler
    }

    fun getSpHelper(): SettingsStore {
        return spHelper
    }

    /**
     * Loads the devices again on every call; showWifiHintIfNeeded scans the result by mac.
     */
    fun getAllDevices(): List<TorraVelDeviceModel> {
        return bleCase.allDevice
    }

    fun getWifiErrorDialog(): NetErrorDialog? {
        return wifiErrorDialog
    }

    fun getWifiDialog(): DoubleScaleDescDialog? {
        return wifiDialog
    }

    /** 用户与体重差值的比较项 */
    private data class CompareTemp(val userId: Long, val diff: Double)
}

/** The view and listener names this presenter uses, for the members GirthRecordView and MeasureCallback declare. */
private val GirthRecordView.context get() = ctx
/**
 * Each alias calls one view member, for example cancelMeasure calls reset() and showConnecting
 * calls onRecord().
 */
private val GirthRecordView.presenterModel get() = getPresenterModel()
private fun GirthRecordView.onConnected() = onFinish()
private fun GirthRecordView.onDisconnected() = onBack()
private fun GirthRecordView.observeVisible() = observeEnabled()
private fun GirthRecordView.cancelMeasure() = reset()
private fun GirthRecordView.hideBattery() = hide()
private fun GirthRecordView.onBleClosed() = showEmpty()
private fun GirthRecordView.showConnecting() = onRecord()
private fun GirthRecordView.onConnectTimeout() = hideLoading()
private fun GirthRecordView.onNetworkConnected() = refresh()
private fun GirthRecordView.showRealTimeWeight(weight: Float) = setWeight(weight)
private fun GirthRecordView.onDeviceReady(mac: String) = showMessage(mac)
/**
 * A full scale is reported through onError with the supported user count and the user id.
 */
private fun MeasureCallback.onUserFull(totalNumber: Int, userId: String) = onError(totalNumber, userId)
private fun MeasureCallback.onKeyFetchFailed() = onDisconnect()
private fun MeasureCallback.onRegisterFailed() = onCancel()
/**
 * Register success and visit success both call onComplete, so the listener cannot tell them apart.
 */
private fun MeasureCallback.onRegisterSuccess() = onComplete()
private fun MeasureCallback.onVisitSuccess() = onComplete()
private val UserModelManager.currentUser get() = getCurrentUser()
private val UserModelManager.loginUser get() = getLoggedInUser()
private fun WeightUnitUtils.isLb() = isLb
private fun WeightUnitUtils.isJin() = isJin
private fun WeightUnitUtils.isStAndLb() = isStAndLb
/**
 * Declared non-null, so callers here build reports from the result without a null check.
 */
private fun DeviceUseCase.getDeviceInfo(scaleName: String, internalModel: String): DeviceInfoModel = getDeviceInfoLocal(scaleName, internalModel)
private fun DeviceUseCase.getDeviceByMac(mac: String) = getDeviceWithInfoById(mac)
private val DeviceUseCase.allDevice get() = loadDevicesWithInfo()
private val UserApi.familyListWithoutBaby get() = localUsers
private fun ImageMessageDialog.ImageMessageDialogBuilder.setMessage(text: String) = setBottomText(text)
private val MeasuredDataModel.isBodyfatValid get() = isBodyfatValid()
private fun PrivacyPolicyActivity.Companion.createIntent(context: Context, urlType: Int, lookRightMeasure: Boolean) = newIntentWithMeasure(context, urlType, lookRightMeasure)
private val MeasuredData.userId get() = bUserId
private val MeasuredData.bodyfat get() = bodyFat
private val MeasuredData.method get() = measureMethod
/**
 * recordId reads and writes scaleUserId; requestUserKey sets it to an empty string for new
 * bindings.
 */
private var ScaleUser.recordId: String get() = scaleUserId; set(value) { scaleUserId = value }
private fun DoubleScaleDescDialog.updateMac(mac: String) { this.mac = mac }
private fun NetErrorDialog.updateDevice(device: TorraVelDeviceModel) { this.device = device }
private var StorageBean.resistance50: Int get() = resistance; set(value) { resistance = value }
private var StorageBean.resistance500: Int get() = secResistance; set(value) { secResistance = value }
/**
 * The StorageBean timestamp receives seconds, not milliseconds, from the stored-data path.
 */
private var StorageBean.timeStamp: Long get() = timestamp; set(value) { timestamp = value }
