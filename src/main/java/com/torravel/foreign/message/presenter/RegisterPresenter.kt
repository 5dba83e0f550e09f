/*
 * Checks an email with the user service before registration. On success it opens RegisterActivity
 * with the email, password and type; a failed check shows the server's message as a toast.
 */
package com.torravel.foreign.message.presenter

import android.accounts.NetworkErrorException
import app.base.ui.ApiResult
import app.base.ui.ProgressSubscriber
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.api.UserDataApi
import com.torravel.foreign.notification.view.BaseNotificationView
import com.torravel.foreign.user.view.activity.RegisterActivity
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R
import java.net.UnknownHostException

class RegisterPresenter(view: BaseNotificationView) : BasePresenter<BaseNotificationView>(view) {
    private val userService by lazy {
        UserDataApi
    }
    fun register(emailStr: String, passStr: String, type: Int) {
        userService.validateUser(emailStr,null).subscribe(object : ProgressSubscriber<ApiResult>(view.ctx) {
            override fun onNext(status: ApiResult) {
                if (status.isSuccess()) {
                    view.ctx.startActivity(RegisterActivity.newIntentWithSellFlag(view.ctx, emailStr, passStr, type))
                } else {
                    ToastUtil.showToast(view.ctx, status.message)
                }
            }
            override fun onError(e: Throwable) {
                super.onError(e)
                // The base handler runs first. Only host lookup and network errors add the bad
                // network toast; other errors get nothing more here.
                if (e is UnknownHostException || e is android.accounts.NetworkErrorException) {
                    ToastUtil.showToast(view.ctx, view.ctx.getString(R.string.bad_network))
                }
            }
        })
    }
}
