package com.torravel.foreign.chart

/**
 * Youngest age (in full years) at which each measured value is shown and charted: weight and BMI
 * for everyone, the body-composition values from 18, as their formulas are for adults.
 */
object ScoreRuleSet {
    private const val ALL_AGES = 0
    private const val ADULT = 18

    fun getWeightMinAge() = ALL_AGES
    fun getBmiMinAge() = ALL_AGES
    fun getBodyFatMinAge() = ADULT
    fun getFatFreeWeightMinAge() = ADULT
    fun getSubfatMinAge() = ADULT
    fun getVisfatMinAge() = ADULT
    fun getWaterMinAge() = ADULT
    fun getMuscleMinAge() = ADULT
    fun getSinewMinAge() = ADULT
    fun getBoneMinAge() = ADULT
    fun getProteinMinAge() = ADULT
    fun getBmrMinAge() = ADULT
    fun getBodyAgeMinAge() = ADULT
}
