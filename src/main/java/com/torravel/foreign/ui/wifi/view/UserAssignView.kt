/*
 * Lists users to choose from, then shows whether assigning unknown data succeeded or failed.
 */
package com.torravel.foreign.ui.wifi.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.UserModel

interface UserAssignView : BasePresenter.PresenterView {
    fun showUserList(users: ArrayList<UserModel>)
    fun showAssignSuccess()
    fun showAssignError()
}
