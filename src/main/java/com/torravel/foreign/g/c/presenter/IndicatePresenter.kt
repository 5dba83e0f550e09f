/*
 * Saves a user-entered remark on a measurement record and tells the view when it is done. With a
 * local user and a positive serverId, the remark is first sent through AccountApi. Only when that
 * call succeeds is the local record, found by server id, updated and the view notified. In every
 * other case the record found by its measurement timestamp is updated locally and the view is
 * notified straight away.
 */
package com.torravel.foreign.g.c.presenter

import app.base.ui.ProgressSubscriber
import com.google.gson.JsonObject
import com.torravel.foreign.account.api.AccountApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.g.c.view.IndicateView

/**
 * 修改备注的presenter
 */

class IndicatePresenter(private val mView: IndicateView) : BasePresenter<IndicateView>(mView) {

    private val service by lazy { AccountApi() }
    private val store by lazy { UserRepository() }

    /**
     * A serverId of 0 or less takes the local-only path; measureTimeStamp is used as the record id
     * for getById. onRemarkSaved fires even when no local record matches.
     */
    fun saveRemark(serverId: Long, measureTimeStamp: Long, remark: String) {
        if (store.hasLocalUser()) {
            if (serverId > 0) {
                service.updateMeasurementRemark(serverId.toString(), remark)
                        .subscribe(object : ProgressSubscriber<JsonObject>(mView.context) {
                            override fun onNext(t: JsonObject) {
                                super.onNext(t)
                                DebugLog.logDebug("IndicatePresenter", "上传测量数据备注成功")
                                // The local copy is looked up by server id here, not by timestamp,
                                // and is left alone if none is found.
                                MeasuredDataSync.getByServerId(serverId)?.let {
                                    it.remark = remark
                                    MeasuredDataSync.saveRecord(it)
                                }
                                indicateView.onRemarkSaved()
                            }

                            // On failure the local record keeps its old remark and onRemarkSaved
                            // is never called.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                DebugLog.logDebug("IndicatePresenter", "上传测量数据备注失败----${e.localizedMessage}")
                            }
                        })
            } else {
                MeasuredDataSync.getById(measureTimeStamp)?.let {
                    it.remark = remark
                    MeasuredDataSync.saveRecord(it)
                }
                mView.onRemarkSaved()
            }
        } else {
            MeasuredDataSync.getById(measureTimeStamp)?.let {
                it.remark = remark
                MeasuredDataSync.saveRecord(it)
            }
            mView.onRemarkSaved()
        }
    }

    val indicateView: IndicateView get() = mView

}

/**
 * Private extension that exposes the view's ctx as context, so the ProgressSubscriber can be built
 * from the view.
 */
private val IndicateView.context get() = ctx
