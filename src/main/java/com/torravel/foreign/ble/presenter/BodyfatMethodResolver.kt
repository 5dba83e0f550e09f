/*
 * Works out which body-fat calculation method number to use for a user on one scale model.
 * resolveMeasureMethod reads the latest stored measurement through MeasuredDataSync and returns
 * the method saved with it, if there is one. If none is saved, it hands the stored inputs to
 * findBestMethod, which recomputes body fat for each candidate method with BleScaleData and
 * BleUser. toInternalMethod and toLegacyMethod are separate fixed remappings of method numbers
 * that leave unlisted values unchanged.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.user.model.UserModel
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.BleUser
import java.util.Date

object BodyfatMethodResolver {
    fun resolveMeasureMethod(defaultMethod: Int, user: UserModel, internalModel: String): Int {
        val dataSync = MeasuredDataSync
        var measuredData = dataSync.findLatestByModel(internalModel, user.personType, user.serverId)
        if (measuredData == null) {
            // The first lookup can return null; the second lookup adds a false argument. If both
            // return null, the caller's defaultMethod is returned.
            measuredData = dataSync.findLatestByModel(internalModel, user.personType, user.serverId, false)
        }
        if (measuredData == null) return defaultMethod

        // A stored method of -1 means no method was saved, so the method is inferred from the
        // record's own inputs and stored body fat.
        if (measuredData.measureMethod != -1) {
            return measuredData.measureMethod
        }
        val userDate = DateUtils.parseDate(measuredData.birthday)
        val bestMethod = findBestMethod(
            measuredData.bodyFat, measuredData.height,
            userDate, measuredData.gender,
            measuredData.sportFlag, measuredData.weight.toDouble(),
            measuredData.resistance, measuredData.secResistance
        )
        // findBestMethod gives -1 when no candidate came within 0.1 of the stored body fat, and
        // the default is used then.
        return if (bestMethod != -1) bestMethod else defaultMethod
    }

    // Recomputes body fat with each method and returns the one closest to the stored value (within 0.1), or -1
    private fun findBestMethod(
        bodyFat:   Float,
        height:    Int,
        birth:     Date,
        gender:    Int,
        sportFlag: Int,
        weight:    Double,
        resistance50:  Int,
        resistance500: Int
    ): Int {
        val user = BleUser().apply {
            setHeight(height)
            setBirthday(birth)
            setGender(gender)
            setAthleteType(sportFlag)
        }
        val methods = intArrayOf(2, 3, 4, 5)
        val errors = ArrayList<Double>()
        val methodToError = HashMap<Int, Double>()
        for (method in methods) {
            // A fresh BleScaleData is built for each method, so every init call starts from the
            // same weight and the same two resistances.
            val bleScaleData = BleScaleData().apply {
                setWeight(weight)
                setResistance50(resistance50)
                setResistance500(resistance500)
            }
            bleScaleData.init(method, user)
            val error = Math.abs(bodyFat - bleScaleData.getBodyfat())
            errors.add(error)
            methodToError[method] = error
        }

        // The list always holds four errors, one per method, so index 0 exists and holds the
        // smallest after sorting.
        errors.sort()
        val double = errors[0]
        var bestMethod = -1
        // For example, a stored value of 22.0 and a recomputed 21.95 give an error of 0.05, which
        // passes; a smallest error of 0.3 leaves -1.
        if (double <= 0.1f) {
            // If two methods tie on the smallest error, the last one met in HashMap iteration
            // order wins, not the first in the methods array.
            for (entry in methodToError.entries) {
                if (entry.value == double) {
                    bestMethod = entry.key
                }
            }
        }
        return bestMethod
    }

    /**
     * Fixed table: toInternalMethod(1) gives 6 and toInternalMethod(10) gives 12, while an
     * unlisted value such as 7 is returned as is.
     */
    fun toInternalMethod(v: Int): Int {
        return when (v) {
            2 -> 3
            3 -> 1
            4 -> 2
            5 -> 4
            6 -> 5
            1 -> 6
            10 -> 12
            else -> v
        }
    }

    /**
     * Values 2 to 6 become 12 to 16, so 4 gives 14; 1 and every other value pass through
     * unchanged.
     */
    fun toLegacyMethod(v: Int): Int {
        return when (v) {
            2 -> 12
            3 -> 13
            4 -> 14
            5 -> 15
            6 -> 16
            else -> v
        }
    }
}
