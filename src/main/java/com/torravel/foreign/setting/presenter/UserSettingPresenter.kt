/*
 * Sends the notification preference to the server. On a 20000 status it copies the value into both
 * the in-memory current user and the stored user record, then reports success. Any failure, error
 * status or missing current user ends in showError.
 */
package com.torravel.foreign.setting.presenter

import app.base.ui.ProgressSubscriber
import com.google.gson.JsonObject
import com.torravel.foreign.account.api.UserApiFacade
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.setting.view.UserSettingView
import com.torravel.foreign.user.model.UserModelManager

class UserSettingPresenter(view: UserSettingView) : BasePresenter<UserSettingView>(view) {

    private val service: UserApiFacade by lazy { UserApiFacade() }

    fun updateUserSetting(allowNotificationFlag: Int) {
        val subscriber = object : ProgressSubscriber<JsonObject>(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                // Logs the failure through the Bluetooth debug channel before telling the view.
                DebugLog.logBle("${javaClass.simpleName}", "updateUserSetting 失败："+e)
                view.showError()
            }

            override fun onNext(jsonObject: JsonObject) {
                // status_code is read as an integer here, unlike the string compare in
                // AccountDeletePresenter.
                val statusCode = jsonObject.get("status_code").asInt
                if (statusCode == 20000) {
                    val user = UserModelManager.getCurrentUser()
                    if (user != null) {
                        val userId = user.serverId
                        user.allowNotificationFlag = allowNotificationFlag
                        // The stored record is looked up by the current user's serverId and
                        // rewritten whole with the new flag.
                        val repository = UserRepository()
                        val info = repository.loadUserById(userId)
                        info.allowNotificationFlag = allowNotificationFlag
                        repository.updateUser(info)
                        view.showSuccess()
                    } else {
                        view.showError()
                    }
                } else {
                    view.showError()
                }
            }
        }
        service.updateUserSetting(allowNotificationFlag)
            .subscribe(subscriber)
    }
}
