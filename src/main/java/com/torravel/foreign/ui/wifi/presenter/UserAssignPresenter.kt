/*
 * Assigns a batch of unknown measurements to one user. onCreate shows the locally stored users,
 * and the view then calls assignUnknownData with the selected data and a user id. That method
 * joins the data ids into one string and sends it with the user id to
 * MeasuredDataSync.assignInvalidData. A ProgressSubscriber bound to the view reports success or
 * failure back to UserAssignView.
 */
package com.torravel.foreign.ui.wifi.presenter

import app.base.ui.ProgressSubscriber
import com.torravel.foreign.account.api.UserApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.ui.wifi.view.UserAssignView
import com.torravel.foreign.user.model.UserModel

class UserAssignPresenter(view: UserAssignView) : BasePresenter<UserAssignView>(view) {
    private val repository = UserApi()

    override fun onCreate() {
        view.showUserList(repository.getLocalUsers() as ArrayList<UserModel>)
    }

    fun assignUnknownData(assignList: List<UnKnownData>, userId: Long) {
        // assignList must not be empty, because assignList[0] throws on an empty list. The ids are
        // joined with commas, so ids 5, 8 and 9 give "5,8,9".
        var ids: String = assignList[0].dataId.toString()
        // With a single item the loop is skipped, so ids holds only that one id.
        if (assignList.size > 1) {
            // Index 0 is skipped because ids already starts with the first id.
            assignList.forEachIndexed { index, data ->
                if (index != 0) {
                    ids = "${ids},${data.dataId}"
                }
            }
        }

        // 调用 MeasuredDataSync 处理分配数据
        MeasuredDataSync.assignInvalidData(ids, userId).subscribe(object : ProgressSubscriber<Int>(view) {
            // This is not an override; it is reached only through onNext, and the count it
            // receives is not used.
            fun onSuccess(count: Int) {
                DebugLog.logDebug("he", ids + "数据成功分配" + userId)
                this@UserAssignPresenter.view.showAssignSuccess()
            }

            // The failure is shown on the view before it is logged with the joined ids and the
            // user id.
            override fun onError(e: Throwable) {
                super.onError(e)
                this@UserAssignPresenter.view.showAssignError()
                DebugLog.logDebug("he", ids + "分配失败" + userId)
            }

            // Each emitted count calls showAssignSuccess once.
            override fun onNext(num: Int) {
                onSuccess(num)
            }
        })
    }
}

/**
 * Private to this file; it reads UnKnownData.id so the join above can use the name dataId.
 */
private val UnKnownData.dataId get() = id
