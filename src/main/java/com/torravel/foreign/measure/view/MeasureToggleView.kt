package com.torravel.foreign.measure.view

import com.torravel.foreign.base.view.ActivityView

interface MeasureToggleView : ActivityView {
    /**
     * true shows the new-version marker; false hides it.
     */
    fun showNewVersion(hasNewVersion: Boolean)
}
