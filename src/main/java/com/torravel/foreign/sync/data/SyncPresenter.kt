/*
 * When the presenter is created, it builds two sync rows whose names come from the fit_bit and
 * google_fit string resources. Both rows start closed, and the presenter passes the list to the
 * view.
 */
package com.torravel.foreign.sync.data

import com.torravel.foreign.base.BasePresenter
import com.qnniu.masaru.R

class SyncPresenter(view: SyncView) : BasePresenter<SyncView>(view) {

    override fun onCreate() {
        val data = ArrayList<SyncData>()
        // The order in which rows are added here is the order passed to showItems.
        data.add(createItem(view.ctx.resources.getString(R.string.fit_bit), false))
        data.add(createItem(view.ctx.resources.getString(R.string.google_fit), false))
        view.showItems(data)
    }

    fun createItem(name: String, open: Boolean): SyncData {
        return SyncData(name, open)
    }
}
