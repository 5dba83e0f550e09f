/*
 * View contract that receives a user's avatar, email, account name and numeric gender.
 */
package com.torravel.foreign.message.presenter2

import com.torravel.foreign.base.BasePresenter

interface AccountInfoView : BasePresenter.PresenterView {
    fun showAccountInfo(avatar: String, email: String, accountName: String, gender: Int)
}
