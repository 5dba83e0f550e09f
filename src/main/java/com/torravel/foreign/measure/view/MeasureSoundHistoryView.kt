/*
 * View contract for sound history. showSoundList defaults to showSoundHistory, so implementers
 * need only write the latter.
 */
package com.torravel.foreign.measure.view

import android.content.Context
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.MeasureSoundModel

interface MeasureSoundHistoryView : BasePresenter.PresenterView {
    fun getContext(): Context
    fun showSoundHistory(data: ArrayList<MeasureSoundModel>)

    fun showSoundList(data: ArrayList<MeasureSoundModel>) = showSoundHistory(data)
}
