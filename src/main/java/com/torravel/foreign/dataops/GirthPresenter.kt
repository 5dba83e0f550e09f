/*
 * Saves one set of girth measurements for the current user and announces the change. saveGirthData
 * maps the values into a record tagged 1 for inch or 0 otherwise and stores it. It then uploads
 * girths for the current user, sends a local broadcast, and finally notifies the view.
 */
package com.torravel.foreign.dataops

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.girth.data.GirthDataHelper
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.girth.mapper.GirthMapper
import com.torravel.foreign.user.model.UserModelManager

class GirthPresenter(view: GirthView) : BasePresenter<GirthView>(view) {

    fun saveGirthData(girthValues: Array<Float?>) {
        val needInch = WeightUnitUtils.isHeightInch
        val girthRecord = GirthMapper.createRecordFromValues(girthValues, if (needInch) 1 else 0)
        GirthRepository.saveGirth(girthRecord)
        // Requires a current user; without one the !! throws after the record has already been
        // stored.
        GirthDataHelper.instance.uploadGirths(UserModelManager.getCurrentUser()!!.serverId)
        LocalBroadcastManager.getInstance(view.ctx).sendBroadcast(
            Intent("broadcast_girth_data_update")
        )
        view.onGirthSaved()
    }
}
