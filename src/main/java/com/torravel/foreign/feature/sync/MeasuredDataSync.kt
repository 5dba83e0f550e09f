/*
 * Runs repeated history sync passes for one user. startSyncIfNeeded stores the context, then
 * starts a pass only for a nonzero user who is not already marked in syncSubject, and only while a
 * local user exists. Each pass uploads offline records if there are any, and otherwise requests a
 * sync. The result is observed on the main thread. While data remains, the next pass is started
 * and ACTION_UPDATE is broadcast. When nothing remains it broadcasts ACTION_UPDATE_ALL, and on
 * error ACTION_UPDATE_ERROR. Each local broadcast carries the user id under "key_user_id".
 */
package com.torravel.foreign.feature.sync

import androidx.collection.LongSparseArray
import android.content.Context
import android.content.Intent
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.measure.dao.MeasuredDataListResult
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.debug.DebugLog

/**
 * 历史数据同步类
 */
object MeasuredDataSync {
    /**
     * Set on every startSyncIfNeeded call and read by broadcast; the last caller's context is the
     * one used.
     */
    lateinit var context: Context

    /**
     * Keyed by user id. A true value means a pass is running or chained, and absence means idle;
     * get on an absent key yields null, which the check treats as not syncing.
     */
    val syncSubject = LongSparseArray<Boolean>()

    /**
     * Created on first access.
     */
    private val store by lazy { UserRepository() }

    @JvmStatic
    @get:JvmName("getActionUpdate")
    val ACTION_UPDATE = "action_measured_data_update"

    @JvmStatic
    @get:JvmName("getActionUpdateAll")
    val ACTION_UPDATE_ALL = "action_measured_data_update_all"

    @JvmStatic
    @get:JvmName("getActionUpdateError")
    val ACTION_UPDATE_ERROR = "action_measured_data_update_error"

    @JvmStatic
    fun startSyncIfNeeded(context: Context, userId: Long) {
        // Must be assigned before any pass can broadcast, so it comes before the guard.
        MeasuredDataSync.context = context
        //只同步本地已存在的用户
        if (userId != 0L && (syncSubject.get(userId) != true) && store.hasLocalUser()) {
            fetchAndSync(userId)
        }
    }

    /**
     * The query-layer object shares this object's simple name, hence the fully qualified calls.
     * Each later pass starts from the previous pass's onNext.
     */
    private fun fetchAndSync(userId: Long) {
        // Marked before the request so overlapping calls are skipped; remove clears it on error or
        // on completion of the last pass.
        syncSubject.put(userId, true)
        //先同步离线数据
        val offlineData = com.torravel.foreign.data.query.MeasuredDataSync.getOfflineData()
        (if (offlineData.isNotEmpty())
            com.torravel.foreign.data.query.MeasuredDataSync.uploadMeasuredData(userId, offlineData)
        else com.torravel.foreign.data.query.MeasuredDataSync.synchronize(userId))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : DataSubscriber<MeasuredDataListResult>() {
                    // Set when this pass starts the next one, which then keeps the user marked.
                    private var passedOn = false

                    override fun onNext(t: MeasuredDataListResult) {
                        super.onNext(t)
                        //如果还[有数据]没同步完 就请求直到同步完成
                        if (t.previousFlag == 1 || com.torravel.foreign.data.query.MeasuredDataSync.countOffline() > 0) {
                            DebugLog.logDebug("hdr", "数据没有同步完,继续同步")
                            // If the local user is gone no new pass starts, passedOn stays false,
                            // and onCompleted clears the mark.
                            if (store.hasLocalUser()) {
                                passedOn = true
                                fetchAndSync(userId)
                            }
                            // Sent whether or not a next pass was started.
                            this.broadcast(ACTION_UPDATE)
                        } else {//数据已同步完
                            DebugLog.logDebug("hdr", "数据同步完成")
                            this.broadcast(ACTION_UPDATE_ALL)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Clearing the mark lets a later startSyncIfNeeded retry this user.
                        syncSubject.remove(userId)
                        DebugLog.logBle(e.toString())
                        this.broadcast(ACTION_UPDATE_ERROR)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        // The chained pass has already put true again, so skipping remove keeps
                        // the user marked across passes.
                        if (!passedOn) syncSubject.remove(userId)
                    }

                    // Every broadcast uses the stored context and the user id captured by this
                    // pass.
                    private fun broadcast(action: String) {
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(MeasuredDataSync.context).sendBroadcast(Intent(action).putExtra("key_user_id", userId))

                    }
                })
    }
}
