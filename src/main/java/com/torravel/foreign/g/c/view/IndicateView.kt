/*
 * Callback contract that IndicatePresenter uses to report a saved remark.
 */
package com.torravel.foreign.g.c.view

import com.torravel.foreign.base.BasePresenter

/**
 * 修改备注的view
 */

interface IndicateView: BasePresenter.PresenterView {

    fun onRemarkSaved()

}
