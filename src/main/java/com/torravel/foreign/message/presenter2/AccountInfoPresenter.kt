/*
 * Fetches a user's profile through MessageApi.getMessage and passes the email, account name,
 * avatar and numeric gender from the JSON reply to the view's showAccountInfo.
 */
package com.torravel.foreign.message.presenter2

import com.google.gson.JsonObject
import com.torravel.foreign.account.api.MessageApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber

/**
 * 得到用户的个人信息
 */
class AccountInfoPresenter(accountInfoView: AccountInfoView) : BasePresenter<AccountInfoView>(accountInfoView) {

    /**
     * The API client is built on first use, so constructing the presenter creates no MessageApi.
     */
    private val apiServiceProvider = lazy { MessageApi() }
    private val apiService: MessageApi
        get() = apiServiceProvider.value

    fun loadAccountInfo(feedId: String) {
        apiService.getMessage(feedId).subscribe(object : DataSubscriber<JsonObject>() {

            override fun onNext(data: JsonObject) {
                // The reply must carry all four keys, and gender is read as an int.
                val email = data["email"].asString
                val accountName = data["account_name"].asString
                val avatar = data["avatar"].asString
                val gender = data["gender"].asInt
                view.showAccountInfo(avatar, email, accountName, gender)

            }
        })
    }
}
