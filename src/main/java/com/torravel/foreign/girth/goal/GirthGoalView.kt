/*
 * Callbacks reporting a saved goal, an unchanged goal, or missing records.
 */
package com.torravel.foreign.girth.goal

import com.torravel.foreign.base.BasePresenter

interface GirthGoalView : BasePresenter.PresenterView {

    fun onGoalSaved()

    fun showSameGoalError()

    fun showNoGirthData()

}
