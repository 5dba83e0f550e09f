/*
 * View contract that shows a measure message with a title, text and type; getContext3 defaults to
 * ctx.
 */
package com.torravel.foreign.measure.view

import android.content.Context
import com.torravel.foreign.base.BasePresenter

interface MeasureMessageView : BasePresenter.PresenterView {
    fun getContext3(): Context = ctx

    fun showMeasureMessage(title: String, message: String, type: Int)
}
