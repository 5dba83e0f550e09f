package com.torravel.foreign.scale.presenter.impl

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.view.MeasureBaseView

/**
 * Presenter of the BLE detection screen; it follows the screen's lifecycle through BasePresenter.
 */
class FeedbackPresenter(view: MeasureBaseView) : BasePresenter<MeasureBaseView>(view)
