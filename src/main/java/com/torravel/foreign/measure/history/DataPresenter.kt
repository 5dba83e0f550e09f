/*
 * Presenter for the history view; hasData forwards a user id to the data-layer MeasuredDataSync.
 */
package com.torravel.foreign.measure.history

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.data.query.MeasuredDataSync

class DataPresenter(view: DataView) : BasePresenter<DataView>(view) {

    fun hasData(userId: Long): Boolean {
        return MeasuredDataSync.hasData(userId)
    }
}
