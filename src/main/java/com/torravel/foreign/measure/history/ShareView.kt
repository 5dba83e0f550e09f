/*
 * A view contract the presenter calls to show loaded records and report finished deletions.
 */
package com.torravel.foreign.measure.history

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.g.measure.MeasureRecord

interface ShareView : BasePresenter.ActivityPresenterView {
    fun showRecords(records: List<MeasureRecord>)
    fun onSaveDone(isGirth: Boolean)
}
