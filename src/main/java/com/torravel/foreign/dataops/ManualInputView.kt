/*
 * Callbacks ManualInputPresenter uses to report a rejected duplicate time or a measurement that
 * was sent.
 */
package com.torravel.foreign.dataops

import com.torravel.foreign.base.BasePresenter

interface ManualInputView : BasePresenter.PresenterView {
    fun showDuplicateError()
    fun onMeasureSaved()
}
