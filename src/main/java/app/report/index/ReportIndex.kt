/*
 * Numbers fifteen body-report metrics from 0 to 14 and keeps three parallel arrays: the metric
 * ids, their drawable icons and their string titles.
 */
package app.report.index

import com.qnniu.masaru.R

/**
 * Used only through its companion; a metric's id is also its position in every array, so icons[id]
 * and titles[id] give its picture and label.
 */
class ReportIndex {
    companion object {

        /**
         * These are plain vals, not const. They are set in declaration order when the companion
         * initializes and are read only through the public getters below.
         */
        private val WEIGHT: Int = 0
        private val BMI: Int = 1
        private val BODY_FAT: Int = 2
        private val WATER: Int = 3
        private val MUSCLE: Int = 4
        private val BMR: Int = 5
        private val FAT_FREE_WEIGHT: Int = 6
        private val SUBFAT: Int = 7
        private val VISFAT: Int = 8
        private val SINEW: Int = 9
        private val BONE: Int = 10
        private val PROTEIN: Int = 11
        private val BODY_AGE: Int = 12
        private val HEART_RATE: Int = 13
        private val CALC_HEART_INDEX: Int = 14

        val weight: Int
            get() = WEIGHT

        val bmi: Int
            get() = BMI

        val bodyFat: Int
            get() = BODY_FAT

        val water: Int
            get() = WATER

        val muscle: Int
            get() = MUSCLE

        val bmr: Int
            get() = BMR

        val fatFreeWeight: Int
            get() = FAT_FREE_WEIGHT

        val subfat: Int
            get() = SUBFAT

        val visfat: Int
            get() = VISFAT

        val sinew: Int
            get() = SINEW

        val bone: Int
            get() = BONE

        val protein: Int
            get() = PROTEIN

        val bodyAge: Int
            get() = BODY_AGE

        val heartRate: Int
            get() = HEART_RATE

        val calcHeartIndex: Int
            get() = CALC_HEART_INDEX

        /**
         * This array must stay below the constants. If it moved above them, the getters would
         * still return the default 0 when it is built. Here indexes[i] equals i for all 15
         * entries.
         */
        val indexes = arrayOf(weight, bmi, bodyFat, water, muscle, bmr, fatFreeWeight, subfat, visfat, sinew, bone, protein, bodyAge, heartRate, calcHeartIndex)

        /**
         * The order must match indexes entry for entry. For example, bodyFat is 2, and icons[2] is
         * report_bodyfat.
         */
        val icons = arrayOf(
                R.drawable.report_weight,
                R.drawable.report_bmi,
                R.drawable.report_bodyfat,
                R.drawable.report_water,
                R.drawable.report_muscle,
                R.drawable.report_bmr,
                R.drawable.report_ffm,
                R.drawable.report_subfat,
                R.drawable.report_visfat,
                R.drawable.report_skeletal_muscle,
                R.drawable.report_bone,
                R.drawable.report_protein,
                R.drawable.report_bodyage,
                R.drawable.report_heart_rate,
                R.drawable.report_heart_index)

        /**
         * Kept in the same order as icons and indexes, so titles[2] is R.string.bodyfat. A new
         * metric needs a new constant and an entry at the same position in all three arrays.
         */
        val titles = arrayOf(
                R.string.weight,
                R.string.bmi,
                R.string.bodyfat,
                R.string.water,
                R.string.muscle,
                R.string.bmr,
                R.string.fatFreeWeight,
                R.string.subfat,
                R.string.visfat,
                R.string.sinew,
                R.string.bone,
                R.string.protein,
                R.string.bodyage,
                R.string.heartRate,
                R.string.calcHeartIndex
        )

    }
}
