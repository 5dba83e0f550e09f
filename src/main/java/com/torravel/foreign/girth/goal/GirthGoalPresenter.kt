/*
 * Reads and saves circumference goals for the current user. getGoalValue turns a stored goal into
 * the requested display unit, or falls back to a default when no goal exists. saveGoal takes the
 * first record returned for the part as the initial value, rejects a goal equal to that value once
 * both are in centimetres, then uploads it or stores it locally depending on whether a local user
 * exists. buildValueMap and convertUnit support saveGoal, with unit code 0 meaning centimetres and
 * any other code inches.
 */
package com.torravel.foreign.girth.goal

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.ui.ProgressSubscriber
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.girth.helper.GirthHelper
import com.torravel.foreign.girth.mapper.GirthMapper
import com.torravel.foreign.girth.model.GirthUploadModel
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthGoalModel
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.web.JsonHelper
import java.util.Date

class GirthGoalPresenter(val mView: GirthGoalView) : BasePresenter<GirthGoalView>(mView) {

    /**
     * Lazy, so the repository is only built when saveGoal reaches the local-user check.
     */
    private val userRepo by lazy { UserRepository() }

    /**
     * Brings a value to centimetres, so any non-zero unit code is treated as inches.
     */
    private fun convertUnit(unit: Int, value: Float): Float {
        return if (unit == 0) value else WeightConverter.inchesToCm(value)
    }

    /**
     * Yields one entry, keyed by the record's unit code, for types 0 to 13, and an empty map for
     * any other type. Type 12 has no unit field and is keyed under 0.
     */
    fun buildValueMap(type: Int, model: OnGirthModel): Map<Int, Float> {
        val values = HashMap<Int, Float>()
        when (type) {
            0 -> {
                values.put(model.neckUnit, model.neckValue)
            }
            1 -> {
                values.put(model.shoulderUnit, model.shoulderValue)
            }
            2 -> {
                values.put(model.chestUnit, model.chestValue)
            }
            3 -> {
                values.put(model.waistUnit, model.waistValue)
            }
            4 -> {
                values.put(model.abdomenUnit, model.abdomenValue)
            }
            5 -> {
                values.put(model.hipUnit, model.hipValue)
            }
            6 -> {
                values.put(model.leftArmUnit, model.leftArmValue)
            }
            7 -> {
                values.put(model.rightArmUnit, model.rightArmValue)
            }
            8 -> {
                values.put(model.leftThighUnit, model.leftThighValue)
            }
            9 -> {
                values.put(model.rightThighUnit, model.rightThighValue)
            }
            10 -> {
                values.put(model.leftCalfUnit, model.leftCalfValue)
            }
            11 -> {
                values.put(model.rightCalfUnit, model.rightCalfValue)
            }
            12 -> {
                values.put(0, model.whrValue)
            }
            13 -> {
                values.put(model.customUnit, model.customValue)
            }
        }
        return values;
    }

    fun getGoalValue(unit: String, type: Int): Float {
        val user = UserModelManager.getCurrentUser()!!
        val user_id = user.serverId
        // Type must be a valid index into typeStrValues.
        val strType = GirthConst.typeStrValues[type]
        val girthGoal = GirthRepository.findGirthGoal(user_id, strType)
        val goalDisplayValue: Float
        if (girthGoal != null) {

            val unitValue = girthGoal.goalUnit
            val goalValue = girthGoal.goalValue
            goalDisplayValue = when (type) {
                // Type 12 is returned as stored, with no unit conversion.
                12 -> {
                    girthGoal.goalValue
                }
                else -> {
                    // Any unit string other than "cm" is handled as inches.
                    if (unit == "cm") {
                        // A null or non-zero stored unit counts as inches, so a goal stored with
                        // unit 1 and requested in "cm" goes through inchesToCm.
                        if (unitValue == null || unitValue != 0) {
                            WeightConverter.inchesToCm(goalValue)
                        } else {
                            goalValue
                        }
                    } else {
                        if (unitValue == null || unitValue != 0) {
                            goalValue
                        } else {
                            WeightConverter.cmToInches(goalValue)
                        }
                    }
                }
            }
        } else {
            // Unit code 0 stands for cm and 1 for any other requested unit.
            val targetUnit = if (unit == "cm") 0 else 1;

            goalDisplayValue = when (type) {
                // With no stored goal, type 12 defaults to 0.98 for male users and 0.83 otherwise.
                12 ->
                    if (user.isMale()) {
                        0.98f
                    } else {
                        0.83f
                    }
                else -> {
                    val typeValue = GirthConst.typeValues[type]
                    // The per-type default from typeValues is adjusted for the target unit code by
                    // GirthHelper.applyUnit.
                    GirthHelper.applyUnit(typeValue, targetUnit)
                }
            }
        }
        return goalDisplayValue
    }

    fun saveGoal(type: Int, goalValue: Float, goalUnit: Int) {
        val curUser = UserModelManager.getCurrentUser()
        // With no signed-in user the call does nothing and the view is not notified.
        curUser?.let {

            val user_id = it.serverId
            val data = ArrayList<OnGirthModel>()
            if (type == 13) {

                // With an empty custom label no records are looked up, so the user gets
                // showNoGirthData.
                if (StringUtils.isNotEmpty(it.custom)) {
                    val list = GirthRepository.listCustomGirths(it.serverId, it.custom)
                    data.addAll(list)
                }
            } else {
                val list = GirthRepository.listGirthsWithPart(user_id, type)
                data.addAll(list)
            }
            if (data.isEmpty()) {
                mView.showNoGirthData()
                return
            }

            val goalList = ArrayList<OnUploadGirthGoalModel>()
            val girth = OnUploadGirthGoalModel()
            girth.user_id = user_id
            girth.girth_type = GirthConst.typeStrValues[type]

            // Stored in Unix seconds.
            girth.setup_goal_at = DateUtils.toUnixSeconds(Date())
            var convertedInitial = 0f
            var convertedGoal = 0f;

            // Only the first record returned by the repository supplies the initial value.
            val onGirthModel = data[0]
            val values = buildValueMap(type, onGirthModel)

            // The map has at most one entry, so this runs once at most. For a type outside 0 to 13
            // it never runs, the initial fields stay unset and convertedInitial stays 0.
            for ((unit, value) in values.entries) {
                girth.initial_value = value
                girth.initial_unit = unit
                convertedInitial = if (type == 12) {
                    value
                } else {
                    convertUnit(unit, value)
                }
            }

            // Example: an initial record of 80 with unit 0 and a goal of 80 with unit 0 both
            // convert to 80, so showSameGoalError is shown.
            convertedGoal = if (type == 12) {
                goalValue
            } else {
                convertUnit(goalUnit, goalValue)
            }

            // The goal is uploaded in the unit the user entered. Only the comparison uses
            // converted values.
            girth.goal_value = goalValue
            girth.goal_unit = goalUnit
            goalList.add(girth)

            // Exact float equality, so values that differ only by rounding in conversion are
            // accepted as different.
            if (convertedGoal == convertedInitial) {
                mView.showSameGoalError()
                return
            }

            // With a local user, the goal is uploaded as a JSON list. It is saved locally with
            // status 1 only if the server returns at least one id, but the broadcast and
            // onGoalSaved fire either way.
            if (userRepo.hasLocalUser()) {
                GirthRepository.setupGirthGoal(JsonHelper.toJson(goalList)).subscribe(object : ProgressSubscriber<GirthUploadModel>(mView) {

                    override fun onNext(t: GirthUploadModel) {
                        super.onNext(t)
                        val ids = t.ids
                        if (ids.isNotEmpty()) {
                            val girthGoal = GirthMapper.goalFromUpload(girth, t.ids[0])
                            girthGoal.status = 1
                            GirthRepository.saveGirthGoal(girthGoal)
                        }
                        // Tells other local receivers that goal data changed so they can reload.
                        LocalBroadcastManager.getInstance(mView.ctx).sendBroadcast(
                                Intent("broadcast_girth_goal_data_update")
                        )
                        mView.onGoalSaved()
                    }

                    override fun onError(e: Throwable) {
                        // Errors only get ProgressSubscriber's default handling, and onGoalSaved
                        // is not called.
                        super.onError(e)
                    }
                })
            } else {
                // Without a local user, the current time in milliseconds serves as the goal's id,
                // and status 0 marks it as saved only locally.
                val girthGoal = GirthMapper.goalFromUpload(girth, System.currentTimeMillis())
                girthGoal.status = 0
                GirthRepository.saveGirthGoal(girthGoal)
                mView.onGoalSaved()
            }
        }
    }
}
