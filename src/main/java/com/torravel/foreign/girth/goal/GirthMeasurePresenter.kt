/*
 * Runs a screen's session with a Bluetooth girth tape: it scans for the tape, connects to it,
 * passes measurements to the view, and saves them as records. It also builds a summary and a
 * waist-to-hip chart, and checks saved goals against a measurement. Call registerReceivers and
 * startScan first. startScan clears the session flags and goes through resumeScan into
 * startBleScan. Timers on one handler then start the scan and restart it in cycles. Local
 * broadcasts carrying the matching scanId flip the scanning flag. A matching advertisement starts
 * a connection, and connection broadcasts either stop the scan or schedule a new one. resetStatus
 * and onDestroy cancel every timer and connection, and scanId must be set before any scan call.
 */
package com.torravel.foreign.girth.goal

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.ui.ProgressSubscriber
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.data.GirthDataHelper
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.girth.mapper.GirthMapper
import com.torravel.foreign.girth.model.GirthDataModel
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.widget.GirthTargetDialog
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.remote.api.DeviceMarketApi
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.util.permission.PermissionUtils
import com.dravanex.qnble.scanner.ScanManager
import com.dravanex.qnble.scanner.ScanResult
import com.dravanex.qnble.utils.BleLogger
import com.dravanex.qnble.utils.BleUtils
import com.dravanex.tape.ble.TapeBleService
import com.dravanex.tape.model.TapeMeasureResult
import com.dravanex.tape.model.TapeUser
import com.qnniu.masaru.R
import java.util.Date

/**
 * The view drives the screen, and girthType is used only as the text size passed to the
 * goal-reached dialog.
 */
class GirthMeasurePresenter(val mView: TapeMeasureView, private val girthType: Int)
    : BasePresenter<TapeMeasureView>(mView) {
    /**
     * Set only by start and stop scan broadcasts whose scan id equals scanId. Device broadcasts
     * are ignored while this is false.
     */
    private var scanning = false

    /**
     * True from startScan until resetStatus. Scan results arriving while it is false are dropped.
     */
    private var visible = false
    /**
     * Set when a connection state 1 broadcast arrives. While it is true, any further scan result
     * just stops the scan.
     */
    private var connected = false
    /**
     * Latch so that only the first matching advertisement starts a connection, until startScan
     * clears it.
     */
    private var deviceFound = false
    /**
     * Device record built on the first match. When it is non-null, Bluetooth turning off also
     * stops the tape connection.
     */
    private var tapeUser: TapeUser? = null
    private var lastBluetoothOffTime = 0L

    /**
     * Must be assigned before any scan starts or stops, or before a start or stop broadcast
     * arrives. Otherwise reading this lateinit property throws.
     */
    lateinit var scanId: String
    /**
     * Every scan timer is posted here, so one removeCallbacksAndMessages(null) cancels them all,
     * including the delayed rescan that a disconnect schedules.
     */
    private val handlerLazy: Handler by lazy { Handler(Looper.myLooper()) }
    /**
     * Gap between stopping a timed-out scan and calling startBleScan again.
     */
    private val restartDelayMs: Long = 1500
    /**
     * Length of each scan window before restartScanRunnable fires.
     */
    private var scanTimeoutMs: Long = 10000
    private val userRepoLazy: UserRepository by lazy { UserRepository() }
    private val apiLazy: DeviceMarketApi by lazy { DeviceMarketApi() }

    /**
     * Checked inside the delayed lambdas, so a stopBleScan issued after posting but before running
     * turns them into no-ops.
     */
    private var scanStopped = false
    /**
     * A disconnect schedules a new startScan only while this is true. startScan sets it and
     * resetStatus clears it.
     */
    private var shouldRestartScan = true

    /**
     * Posted by startBleScan to cycle the scan. Trace from t=0: the scan starts at 0.5 s, stops at
     * 10 s, startBleScan runs again at 11.5 s, and the next scan starts at 12 s.
     */
    private val restartScanRunnable = Runnable {
        DebugLog.logBle("重启扫描")
        ScanManager.stopScan(view.ctx, scanId)
        handlerLazy.postDelayed({
            if (scanStopped) {
                return@postDelayed
            }
            DebugLog.logDebug("GirthMeasureFragment", "restartScanAction")
            startBleScan()
        }, restartDelayMs)
    }

    /**
     * Unit 0 is taken as centimetres and returned as it is. Any other unit is passed to
     * inchesToCm, so unit 1 with 10 returns inchesToCm(10).
     */
    private fun convertValue(unit: Int, value: Float): Float {
        if (unit == 0) {
            return value
        }
        return WeightConverter.inchesToCm(value)
    }

    /**
     * Builds a summary record rather than an average. For each body part it copies the first list
     * entry with a positive value, so the list order decides which record wins. A part with no
     * positive value gets 0 in fallbackUnit.
     */
    private fun buildAverageModel(list: List<OnGirthModel>, fallbackUnit: Int, model: UserModel): OnGirthModel {
        // The identity, device and time fields are blanked or zeroed, so the summary is not tied
        // to any one stored record.
        val summary = OnGirthModel()
        summary.girthId = 0
        summary.setUserId(model.serverId)
        summary.setScaleName("")
        summary.setInternalModel("")
        summary.mac = ""
        summary.timeStamp = 0
        summary.timeZone = ""
        // Example: neck values 0, 38 (unit 0) and 40 in list order give neckValue 38 with unit 0.
        // An empty list gives 0 in fallbackUnit for every part.
        val withNeck = list.filter { it.neckValue > 0 }
        if (withNeck.isNotEmpty()) {
            val source = withNeck.first()
            summary.neckValue = source.neckValue
            summary.neckUnit = source.neckUnit
        } else {
            summary.neckValue = 0.0f
            summary.neckUnit = fallbackUnit
        }
        val withShoulder = list.filter { it.shoulderValue > 0 }
        if (withShoulder.isNotEmpty()) {
            val source = withShoulder.first()
            summary.shoulderValue = source.shoulderValue
            summary.shoulderUnit = source.shoulderUnit
        } else {
            summary.shoulderValue = 0.0f
            summary.shoulderUnit = fallbackUnit
        }
        val withChest = list.filter { it.chestValue > 0 }
        if (withChest.isNotEmpty()) {
            val source = withChest.first()
            summary.chestValue = source.chestValue
            summary.chestUnit = source.chestUnit
        } else {
            summary.chestValue = 0.0f
            summary.chestUnit = fallbackUnit
        }
        val withAbdomen = list.filter { it.abdomenValue > 0 }
        if (withAbdomen.isNotEmpty()) {
            val source = withAbdomen.first()
            summary.abdomenValue = source.abdomenValue
            summary.abdomenUnit = source.abdomenUnit
        } else {
            summary.abdomenValue = 0.0f
            summary.abdomenUnit = fallbackUnit
        }
        val withLeftArm = list.filter { it.leftArmValue > 0 }
        if (withLeftArm.isNotEmpty()) {
            val source = withLeftArm.first()
            summary.leftArmValue = source.leftArmValue
            summary.leftArmUnit = source.leftArmUnit
        } else {
            summary.leftArmValue = 0.0f
            summary.leftArmUnit = fallbackUnit
        }
        val withRightArm = list.filter { it.rightArmValue > 0 }
        if (withRightArm.isNotEmpty()) {
            val source = withRightArm.first()
            summary.rightArmValue = source.rightArmValue
            summary.rightArmUnit = source.rightArmUnit
        } else {
            summary.rightArmValue = 0.0f
            summary.rightArmUnit = fallbackUnit
        }
        val withWaist = list.filter { it.waistValue > 0 }
        if (withWaist.isNotEmpty()) {
            val source = withWaist.first()
            summary.waistValue = source.waistValue
            summary.waistUnit = source.waistUnit
        } else {
            summary.waistValue = 0.0f
            summary.waistUnit = fallbackUnit
        }
        val withHip = list.filter { it.hipValue > 0 }
        if (withHip.isNotEmpty()) {
            val source = withHip.first()
            summary.hipValue = source.hipValue
            summary.hipUnit = source.hipUnit
        } else {
            summary.hipValue = 0.0f
            summary.hipUnit = fallbackUnit
        }
        val withLeftThigh = list.filter { it.leftThighValue > 0 }
        if (withLeftThigh.isNotEmpty()) {
            val source = withLeftThigh.first()
            summary.leftThighValue = source.leftThighValue
            summary.leftThighUnit = source.leftThighUnit
        } else {
            summary.leftThighValue = 0.0f
            summary.leftThighUnit = fallbackUnit
        }
        val withRightThigh = list.filter { it.rightThighValue > 0 }
        if (withRightThigh.isNotEmpty()) {
            val source = withRightThigh.first()
            summary.rightThighValue = source.rightThighValue
            summary.rightThighUnit = source.rightThighUnit
        } else {
            summary.rightThighValue = 0.0f
            summary.rightThighUnit = fallbackUnit
        }
        val withLeftCalf = list.filter { it.leftCalfValue > 0 }
        if (withLeftCalf.isNotEmpty()) {
            val source = withLeftCalf.first()
            summary.leftCalfValue = source.leftCalfValue
            summary.leftCalfUnit = source.leftCalfUnit
        } else {
            summary.leftCalfValue = 0.0f
            summary.leftCalfUnit = fallbackUnit
        }
        val withRightCalf = list.filter { it.rightCalfValue > 0 }
        if (withRightCalf.isNotEmpty()) {
            val source = withRightCalf.first()
            summary.rightCalfValue = source.rightCalfValue
            summary.rightCalfUnit = source.rightCalfUnit
        } else {
            summary.rightCalfValue = 0.0f
            summary.rightCalfUnit = fallbackUnit
        }
        // The waist-to-hip ratio has no unit field, so only its value is copied.
        val withWhr = list.filter { it.whrValue > 0 }
        if (withWhr.isNotEmpty()) {
            summary.whrValue = withWhr.first().whrValue
        } else {
            summary.whrValue = 0.0f
        }
        // When the user has no custom name, the custom field is cleared. Otherwise only entries
        // whose custom name matches the user's current name are considered.
        val custom = model.custom
        if (custom.isNullOrEmpty()) {
            summary.custom = ""
            summary.customValue = 0.0f
            summary.customUnit = fallbackUnit
        } else {
            val withCustom = list.filter { it.custom == model.custom && it.customValue > 0 }
            summary.custom = model.custom
            if (withCustom.isNotEmpty()) {
                val source = withCustom.first()
                summary.customValue = source.customValue
                summary.customUnit = source.customUnit
            } else {
                summary.customValue = 0.0f
                summary.customUnit = fallbackUnit
            }
        }
        return summary
    }

    /**
     * Timers are cancelled first, so no pending scan or rescan runs during teardown. resetStatus
     * then stops the scan and the connection, and finally both receivers that registerReceivers
     * added are unregistered.
     */
    override fun onDestroy() {
        DebugLog.logDebug("GirthMeasurePresenter", "onDestroy--unregisterReceiver")
        handlerLazy.removeCallbacksAndMessages(null)
        resetStatus()
        LocalBroadcastManager.getInstance(view.ctx).unregisterReceiver(this.scanReceiver)
        mView.ctx.unregisterReceiver(this.stateReceiverLazy)
    }

    /**
     * The adapter-state receiver is registered on the context for the system broadcast. The scan
     * and tape actions go through LocalBroadcastManager, so only in-process senders reach
     * scanReceiver.
     */
    fun registerReceivers() {
        val stateFilter = IntentFilter()
        stateFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        mView.ctx.registerReceiver(this.stateReceiverLazy, stateFilter)
        val scanFilter = IntentFilter()
        scanFilter.addAction("action_device_appear")
        scanFilter.addAction("action_scan_fail")
        scanFilter.addAction("action_stop_scan")
        scanFilter.addAction("action_start_scan")
        scanFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE")
        scanFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME")
        scanFilter.addAction("com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA")
        LocalBroadcastManager.getInstance(view.ctx).registerReceiver(this.scanReceiver, scanFilter)
        DebugLog.logDebug("GirthMeasurePresenter", "initData--registerReceiver")
        // Stamping the off time here lets the receiver skip a second Bluetooth-off dialog for an off
        // broadcast arriving within 500 ms.
        if (!BleUtils.isBluetoothEnabled(view.ctx)) {
            this.lastBluetoothOffTime = System.currentTimeMillis()
            mView.showBluetoothOffDialog()
        }
    }

    /**
     * Does nothing without a current user or a stored row. Otherwise it saves the new name,
     * reloads the cached user and notifies listeners.
     */
    fun updateCustomName(custom: String) {
        val curUser = UserModelManager.getCurrentUser()
        if (curUser != null) {
            val user = this.userRepoLazy.loadUserById(curUser.serverId)
            if (user == null) {
                return
            }
            user.setCustom(custom)
            this.userRepoLazy.updateUser(user)
            UserModelManager.loadCurrentUser(curUser.serverId)
            LocalBroadcastManager.getInstance(view.ctx)
                    .sendBroadcast(Intent("broadcast_custom_girth_data_update"))
            // The keys end in the user's serverId, so each user has their own upload flag and
            // name. The flag is reset to false on every rename.
            val edit = SettingsStore.getInstance().editPersistent()
            edit.putBoolean("sp_custom_girth_has_upload" + curUser.serverId, false)
            edit.putString("sp_custom_girth_name" + curUser.serverId, custom)
            edit.commit()
            GirthDataHelper.instance.createCustomGirth(curUser.serverId)
            // Clearing the name also deletes the goal stored under entry 13 of typeStrValues.
            if (custom.isEmpty()) {
                GirthRepository.deleteGirthGoal(GirthConst.typeStrValues[13], user.id)
            }
        }
    }

    private val stateReceiverLazy: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {

            /**
             * A null intent is ignored. Every adapter state change ends in resumeScan, which
             * starts scanning when Bluetooth is on and stops it otherwise.
             */
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                val presenter = this@GirthMeasurePresenter
                if (intent.getAction() == "android.bluetooth.adapter.action.STATE_CHANGED") {
                    DebugLog.logDebug("broadCaseReceiver", "收到蓝牙状态变化的广播")
                    intent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_STATE", -1)
                    val state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1)
                    // When the adapter turns off, any open tape connection is dropped first.
                    if (state == BluetoothAdapter.STATE_OFF) {
                        DebugLog.logDebug("broadCaseReceiver", "收到蓝牙状态变化的广播-----蓝牙关闭")
                        if (presenter.tapeUser != null) {
                            TapeBleService.stopConnect(presenter.view.ctx)
                        }
                        val currentTimeMillis = System.currentTimeMillis()
                        // Bluetooth-off events less than 500 ms after the last recorded one do not
                        // show the Bluetooth-off dialog again.
                        if (currentTimeMillis - lastBluetoothOffTime > 500) {
                            presenter.lastBluetoothOffTime = currentTimeMillis
                            presenter.mView.showBluetoothOffDialog()
                        }
                    }
                    presenter.resumeScan()
                }
            }

        }

    }

    /**
     * Created eagerly, unlike the state receiver, and dispatches on the intent action. Unknown
     * actions fall through without effect.
     */
    private val scanReceiver: BroadcastReceiver =
            object : BroadcastReceiver() {

                override fun onReceive(context: Context, intent: Intent) {
                    val presenter = this@GirthMeasurePresenter
                    val action = intent.getAction() ?: return
                    when (action) {
                        "action_device_appear" -> {
                            DebugLog.logDebug("GirthMeasureFragment", "2----------")
                            DebugLog.logDebug("GirthMeasurePresenter", "扫描到设备--------${presenter.visible}")
                            // A device broadcast is used only while the screen is visible and a
                            // scan carrying this scanId is running.
                            if (presenter.visible && presenter.scanning) {
                                val scanResult = intent.getParcelableExtra<ScanResult>("extra_device_appear")
                                if (scanResult != null) {
                                    presenter.onScanResult(scanResult)
                                }
                            }
                        }

                        "action_scan_fail" -> {
                            DebugLog.logDebug("GirthMeasureFragment", "1----------")
                            val failType = intent.getIntExtra("extra_scan_fail_type", 0)
                            DebugLog.logDebug(javaClass.getSimpleName(), "code:$failType")
                            // The view gets status 7 only when failure code 6 arrives while
                            // location services are off. Every other failure is only logged.
                            if (failType == 6 && !BleUtils.isLocationEnabled(presenter.view.ctx)) {
                                presenter.mView.onTapeStatus(7)
                            }
                        }

                        "action_stop_scan" -> {
                            DebugLog.logDebug("GirthMeasureFragment", "4----------")
                            // A broadcast for another scan id, or with no id, fails this
                            // comparison and leaves the flag alone.
                            if (intent.getStringExtra("extra_scan_id").equals(presenter.scanId)) {
                                presenter.scanning = false
                            }
                        }

                        "action_start_scan" -> {
                            DebugLog.logDebug("GirthMeasureFragment", "3----------")
                            if (intent.getStringExtra("extra_scan_id").equals(presenter.scanId)) {
                                presenter.scanning = true
                            }
                        }

                        "com.dravanex.ble.BROADCAST_CONNECTION_STATE" -> {
                            DebugLog.logDebug("GirthMeasureFragment", "5----------")
                            val connectionState = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -1)
                            // State 0 stops the connection and tells the view. If restarting is
                            // still allowed, startScan runs 1000 ms later and clears deviceFound
                            // so the tape can be found again. A stopBleScan in between cancels
                            // that delayed call.
                            if (connectionState == 0) {
                                BleLogger.i("GirthMeasurePresenter", "断开连接")
                                TapeBleService.stopConnect(presenter.view.ctx)
                                presenter.view.onTapeDisconnected()
                                if (presenter.shouldRestartScan) {
                                    presenter.handlerLazy.postDelayed({ presenter.startScan() }, 1000)
                                }
                            } else if (connectionState == 1) {
                                BleLogger.i("GirthMeasurePresenter", "已连接")
                                presenter.connected = true
                                presenter.stopBleScan()
                                val tapeUser = presenter.tapeUser
                                if (tapeUser != null) {
                                    presenter.view.showTapeUser(tapeUser)
                                }
                            } else if (connectionState == 2) {
                                BleLogger.i("GirthMeasurePresenter", "正在连接")
                            }
                        }

                        "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME" -> {
                            DebugLog.logDebug("GirthMeasureFragment", "6----------")
                            BleLogger.i("GirthMeasurePresenter", "连接超时------" + intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"))
                            presenter.startScan()
                        }

                        "com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA" -> {
                            DebugLog.logDebug("GirthMeasureFragment", "7----------")
                            // A broadcast without a result parcel returns before touching the
                            // view.
                            val measureResult = intent.getParcelableExtra<TapeMeasureResult>("com.dravanex.tape.EXTRA_TAPE_MEASURE_DATA") ?: return
                            DebugLog.logDebug("GirthMeasurePresenter", "收到围度测量数据------" + measureResult.value + "----单位为----" + (if (measureResult.unit == 0) "cm" else "inch"))
                            presenter.view.showTapeResult(measureResult)
                        }
                    }
                }

            }

    /**
     * Once connected, any result just stops the scan. Before a device is found, only two fixed
     * local names are accepted, and a match builds a TapeUser, starts the connection and stops
     * scanning. Later results are ignored until deviceFound is cleared.
     */
    private fun onScanResult(scanResult: ScanResult) {
        DebugLog.logDebug("GirthMeasurePresenter", "扫描到结果为scanResult:-----" + scanResult.toString())
        if (this.connected) {
            stopBleScan()
            return
        }
        if (!this.deviceFound) {
            if (!("ES-Tape" == scanResult.localName || "GR-94103" == scanResult.localName)) {
                return
            }
            DebugLog.logDebug("GirthMeasurePresenter", "扫描到围度尺-------------------------------")
            this.deviceFound = true
            val tapeUser = TapeUser()
            // Uses the current user's serverId as text, or an empty string when no user is loaded.
            tapeUser.setUserId(UserModelManager.getCurrentUser()?.serverId?.toString() ?: "")
            tapeUser.setMac(scanResult.mac)
            tapeUser.setModelId("0001")
            tapeUser.setBleName(scanResult.localName)
            this.tapeUser = tapeUser
            TapeBleService.startConnect(this.view.ctx, tapeUser)
            stopBleScan()
        }
    }

    /**
     * Scanning needs both location permissions. Without them, a request is made only when the
     * key_is_show_location config flag is true. A denial reports status 5 to the view on API 23
     * and above, and a grant follows the same Bluetooth check as the granted path.
     */
    private fun resumeScan() {
        val coarseLocationGranted = PermissionUtils.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")
        val fineLocationGranted = PermissionUtils.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")

        if (coarseLocationGranted && fineLocationGranted) {
            DebugLog.logDebug("GirthMeasurePresenter", "resumeScan")
            if (BleUtils.isBluetoothEnabled(view.ctx)) {
                DebugLog.logDebug("GirthMeasureFragment", "resumeScan---1")
                startBleScan()
            } else {
                DebugLog.logDebug("GirthMeasureFragment", "resumeScan---2")
                stopBleScan()
            }
        } else {
            val showLocation = SettingsStore.getInstance().getConfigBoolean("key_is_show_location", false)
            if (showLocation) {
                PermissionUtils.requestLocationPermission {
                    if (!it) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            view.onTapeStatus(5)
                        }
                    } else {
                        if (BleUtils.isBluetoothEnabled(view.ctx)) {
                            DebugLog.logDebug("GirthMeasureFragment", "resumeScan---1")
                            startBleScan()
                        } else {
                            DebugLog.logDebug("GirthMeasureFragment", "resumeScan---2")
                            stopBleScan()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns (null, false) when there is no user. Otherwise it returns the first-positive summary
     * of all stored records, converted to unit 1 unless the height unit is "cm", together with
     * whether any record exists. With no records, every part reads 0.
     */
    fun getLatestGirth(): Pair<OnGirthModel?, Boolean> {
        val curUser = UserModelManager.getCurrentUser()
                ?: return Pair<OnGirthModel?, Boolean>(null, false)
        val listGirths = GirthRepository.listGirths(curUser.serverId)
        val hasRecords = listGirths.isNotEmpty()
        val unit = if (WeightUnitUtils.heightUnit != "cm") 1 else 0
        val summary = buildAverageModel(listGirths, unit, curUser)
        return Pair(GirthMapper.convertModelUnits(summary, unit), hasRecords)
    }

    /**
     * Builds report item type 14 from the latest record that has a ratio. Male users, or no user
     * at all, get boundaries 0.96 and 1; everyone else gets 0.81 and 0.85. Below the lower bound
     * is level 0, above the upper is 2, and the bounds themselves are level 1. With no record, the
     * value is 0 and the level is -1.
     */
    fun buildWhrChart(): ReportItemData {
        var girthModel: OnGirthModel? = null
        val curUser = UserModelManager.getCurrentUser()
        curUser?.let {
            girthModel = GirthRepository.findLatestWhrGirth(it.serverId)
        }
        return ReportItemData()
                .also {
                    it.type = 14

                    val resources = mView.ctx.resources

                    // 标准围度描述语
                    val arrayOfStrings = arrayOf(
                            resources.getString(R.string.scale_target_low),
                            resources.getString(R.string.scale_target_qualified),
                            resources.getString(R.string.scale_target_hight)
                    )

                    it.levelNames = arrayOfStrings
                    it.name = resources.getString(R.string.waist_hip_ratio)

                    //设置logo图标
                    it.logoResId = R.drawable.waist_to_hip_icon

                    it.textInfo = resources.getString(R.string.waist_hip_descript)

                    // 区间值
                    when {
                        // The elvis default of true means that a missing user is charted with the
                        // male boundaries.
                        curUser?.isMale() ?: true -> it.boundaries = floatArrayOf(0.96f, 1f)
                        else -> it.boundaries = floatArrayOf(0.81f, 0.85f)
                    }

                    //区间颜色
                    it.colors = intArrayOf(
                            Color.parseColor("#39BEE7"), Color.parseColor("#AACC1D"), Color.parseColor("#F1C40F"))

                    if (girthModel != null) {
                        //所测值
                        it.value = girthModel!!.whrValue

                        //在对应区间
                        when {
                            // curUser is non-null whenever girthModel is, because girthModel is
                            // assigned only inside curUser?.let. For a female user, 0.83 gives
                            // level 1 and 0.86 gives level 2.
                            curUser!!.isMale() -> {
                                it.level = when {
                                    girthModel!!.whrValue < 0.96f -> 0
                                    girthModel!!.whrValue > 1f -> 2
                                    else -> 1
                                }
                            }

                            else -> {
                                it.level = when {
                                    girthModel!!.whrValue < 0.81f -> 0
                                    girthModel!!.whrValue > 0.85f -> 2
                                    else -> 1
                                }
                            }
                        }

                    } else {
                        //所测值
                        it.value = 0f

                        //在对应区间
                        it.level = -1
                    }
                }
    }

    /**
     * Stops scanning, which cancels every handler callback, and blocks the automatic rescan on
     * disconnect. It clears the session flags and stops the tape connection, so later scan
     * broadcasts are dropped because visible is false.
     */
    fun resetStatus() {
        DebugLog.logDebug("GirthMeasureFragment", "recycleStatus")
        this.stopBleScan()
        this.shouldRestartScan = false
        this.deviceFound = false
        this.tapeUser = null
        this.visible = false
        this.connected = false
        TapeBleService.stopConnect(this.view.ctx)
    }

    /**
     * Starts a fresh session: it makes results visible, allows rescans and forgets any previous
     * device or connection before resumeScan decides whether to scan.
     */
    fun startScan() {
        DebugLog.logDebug("GirthMeasureFragment", "startScan")
        this.visible = true
        this.shouldRestartScan = true
        this.deviceFound = false
        this.connected = false
        this.tapeUser = null
        DebugLog.logDebug("GirthMeasurePresenter", "可见--------" + this.visible)
        resumeScan()
    }

    /**
     * The actual scan starts after 500 ms unless stopBleScan runs first. Any queued restart is
     * removed before a new one is posted, so at most one restart is ever pending.
     */
    private fun startBleScan() {
        DebugLog.logBle("启动蓝牙扫描")
        DebugLog.logDebug("GirthMeasureFragment", "doStartBleScan")
        scanStopped = false
        handlerLazy.postDelayed({
            if (scanStopped) {
                return@postDelayed
            }
            ScanManager.startScan(view.ctx, scanId, true)
        }, 500)
        handlerLazy.removeCallbacks(restartScanRunnable)
        handlerLazy.postDelayed(restartScanRunnable, scanTimeoutMs)
    }

    /**
     * Removes every callback on the shared handler, not only the scan timers. It also sets
     * scanStopped, so a lambda already dequeued exits without acting.
     */
    private fun stopBleScan() {
        DebugLog.logBle("停止蓝牙扫描")
        handlerLazy.removeCallbacksAndMessages(null)
        scanStopped = true
        ScanManager.stopScan(view.ctx, scanId)
    }

    /**
     * Fetches prompt text for id 1 and passes it to the view. Errors get only the default
     * ProgressSubscriber handling.
     */
    fun fetchPromptText() {
        GirthRepository.fetchBuyLink(1).subscribe(object : ProgressSubscriber<String>(mView.ctx) {
            override fun onNext(t: String) {
                super.onNext(t)
                view.showTapeMessage(t)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        })
    }

    /**
     * Expects a JSON object with a "banner" object that holds "picture" and an optional
     * "jump_link". The view is called only when both banner and picture are present. A missing
     * jump_link is passed as null, and every other case is only logged.
     */
    fun fetchBanner() {
        this.apiLazy.getMarketCommentById(2).subscribe(object : DataSubscriber<JsonObject?>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                BleLogger.i("fetchAdvInfo", "围度尺首页广告获取失败：$e")
            }

            override fun onNext(jsonObject: JsonObject?) {
                jsonObject?.let { json ->
                    if (jsonObject.has("banner")) {
                        val banner = json.getAsJsonObject("banner")
                        if (banner.has("picture")) {
                            val picture = banner.get("picture")
                            var pictureUrl: String? = null
                            if (picture != null) {
                                pictureUrl = picture.asString
                            }
                            var jumpLink: String? = null
                            banner.get("jump_link")?.let {
                                jumpLink = it.asString
                            }
                            view.showTapeData(pictureUrl, jumpLink)
                            return@let
                        }
                        BleLogger.i("fetchAdvInfo", "围度尺首页广告没有对应的picture")
                    } else {
                        BleLogger.i("fetchAdvInfo", "围度尺首页广告没有对应的banner")
                    }
                } ?: run {
                    BleLogger.i("fetchAdvInfo", "围度尺首页广告获取信息为空")
                }
            }

        })
    }

    /**
     * Does nothing when no user is loaded.
     */
    fun syncGirthData() {
        val curUser: UserModel? = UserModelManager.getCurrentUser()
        curUser?.let { GirthDataHelper.instance.createCustomGirth(it.serverId) }
    }

    /**
     * Orders records by their time in milliseconds, earliest first.
     */
    private class GirthDateComparator : Comparator<GirthDataModel> {
        override fun compare(o: GirthDataModel, o1: GirthDataModel): Int {
            return compareValues(o.date.time, o1.date.time)
        }

    }

    /**
     * Each measured type becomes one entry. A missing unit becomes 0, and a missing time becomes
     * the single Date taken at the start of the call, so all entries without a time share one
     * record. Example: types 3 and 5 with no times give one record. If type 5 has an earlier time,
     * it gives two records and the earlier one is saved first.
     */
    fun saveGirthData(girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>, time: HashMap<Int, Date?>, device: TapeUser, curUser: UserModel) {
        val list = ArrayList<GirthDataModel>()
        val date = Date()
        for (entry in girthValues.entries) {
            GirthDataModel().also {
                it.type = entry.key
                it.value = entry.value

                val unit = girthUnits.get(entry.key)
                it.unit = unit ?: 0

                val entryDate = time.get(entry.key)
                it.date = entryDate ?: date
            }.also {
                list.add(it)
            }
        }

        // 排序
        list.sortWith(GirthDateComparator())

        // 分组
        list.groupBy {
            // Groups by Date equality, so entries share a record only at the same millisecond.
            // groupBy keeps first-seen order, so records are saved in sorted order.
            it.date
        }.forEach {
            val values = HashMap<Int, Float>()
            for (model in it.value) {
                values.put(model.type, model.value)
            }
            // Each record gets the full units map, even though its values hold only that group's
            // types.
            val record = GirthMapper.createRecordFromTape(values, girthUnits, device, it.key, curUser)
            GirthRepository.saveGirth(record)
        }

        // 上传数据
        GirthDataHelper.instance.uploadGirths(curUser.serverId)

        // 发送数据变更广播
        LocalBroadcastManager.getInstance(view.ctx)
                .sendBroadcast(Intent("broadcast_girth_data_update"))

        // 当前最新
        val girthModel = GirthRepository.findLatestGirth(device.userId.toLong())
        // The latest record is looked up by the device's user id parsed as a Long, and the view is
        // updated only when one is found.
        if (girthModel != null) {
            view.showGirthResult(girthModel)
        }
    }

    /**
     * Walks the goal types recursively from the given index, calling itself with type + 1 until
     * the index passes 11. Each step either skips the type or shows a dialog, and the walk only
     * goes on from the dialog's button. This keeps at most one dialog open at a time.
     */
    fun checkGoalReached(data: OnGirthModel, type: Int) {
        val unit: Int

        // Finished goals are uploaded once, after every index up to 11 has been checked.
        if (type > 11) {
            GirthDataHelper.instance.uploadFinishedGoals()
            return
        }

        // A type with no stored goal is skipped.
        val girthGoal = GirthRepository.findGirthGoal(data.userId, GirthConst.typeStrValues[type]) ?: run {
            checkGoalReached(data, type + 1)
            return
        }

        // A goal that already has a finish time is skipped, so a goal is marked reached at most
        // once.
        if (girthGoal.finishGoalAt > 0) {
            checkGoalReached(data, type + 1)
            return
        }

        // The start, goal and measured values are all compared in centimetres, so values stored in
        // different units can be compared with each other.
        val initialCm = convertValue(girthGoal.initialUnit, girthGoal.initialValue)
        val goalCm = convertValue(girthGoal.goalUnit, girthGoal.goalValue)

        var value = 0.0f
        // Type 4 and any type not listed fall to the else branch, where the value stays 0 and the
        // goal can never count as reached.
        when (type) {
            0 -> {
                value = data.neckValue
                unit = data.neckUnit
            }
            1 -> {
                value = data.shoulderValue
                unit = data.shoulderUnit
            }
            2 -> {
                value = data.chestValue
                unit = data.chestUnit
            }
            3 -> {
                value = data.waistValue
                unit = data.waistUnit
            }
            5 -> {
                value = data.hipValue
                unit = data.hipUnit
            }
            6 -> {
                value = data.leftArmValue
                unit = data.leftArmUnit
            }
            7 -> {
                value = data.rightArmValue
                unit = data.rightArmUnit
            }
            8 -> {
                value = data.leftThighValue
                unit = data.leftThighUnit
            }
            9 -> {
                value = data.rightThighValue
                unit = data.rightThighUnit
            }
            10 -> {
                value = data.leftCalfValue
                unit = data.leftCalfUnit
            }
            11 -> {
                value = data.rightCalfValue
                unit = data.rightCalfUnit
            }
            else -> unit = 0
        }
        val valueCm = convertValue(unit, value)

        // The goal counts as reached once the measured value has crossed the goal value
        // in the direction from the initial value.
        if (!(valueCm > 0 && (initialCm > goalCm && valueCm <= goalCm || initialCm < goalCm && valueCm >= goalCm))) {
            checkGoalReached(data, type + 1)
        } else {
            // Stores the finish time in Unix seconds, plus the raw measured value and unit rather
            // than the centimetre figure, and sets status to 0 before saving.
            girthGoal.finishGoalAt = DateUtils.toUnixSeconds(Date())
            girthGoal.finishValue = value
            girthGoal.finishUnit = unit
            girthGoal.status = 0
            GirthRepository.saveGirthGoal(girthGoal)
            // The dialog cannot be dismissed by touching outside it, so the walk continues with
            // type + 1 only from its button.
            GirthTargetDialog.GirthTargetDialogBuilder().setTextSize(girthType).setTargetIndex(type).setCancelOnTouchOutside(false).setContext(mView.ctx).setItems(mView.ctx.resources.getString(R.string.sure)).setListener(object : BaseDialog.OnButtonClickListener {
                override fun onButtonClick(i: Int) {
                    checkGoalReached(data, type + 1)
                }
            }).create().show()
        }
    }
}
