/*
 * Receives the ordered feedback categories the presenter builds in onCreate.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter

interface FeedBackView : BasePresenter.PresenterView {
    fun showItems(list: List<FeedBackData>)
}
