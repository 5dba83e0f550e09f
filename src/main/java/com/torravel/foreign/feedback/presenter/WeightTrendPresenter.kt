/*
 * Shows the three weight-trend choices, gain, loss and constant, in the view's list on create, all
 * built with both flags false, unlike the sound entries in MeasureSoundPresenter.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.view.MeasureSoundHistoryView
import com.torravel.foreign.system.model.MeasureSoundModel
import com.qnniu.masaru.R

class WeightTrendPresenter(view: MeasureSoundHistoryView) : BasePresenter<MeasureSoundHistoryView>(view) {
    override fun onCreate() {
        val list = ArrayList<MeasureSoundModel>()
        list.add(MeasureSoundModel(view.getContext().getString(R.string.weight_gain), false, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.weight_loss), false, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.weight_constant), false, false))

        view.showSoundList(list)
    }
}
