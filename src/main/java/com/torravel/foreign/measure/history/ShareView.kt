package com.torravel.foreign.measure.history

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.g.measure.MeasureRecord

interface ShareView : BasePresenter.ActivityPresenterView {
    /**
     * Accepts a null list.
     */
    fun showRecords(records: List<out MeasureRecord>?)
    /**
     * isGirth tells which record kind finished.
     */
    fun onSaveDone(isGirth: Boolean)
}
