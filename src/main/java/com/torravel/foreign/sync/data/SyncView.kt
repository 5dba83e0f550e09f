/*
 * Lets SyncPresenter hand its built list of rows to the screen that implements this interface.
 */
package com.torravel.foreign.sync.data

import com.torravel.foreign.base.BasePresenter

interface SyncView : BasePresenter.PresenterView {

    fun showItems(items: List<SyncData>)
}
