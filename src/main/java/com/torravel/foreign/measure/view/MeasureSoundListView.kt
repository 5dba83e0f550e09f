/*
 * View contract that supplies a Context and displays a list of measure sound models.
 */
package com.torravel.foreign.measure.view

import android.content.Context
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.MeasureSoundModel

interface MeasureSoundListView : BasePresenter.PresenterView {
    fun getContext(): Context
    fun showSoundList(data: ArrayList<MeasureSoundModel>)
}
