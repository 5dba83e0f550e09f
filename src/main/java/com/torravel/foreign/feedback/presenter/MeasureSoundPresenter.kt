/*
 * Fills the view's sound list with fixed localized entries on create, and maps numeric
 * weight-trend flags to their localized labels.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.view.MeasureSoundListView
import com.torravel.foreign.system.model.MeasureSoundModel
import com.qnniu.masaru.R

class MeasureSoundPresenter(view: MeasureSoundListView) : BasePresenter<MeasureSoundListView>(view) {
    override fun onCreate() {
        // Eight entries, seven numbered sounds followed by the mute option, all built with the
        // same true and false flags.
        val list = ArrayList<MeasureSoundModel>()
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound1), true, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound2), true, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound3), true, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound4), true, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound5), true, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound6), true, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound7), true, false))
        list.add(MeasureSoundModel(view.getContext().getString(R.string.measure_sound_mute), true, false))

        view.showSoundList(list)
    }

    /**
     * Flags 0, 1 and 2 give gain, loss and constant, the same order WeightTrendPresenter lists
     * them in; any other value, such as 5 or -1, falls back to the gain text.
     */
    fun getTrendText(flag: Int): String {
        return when (flag) {
            0 -> view.getContext().getString(R.string.weight_gain)
            1 -> view.getContext().getString(R.string.weight_loss)
            2 -> view.getContext().getString(R.string.weight_constant)
            else -> view.getContext().getString(R.string.weight_gain)
        }
    }
}
