package com.torravel.foreign.measure.view

import com.torravel.foreign.base.BasePresenter

interface MeasureMessageView : BasePresenter.PresenterView {
    /**
     * Shows a titled measurement message with the given type.
     */
    fun showMeasureMessage(title: String, message: String, type: Int)
}
