/*
 * View contract that receives a weight or height unit list to display.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter

interface UnitView :BasePresenter.PresenterView{
    fun showUnits(units:List<UnitData>)
}
