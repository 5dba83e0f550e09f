/*
 * View contract for the user list, where searchPattern supplies the filter that every
 * broadcast-driven and sync-driven reload reuses.
 */
package com.torravel.foreign.user.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.UserModel

interface UserListView : BasePresenter.ActivityPresenterView {
    val searchPattern: String
    fun showUsers(users: List<UserModel>)
    fun setNewMessageFlag(isNewMessage: Boolean, count: Int)
    fun onThemeColorChanged()
    fun setReplyFlag(isReply: Boolean)
}
