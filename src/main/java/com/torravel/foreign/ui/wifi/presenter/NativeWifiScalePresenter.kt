/*
 * Requests a sync of group members through UserApi and reports only the outcome to
 * NativeWifiScaleView. The reply content is never read: any emitted object counts as success, and
 * an error is logged and then shown as an upload error.
 */
package com.torravel.foreign.ui.wifi.presenter

import com.google.gson.JsonObject
import com.torravel.foreign.account.api.UserApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.ui.wifi.view.NativeWifiScaleView

class NativeWifiScalePresenter(view: NativeWifiScaleView) : BasePresenter<NativeWifiScaleView>(view) {
    private var repository = UserApi()

    fun loadUserList(model: TorraVelDeviceModel) {
        repository.syncGroupMembers()
            .subscribe(object : DataSubscriber<JsonObject>() {
                // super.onError runs first, then the error is logged and onUploadError is called
                // on the view.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    DebugLog.logError("NativeWifiScalePresenter", "请求用户列表数据出错", e)
                    view.onUploadError()
                }

                // onUploadSuccess runs once for each object the request emits.
                override fun onNext(result: JsonObject) {
                    view.onUploadSuccess()
                }
            })
    }
}
