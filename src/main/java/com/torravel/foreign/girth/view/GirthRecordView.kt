/*
 * Declares the callbacks a presenter uses to drive a girth-recording screen: dialog visibility,
 * battery and weight display, binding report data and navigation, with enabled state exposed as an
 * RxJava Observable.
 */
package com.torravel.foreign.girth.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.report.ReportData
import rx.Observable

interface GirthRecordView: BasePresenter.PresenterView {

    fun onDialogDismiss()
    fun onDialogShow()
    fun getPresenterModel(): ReportData?
    fun onRecord()
    fun hide()
    fun showBattery(resId: Int)
    fun setWeight(weightF: Float)
    fun reset()
    fun onBleOpened()
    fun bindData(data: ReportData)
    fun onBack()
    fun observeEnabled(): Observable<Boolean>
    fun refresh()
    fun onFinish()
    fun showEmpty()
    fun showMessage(s: String)
    fun hideLoading()

}
