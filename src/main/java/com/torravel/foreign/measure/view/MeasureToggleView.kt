package com.torravel.foreign.measure.view

import com.torravel.foreign.base.view.ActivityView

interface MeasureToggleView : ActivityView {
    /**
     * true means sound is on; false means it is off.
     */
    fun setSoundOn(isOn: Boolean)
}
