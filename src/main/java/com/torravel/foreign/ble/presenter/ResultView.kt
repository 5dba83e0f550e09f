/*
 * Display contract for a measurement result screen: a named result, an empty state, report data
 * with a comparison and fat-split flag, and unknown data.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.compare.adapter.CompareResultData
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.report.ReportData

interface ResultView : BasePresenter.PresenterView {
    fun showResult(name: String?, userGroupString: String?)
    fun showEmpty2()
    fun showMeasureData(
        reportData: ReportData?,
        comparePreviousData: CompareResultData,
        isSplitFat: Boolean
    )

    fun showUnknownData(showUnknownToast: Boolean, unKnownData: ArrayList<UnKnownData>)
}
