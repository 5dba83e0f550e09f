/*
 * View contract for the settings screen, which receives the built row list.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.SystemModel

interface SystemView :BasePresenter.PresenterView{
    fun showItems(items:List<SystemModel>)
}
