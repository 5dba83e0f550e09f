package com.torravel.foreign.measure.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.MeasureSoundModel

interface MeasureSoundListView : BasePresenter.PresenterView {
    /**
     * Receives the full list of sounds to display.
     */
    fun showSoundList(data: ArrayList<MeasureSoundModel>)
}
