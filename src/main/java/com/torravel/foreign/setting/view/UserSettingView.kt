/*
 * Reports whether saving the user's notification setting succeeded or failed.
 */
package com.torravel.foreign.setting.view

import com.torravel.foreign.base.BasePresenter

interface UserSettingView : BasePresenter.PresenterView {

    fun showError()

    fun showSuccess()
}
