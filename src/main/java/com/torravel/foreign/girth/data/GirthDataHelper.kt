/*
 * Keeps girth records, girth goals and a custom girth in step between the local GirthRepository
 * and the server. Each public entry point first returns early unless the session has a local user.
 * It then either reads local data to upload or requests server data. The request is handed to a
 * private DataSubscriber, which writes the result back through GirthRepository, updates per-user
 * SettingsStore keys and, for downloads, sends a local broadcast. syncGirths and syncGirthGoals
 * choose between uploading and downloading for a single call.
 */
package com.torravel.foreign.girth.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.girth.GirthGoal
import com.torravel.foreign.domain.girth.GirthRecord
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.girth.mapper.GirthMapper
import com.torravel.foreign.girth.model.OnDownloadGirthGoalModel
import com.torravel.foreign.girth.model.OnDownloadGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthGoalModel
import com.torravel.foreign.girth.model.OnUploadGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthResultModel
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.web.JsonHelper

object GirthDataHelper {

    private const val TAG = "GirthMeasuredDataHelper"

    @JvmField
    val instance = this

    /**
     * The UserRepository is created on the first read of session and reused after that.
     */
    private val sessionLazy = lazy { UserRepository() }
    private val session get() = sessionLazy.value

    /**
     * 上传自定义围度（名字从偏好里读取）
     */
    fun createCustomGirth(userId: Long) {
        if (!session.hasLocalUser()) return
        // The upload flag is keyed by user id and is only set in CustomGirthObserver.onNext, so
        // once a create succeeds, later calls for that user return here.
        if (SettingsStore.getInstance().getBooleanFrom("sp_custom_girth_has_upload" + userId, false, true))
            return
        val customGirthName = SettingsStore.getInstance().getStringFrom("sp_custom_girth_name" + userId, "", true)
        GirthRepository.createCustomGirth(customGirthName, userId).subscribe(CustomGirthObserver(userId))
    }

    private class CustomGirthObserver(private val userId: Long) : DataSubscriber<JsonObject>() {

        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logDebug(TAG, "创建自定义围度失败------" + e?.localizedMessage)
        }

        override fun onNext(t: JsonObject?) {
            super.onNext(t)
            // The flag is written only on success, so after a failed create the next call tries
            // again; commit writes synchronously.
            SettingsStore.getInstance().editPersistent().putBoolean("sp_custom_girth_has_upload" + userId, true).commit()
            DebugLog.logDebug(TAG, "创建自定义围度成功")
        }
    }

    /**
     * 下载围度记录
     */
    fun downloadGirthRecords(userId: Long, context: Context) {
        if(!session.hasLocalUser()) return
        GirthRepository.downloadGirths(userId).subscribe(GirthRecordDownloadObserver(userId, context))
    }

    private class GirthRecordDownloadObserver(private val userId: Long,
                                              private val context: Context) : DataSubscriber<OnDownloadGirthModel>() {
        override fun onNext(t: OnDownloadGirthModel?) {
            super.onNext(t)
            DebugLog.logDebug(TAG, "拉取体围记录成功")
            t?.let {
                // Server-side deletions are applied locally first, then each downloaded girth is
                // mapped to a record and stored through saveGirthIfNew.
                it.deletedGirthIds.forEach { girthId ->
                    GirthRepository.deleteGirthByGirthId(girthId)
                }
                it.girths.forEach { girthModel ->
                    val girthRecord = GirthMapper.recordFromModel(girthModel)
                    GirthRepository.saveGirthIfNew(girthRecord)
                }
                // The server's lastUpdatedAt is stored per user, and listeners are then notified.
                // If the response is null, neither step happens.
                SettingsStore.getInstance().editPersistent().putLong("girth_last_updated_at" + userId, it.lastUpdatedAt).commit()
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_girth_data_update"))
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logDebug(TAG, "拉取体围记录失败-----" + e?.localizedMessage)
        }
    }

    /**
     * 下载围度目标
     */
    fun downloadGirthGoals(userId: Long, context: Context) {
        if(!session.hasLocalUser()) return
        GirthRepository.downloadGirthGoals(userId).subscribe(GirthGoalDownloadObserver(context))
    }

    private class GirthGoalDownloadObserver(private val context: Context) : DataSubscriber<OnDownloadGirthGoalModel>() {
        override fun onNext(t: OnDownloadGirthGoalModel?) {
            super.onNext(t)
            DebugLog.logDebug(TAG, "拉取围度目标记录成功")
            t?.let {
                it.girthGoals.forEach {
                    val localGoal = GirthRepository.findGirthGoal(it.userId, it.girthType)
                    // The downloaded goal replaces the local one only when there is no local goal
                    // or the download is newer. For example, a local setupGoalAt of 100 against a
                    // downloaded 200 saves the download, while a downloaded 100 or less keeps the
                    // local goal.
                    if (localGoal == null || localGoal.setupGoalAt < it.setupGoalAt)
                        GirthRepository.saveGirthGoal(GirthMapper.goalFromDownload(it))
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_girth_goal_data_update"))
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logDebug(TAG, "拉取围度目标记录失败------" + e?.localizedMessage)
        }
    }

    /**
     * 上传已完成的目标
     */
    fun uploadFinishedGoals(): Boolean {
        if(!session.hasLocalUser()) return false
        // This method takes no user id, so it uses the current user's serverId, and it returns
        // false when there is no current user.
        val currentUser = UserModelManager.getCurrentUser()
        if (currentUser != null) {
            // An empty list returns false, which lets syncGirthGoals fall through to a download.
            val unsyncs = GirthRepository.listActiveGirthGoals(currentUser.serverId)
            if (unsyncs.isEmpty())
                return false

            val uploadModels = mutableListOf<OnUploadGirthGoalModel>()
            unsyncs.forEach {
                val model = OnUploadGirthGoalModel()
                model.user_id = it.userId
                model.girth_type = it.girthType
                model.finish_goal_at = it.finishGoalAt
                model.finish_value = it.finishValue
                model.finish_unit = it.finishUnit
                uploadModels.add(model)
            }
            // All goals go out in one JSON request. The same goal list is passed to the observer
            // so it can mark each one after success.
            GirthRepository.finishGirthGoal(JsonHelper.toJson(uploadModels))
                    .subscribe(GoalUploadObserver(unsyncs))
            // True means a request was started, not that it succeeded.
            return true
        }

        return false
    }

    /**
     * 上传体围记录
     */
    fun uploadGirths(userId: Long): Boolean {
        if(!session.hasLocalUser()) return false

        // Records are mapped in list order, and that order matters: GirthUploadObserver pairs the
        // returned ids with these records by index.
        val unsynced = GirthRepository.listUnsyncedGirths(userId)
        if (unsynced.isEmpty())
            return false
        val models = mutableListOf<OnUploadGirthModel>()
        for (entity in unsynced) {
            models.add(GirthMapper.uploadModelFromRecord(entity))
        }
        GirthRepository.uploadGirths(models).subscribe(GirthUploadObserver(unsynced))
        return true
    }

    /**
     * 有记录要上传时只上传，否则拉取记录
     */
    fun syncGirths(userId: Long, context: Context) {
        // Uploading takes priority. When there are unsynced records, this call skips the download,
        // so fresh server data arrives only on a later call that has nothing to upload.
        val hasUpload = uploadGirths(userId)
        if (hasUpload)
            return

        downloadGirthRecords(userId, context)
    }

    /**
     * 有目标要上传时只上传，否则拉取目标
     */
    fun syncGirthGoals(userId: Long, context: Context) {
        // Works like syncGirths: a started goal upload means no goal download happens in this
        // call.
        val hasUpload = uploadFinishedGoals()
        if (hasUpload)
            return

        downloadGirthGoals(userId, context)
    }

    private class GirthUploadObserver(private val records:List<GirthRecord>) : DataSubscriber<OnUploadGirthResultModel>() {
        override fun onNext(t: OnUploadGirthResultModel?) {
            super.onNext(t)
            DebugLog.logDebug(TAG, "上传体围记录成功")
            t?.let {
                // Ids are matched by position, so records[0] receives girthIds[0] and is then
                // saved with girthFlag set to 1. When girthIds is null, no record is changed.
                it.girthIds?.run {
                    records.forEachIndexed { index, girthInfo ->
                        girthInfo.girthId = get(index)
                        girthInfo.girthFlag = 1
                        GirthRepository.saveGirth(girthInfo)
                    }
                }
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logDebug(TAG, "上传体围记录失败----" + e?.localizedMessage)
        }
    }

    private class GoalUploadObserver(private val goals: List<GirthGoal>) : DataSubscriber<JsonObject>() {
        override fun onNext(t: JsonObject?) {
            super.onNext(t)
            DebugLog.logDebug(TAG, "上传围度已完成目标成功")
            // On success each uploaded goal is saved with status 1. On error the goals are left
            // unchanged locally.
            for (g in goals) {
                g.status = 1
                GirthRepository.saveGirthGoal(g)
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logDebug(TAG, "上传围度已完成目标失败-------" + e?.localizedMessage)
        }
    }
}
