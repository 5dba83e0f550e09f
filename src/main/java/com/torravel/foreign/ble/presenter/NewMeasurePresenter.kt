/*
 * Drives a measurement screen: it loads the current user's newest stored measurement, looks up the
 * device that took it, and builds a report plus a comparison with an earlier measurement for the
 * ResultView. onCreate registers a local broadcast receiver whose sync, user-list,
 * unknown-measurement and remark events trigger refreshData, onResume or syncUser; onDestroy must
 * unregister it. onResume starts a sync and fetches unassigned measurements, either opening a
 * picker screen once or handing them to the view, depending on a flag set by a broadcast. The
 * remaining methods are one-shot server calls (read marker, banner, initial goal, cached scale
 * records, goal flags) that each update local storage or the view only on success.
 */
package com.torravel.foreign.ble.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torravel.foreign.account.api.MessageApi
import com.torravel.foreign.account.api.UserApi
import com.torravel.foreign.account.api.UserApiFacade
import com.torravel.foreign.o.converter.UserConverter
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.compare.adapter.CompareResultData
import com.torravel.foreign.convert.toModel
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.data.query.MeasuredDataSync as MeasuredDataStore
import com.torravel.foreign.data.query.UserOptionSync
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.feature.sync.MeasuredDataSync
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.device.TorraVelDeviceRepository as DeviceRepository
import com.torravel.foreign.domain.device.StorageDataRepository
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.bean.UserGoalBean
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.measure.bean.StorageBean
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.result.UnKnownResult as UnknownResult
import com.torravel.foreign.measure.view.activity.UnKnownMeasureDataActivity
import com.torravel.foreign.remote.api.DeviceMarketApi
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.model.UserModelManager
import com.dravanex.qnble.utils.BleLogger
import java.util.Date

class NewMeasurePresenter(view: ResultView) : BasePresenter<ResultView>(view) {
    /**
     * Resolved eagerly with a non-null assertion, so building the presenter throws if the settings
     * store has no instance yet.
     */
    val preferences: SettingsStore = SettingsStore.getInstance()!!

    /**
     * The repositories, APIs and converter are created lazily on first use, so a presenter that
     * never calls a given method never builds that dependency.
     */
    private val deviceRepository: DeviceRepository by lazy {
        DeviceRepository()
    }
    private val goalApi: UserApi by lazy {
        UserApi()
    }
    private val storageApi: UserApiFacade by lazy {
        UserApiFacade()
    }
    private val advApi: DeviceMarketApi by lazy {
        DeviceMarketApi()
    }
    private val userRepository: UserRepository by lazy {
        UserRepository()
    }
    private val userConverter: UserConverter by lazy {
        UserConverter()
    }
    /**
     * Written by the comparison-item broadcast branch from the key_measure_fragment_vs_server_id
     * extra, defaulting to 0 when the extra is absent.
     */
    var latestTimestamp: Long? = 0L
    /**
     * Set when an unknown-measurement broadcast arrives and cleared after the picker screen has
     * been opened once, so only that one onResume result opens it.
     */
    private var pendingUnknownData = false
    /**
     * True only for the refresh started in onCreate; it makes refreshData push an immediate,
     * possibly empty, result to the view before the asynchronous device lookup finishes.
     */
    var firstRefresh = false
    var vsItemChanged = false


    private val deviceInfoLoader = DeviceUseCase()


    override fun onCreate() {
        // The receiver must be registered before the first refresh so sync broadcasts sent while
        // that refresh runs are not missed.
        val filter = IntentFilter("action_latest_measured_data_update").apply {
            addAction(MeasuredDataSync.ACTION_UPDATE)
            addAction(MeasuredDataSync.ACTION_UPDATE_ALL)
            addAction("action_user_list_update")
            addAction("action_send_known_measure")
            addAction("action_send_unknown_measure")
            addAction("broadcast_measure_data_remark_update")
        }
        localBroadcastManager.registerReceiver(dataChangeReceiver, filter)
        DebugLog.logDebug("NewMeasurePresenter", "数据初始化")
        firstRefresh = true
        refreshData()
        // Sync is started only when a user is logged in, because it needs that user's serverId.
        if (UserModelManager.getCurrentUser() != null) {
            syncUser()
        }
    }

    private val dataChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            if (intent == null) return
            val intentAction = intent.action

            if (intentAction == MeasuredDataSync.ACTION_UPDATE || intentAction == MeasuredDataSync.ACTION_UPDATE_ALL) {
                // A missing user id extra reads as 0, which matches no server id here, so such
                // broadcasts are dropped.
                val uid = intent.getLongExtra("key_user_id", 0L)
                val currentUser = UserModelManager.getCurrentUser()
                // Only updates for the user currently shown cause a reload; updates for other
                // profiles are ignored.
                if (currentUser != null && uid == currentUser.serverId) {
                    view.showLoading()
                    DebugLog.logDebug("NewMeasurePresenter", "收到数据变化广播")
                    // Clearing firstRefresh keeps this reload from pushing the extra early result
                    // that the first refresh sends.
                    firstRefresh = false
                    refreshData(true)
                }
            } else if (intentAction == "action_measure_fragment_vs_item_change") {
                vsItemChanged = true
                latestTimestamp = intent.getLongExtra("key_measure_fragment_vs_server_id", 0L)
            } else if (intentAction == "action_user_list_update") {
                view.showLoading()
            } else if (intentAction == "action_send_unknown_measure") {
                pendingUnknownData = true
                // Reuses onResume so the fresh fetch of unknown measurements sees the flag just
                // set and opens the picker screen.
                onResume()
            } else if (intentAction == "action_send_known_measure") {
                syncUser()
            } else if (intentAction == "broadcast_measure_data_remark_update") {
                refreshData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver registered in onCreate; without it the receiver keeps a
        // reference to the presenter and its view.
        localBroadcastManager.unregisterReceiver(dataChangeReceiver)

    }

    override fun onResume() {
        // Sync and the unknown-data fetch only run when a local user exists; the non-null
        // assertion on the current user relies on that check.
        if (userRepository.hasLocalUser()) {
            MeasuredDataSync.startSyncIfNeeded(view.getContext(), UserModelManager.getCurrentUser()!!.serverId)
            MeasuredDataStore.getInvalidDataApi().subscribe(object : DataSubscriber<UnknownResult>() {

                override fun onNext(result: UnknownResult) {
                    // A null list ends the callback early, so the view is told nothing and the
                    // pending flag stays set for the next result.
                    if (result.unknownDataList == null) {
                        DebugLog.logDebug("NewMeasurePresenter", "未知测量数据为null")
                        return
                    }
                    if (pendingUnknownData) {
                        view.getContext().startActivity(
                            UnKnownMeasureDataActivity.createIntent(
                                view.getContext(),
                                result.unknownDataList
                            )
                        )
                        DebugLog.logDebug("NewMeasurePresenter", "receiverUnKnownData==" + pendingUnknownData)
                        pendingUnknownData = false
                    } else {
                        DebugLog.logDebug("NewMeasurePresenter", "receiverUnKnownData++" + pendingUnknownData)
                        // Tells the view whether any unknown records exist; an empty list yields
                        // false together with that empty list.
                        view.showUnknownData(result.unknownDataList.size > 0, result.unknownDataList)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    DebugLog.logDebug("NewMeasurePresenter", "获取未知测量数据失败")
                }
            })

        }

    }

    /**
     * 通知后台 将红点消失
     */
    fun notifyRedDog() {
        // Passing null marks messages read without naming specific ones; errors fall through to
        // the base subscriber only, and the red-dot broadcast is sent only on success.
        MessageApi().markMessagesRead(null).subscribe(object : DataSubscriber<Any>() {
            override fun onError(e: Throwable) {
                super.onError(e)

            }

            override fun onNext(t: Any) {
                // Listeners of action_red_dog receive key_red_dog_flag false, meaning the red dot
                // should be hidden.
                val redDogIntent = Intent("action_red_dog")
                redDogIntent.putExtra("key_red_dog_flag", false)
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(redDogIntent)
            }

        })

    }


    /**
     * 获取体重秤广告页
     */
    fun fetchAdvInfo() {
        advApi.getMarketCommentById(4).subscribe(object : DataSubscriber<JsonObject>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                BleLogger.i("fetchAdvInfo", "体重秤首页广告获取失败：$e")
            }

            override fun onNext(response: JsonObject?) {
                if (response != null) {
                    // The banner is shown only when both banner and its picture exist; jump_link
                    // may be absent, in which case the view gets a null link.
                    if (response.has("banner")) {
                        val banner = response.getAsJsonObject("banner")
                        if (banner.has("picture")) {
                            val advUrl = banner.get("picture")?.asString
                            val advLinks = banner.get("jump_link")?.asString
                            view.showResult(advUrl, advLinks)
                        } else {
                            BleLogger.i("fetchAdvInfo", "体重秤首页广告没有对应的picture")
                        }
                    } else {
                        BleLogger.i("fetchAdvInfo", "体重秤首页广告没有对应的banner")
                    }
                } else {
                    BleLogger.i("fetchAdvInfo", "体重秤首页广告获取信息为空")
                }
            }

        })
    }

    /**
     * A null device list and an empty list both give false; for example three uploadable devices
     * give true.
     */
    fun hasScaleRecords() = deviceRepository.getUploadableDevices()?.size?.let { it > 0 } ?: false

    /**
     * 刷新数据
     */
    var measureData: BodyMeasurement? = null
    /**
     * With needRefreshAll false the view is told to do a partial refresh; the sync broadcast
     * passes true. Returns at once, without touching the view, when no user is logged in.
     */
    fun refreshData(needRefreshAll: Boolean = false) {
        val latestDataList =
            MeasuredDataStore.getLatest(UserModelManager.getCurrentUser()?.serverId ?: return)
        var reportData: ReportData? = null
        // Both values are captured by the subscriber below, so onError shows whatever has been
        // filled in before the failure, possibly a null report and an empty comparison.
        val compareData = CompareResultData()

        if (latestDataList.isNotEmpty()) {
            // Only the first entry of the latest list is used as the measurement to report.
            val model = latestDataList[0].toModel()
            deviceInfoLoader.fetchDeviceInfo(model.scaleName, model.internalModel).subscribe(object : DataSubscriber<DeviceInfoModel?>() {


                override fun onNext(deviceInfo: DeviceInfoModel?) {
                    super.onNext(deviceInfo)
                    if (deviceInfo != null) {
                        reportData = ReportData(model, deviceInfo, view.getContext())
                        latestMeasuredData = model
                        //获取上次数据对比
                        val compareDate = SettingsStore.getInstance().getLongFrom(
                            "key_measure_fragment_vs_timestamp_${UserModelManager.getCurrentUser()!!.serverId}",
                            0, true
                        )
                        // Looks up the stored measurement to compare against, using this report's
                        // date and the saved reference time.
                        measureData =
                            MeasuredDataStore.getCurrentMeasure(
                                UserModelManager.getCurrentUser()!!.serverId,
                                reportData!!.measuredData!!.getDate(), compareDate
                            )
                        if (measureData != null && reportData != null) {
                            compareData.setHasLastMd(true)
                            compareData.setLastData(measureData)
                            compareData.setLastDate(Date(measureData!!.timeStamp))
                            // Item 2 is this measurement's weight; the weight difference below is
                            // this minus last, so 70.5 now and 72.0 before gives -1.5.
                            compareData.setThisWeight(reportData!!.findItem(2).value)//本次的体重
                            compareData.setLastWeight(measureData!!.weight)
                            compareData.setWeightDif(compareData.getThisWeight() - compareData.getLastWeight())
                            // The body-fat difference is set only when the report has item 4;
                            // otherwise the comparison keeps its default for that field.
                            if (reportData!!.findItem(4) != null) {
                                compareData.setBodyFatDif(
                                    WeightConverter.roundOneDecimal(reportData!!.findItem(
                                        4).value - measureData!!.bodyFat)
                                )
                            }
                            // Item 3 is compared with the earlier measurement's bmi; each side is
                            // rounded before subtracting and the difference is rounded again.
                            compareData.setBmiDif(
                                WeightConverter.roundOneDecimal(
                                    WeightConverter.roundOneDecimal(reportData!!.findItem(
                                        3).value) - WeightConverter.roundOneDecimal(measureData!!.bmi)
                                )
                            )
                        } else {
                            // No earlier measurement was found, so the view shows the report
                            // without a comparison.
                            compareData.setHasLastMd(false)
                        }
                        DebugLog.logDebug("NewMeasurePresenter", "刷新一次")
                        view.showMeasureData(reportData, compareData, needRefreshAll)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    DebugLog.logDebug("NewMeasurePresenter", "刷新失败")
                    view.showMeasureData(reportData, compareData, needRefreshAll)
                }

            })
        } else {
            // With no stored measurement the view still gets a call, with a null report and an
            // empty comparison.
            view.showMeasureData(reportData, compareData, needRefreshAll)
        }

        // On the first refresh this runs right after the lookup is started, usually before it
        // returns, so the view gets an early call with the values as they stand and later a second
        // call with the full report.
        if (firstRefresh) {
            DebugLog.logDebug("NewMeasurePresenter", "最开始刷新")
            view.showMeasureData(reportData, compareData, needRefreshAll)
        }

    }

    /**
     * Holds the model from the last successful device lookup in refreshData.
     */
    private var latestMeasuredData: MeasuredDataModel? = null

    fun clearMeasureCache() {
        // Only delegates to UserOptionSync.uploadUserTerms; no state held by this presenter
        // changes.
        UserOptionSync.uploadUserTerms()
    }


    companion object {
        /**
         * getTag returns this same action string.
         */
        val newMeasureAction: String = "action_new_measure_data"
        fun getTag(): String {
            return newMeasureAction
        }
    }

    private fun syncUser() {
        // Does nothing when no user is logged in, which makes it safe to call from the
        // known-measurement broadcast.
        if (UserModelManager.getCurrentUser() != null)
            MeasuredDataSync.startSyncIfNeeded(view.getContext(), UserModelManager.getCurrentUser()!!.serverId)
    }

    fun updateUserBodyData(userId: Long, initialWeight: Float, initialBodyfat: Float) {
        val userEntity = userRepository.loadUserById(userId)
        // Zero means not given: a zero weight or body fat leaves the stored value unchanged, while
        // a non-zero one overwrites it.
        if (initialWeight != 0f)
            userEntity.initialWeight = initialWeight
        if (initialBodyfat != 0f)
            userEntity.initialBodyfat = initialBodyfat
        userRepository.updateUser(userEntity)
        // The in-memory current user is replaced only when the converter returns a model.
        userConverter.toUserModel(userEntity)?.also {
            UserModelManager.updateUser(it)
        }
        // The goal is sent to the server only when a local user exists, and it carries the given
        // weight and body fat in its targetMuscle and targetWater fields as passed, zeros
        // included.
        if (userRepository.hasLocalUser()) {
            val goalBean = UserGoalBean()
            goalBean.goalId = userId
            goalBean.targetMuscle = initialWeight
            goalBean.targetWater = initialBodyfat
            storageApi.setInitialGoal(goalBean).subscribe(object : DataSubscriber<UserModel?>() {

                override fun onNext(t: UserModel?) {
                    super.onNext(t)

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                }
            })
        }
    }

    /**
     * 上传WSP存储数据
     */
    fun uploadLocalMeasureRecords() {
        // Nothing is read or uploaded when there is no local user.
        if (!userRepository.hasLocalUser()) return

        val storageArray = StorageDataRepository.listAll()
        val storageList = arrayListOf<StorageBean>()
        for (storageData in storageArray) {
            val data = StorageBean()
            // Each stored record is copied field by field with non-null assertions, so a record
            // with a null heart rate, resistance, timestamp or weight throws before anything is
            // uploaded.
            data.heartRate = storageData.heartRate!!
            data.mac = storageData.mac
            data.resistance = storageData.resistance!!
            data.secResistance = storageData.secResistance!!
            data.timestamp = storageData.timestamp!!
            data.weight = storageData.weight!!
            storageList.add(data)
        }

        //有效的存在才上传
        if (storageList.isNotEmpty()) {
            // All records are sent together as one JSON array string.
            val uploadData = Gson().toJson(storageList)
            storageApi.uploadCachedMeasurements(uploadData).subscribe(object : DataSubscriber<JsonObject?>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    BleLogger.i("uploadStorageData", "上传WSP未知存储数据失败：$e")
                }

                override fun onNext(t: JsonObject?) {
                    // Local records are deleted only after a successful upload; on error they stay
                    // and are sent again on the next call.
                    StorageDataRepository.clearAll()
                }

            })
        }
    }

    /**
     * 上传目标设置需求
     *
     * @param userId 用户ID
     */
    fun uploadTargetIfNeeded(userId: Long, showBodyfat: Boolean, showMuscle: Boolean) {
        if (!userRepository.hasLocalUser()) return
        // The per-user flag, read from persistent storage with false as default, marks goal flags
        // that still need uploading; without it nothing is sent.
        if (preferences.getBooleanFrom(
                "key_target_need_upload$userId",
                false,
                true
            )
        ) {
            goalApi.updateGoalReachFlags(userId, showBodyfat, showMuscle).subscribe(object : DataSubscriber<JsonObject?>() {
                // Errors are ignored, leaving the flag set so the next call retries.
                override fun onError(e: Throwable?) {

                }

                override fun onNext(response: JsonObject?) {
                    if (response != null && response.has("status_code")) {
                        val statusCode = response.get("status_code").asString
                        // The flag is cleared only for this exact status code; any other code, or
                        // a response without status_code, keeps it set.
                        if (statusCode == "20000") {
                            preferences.editPersistent().putBoolean("key_target_need_upload$userId", false)
                                .commit()
                        }
                    }
                }
            })
        }
    }

}

/** The names this presenter was written with, for the members of its view and data classes. */
private fun ResultView.showLoading() = showEmpty2()
/**
 * Used for every context the presenter needs: starting activities, broadcasting and creating the
 * report.
 */
private fun ResultView.getContext() = ctx
private fun CompareResultData.setHasLastMd(value: Boolean) { hasLastMd = value }
private fun CompareResultData.setLastData(value: BodyMeasurement?) { lastData = value }
private fun CompareResultData.setLastDate(value: Date) { lastDate = value }
private fun CompareResultData.setThisWeight(value: Float) { thisWeight = value }
private fun CompareResultData.setLastWeight(value: Float) { lastWeight = value }
private fun CompareResultData.setWeightDif(value: Float) { weightDif = value }
private fun CompareResultData.setBodyFatDif(value: Float) { bodyFatDif = value }
private fun CompareResultData.setBmiDif(value: Float) { bmiDif = value }
/**
 * These two getters feed the weight difference computed in refreshData.
 */
private fun CompareResultData.getThisWeight() = thisWeight
private fun CompareResultData.getLastWeight() = lastWeight
