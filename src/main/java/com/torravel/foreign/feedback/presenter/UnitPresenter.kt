/*
 * Builds the weight and height unit lists for the view and saves the unit the user picks. onCreate
 * and loadHeightUnits each build a new UnitData list from WeightUnitUtils and pass it through
 * showUnits. The save methods write the choice to persistent settings first and then announce it
 * by local broadcast.
 */
package com.torravel.foreign.feedback.presenter

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.domain.prefs.SettingsStore
import com.qnniu.masaru.R
import java.util.ArrayList

class UnitPresenter(view: UnitView) :BasePresenter<UnitView>(view){

    override fun onCreate() {
        val items=ArrayList<UnitData>()
        // Stored weight unit codes 1 to 4 map to kg, lb, st and st plus lb, in that order. Any
        // value outside 1 to 4 leaves every row unselected.
        items.add(createItem(view.ctx.resources.getString(R.string.system_weight_kg),WeightUnitUtils.weightUnit==1))
        items.add(createItem(view.ctx.resources.getString(R.string.system_weight_lb),WeightUnitUtils.weightUnit==2))
        items.add(createItem(view.ctx.resources.getString(R.string.system_weight_st),WeightUnitUtils.weightUnit==3))
        items.add(createItem(view.ctx.resources.getString(R.string.system_weight_st)+" + "+
                view.ctx.resources.getString(R.string.system_weight_lb), WeightUnitUtils.weightUnit == 4))
        view.showUnits(items)
    }

    fun createItem(name:String,choose:Boolean):UnitData=UnitData(name, choose)

    fun loadHeightUnits(){
        val items=ArrayList<UnitData>()
        val isInch=WeightUnitUtils.isHeightInch
        items.add(createItem(view.ctx.resources.getString(R.string.system_unit_switch_height_names_cm),!isInch))
        items.add(createItem(view.ctx.resources.getString(R.string.system_unit_switch_height_names_inch),isInch))
        view.showUnits(items)
    }

    fun saveHeightUnit(unit:String){
        // commit is synchronous, so the new value is already stored when broadcast receivers read
        // it. saveWeightUnit keeps the same write-then-broadcast order.
        SettingsStore.getInstance().editPersistent()
                .putString("unit_height",unit)
                .commit()
        LocalBroadcastManager.getInstance(view.ctx)
                .sendBroadcast(Intent("action_height_unit"))
    }

    fun saveWeightUnit(unit:Int){
        SettingsStore.getInstance().editPersistent()
                .putInt("unit_weight",unit)
                .commit()
        LocalBroadcastManager.getInstance(view.ctx)
                .sendBroadcast(Intent("action_weight_unit"))
    }

}
