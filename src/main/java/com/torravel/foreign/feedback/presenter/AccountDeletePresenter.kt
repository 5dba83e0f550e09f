/*
 * Asks the account service to delete the account and tells the view only when the reply reports
 * success; the view gets no callback on errors or on other status codes.
 */
package com.torravel.foreign.feedback.presenter

import com.google.gson.JsonObject
import com.torravel.foreign.account.api.AccountApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber

class AccountDeletePresenter(view: AccountDeleteView) : BasePresenter<AccountDeleteView>(view) {

    private val service: AccountApi by lazy { AccountApi() }

    fun deleteAccount() {
        val call = service.deleteAccount()
        call.subscribe(object : DataSubscriber<JsonObject>() {
            override fun onError(err: Throwable) {
                super.onError(err)
            }

            override fun onNext(result: JsonObject?) {
                super.onNext(result)
                if (result != null) {
                    // Success means the status_code string 20000; any other code, or a null reply,
                    // leaves the view untouched.
                    if (result.get("status_code").asString.equals("20000", ignoreCase = true)) {
                        view.onAccountDeleted()
                    }
                }
            }
        })
    }
}
