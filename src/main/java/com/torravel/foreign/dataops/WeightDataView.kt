/*
 * Success callbacks that WeightDataPresenter calls after a delete or an assign request completes.
 */
package com.torravel.foreign.dataops

import com.torravel.foreign.base.BasePresenter

interface WeightDataView:BasePresenter.PresenterView,BasePresenter.ActivityPresenterView{
    fun onDeleteSuccess()
    fun onAssignSuccess()

}
