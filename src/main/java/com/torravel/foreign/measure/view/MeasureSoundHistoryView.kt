package com.torravel.foreign.measure.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.MeasureSoundModel

interface MeasureSoundHistoryView : BasePresenter.PresenterView {
    /**
     * Receives the full sound history to display.
     */
    fun showSoundHistory(data: ArrayList<MeasureSoundModel>)
}
