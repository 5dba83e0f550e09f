/*
 * Turns the weight-unit code and height-unit string stored in SettingsStore into unit labels,
 * formatted text and rounded values for measurement readings. Every helper re-reads the setting
 * through the weightUnit or heightUnit getters, so a changed setting takes effect on the next
 * call. The formatters branch either on that code or on a unit string compared with the kg, lb and
 * st string resources. They hand the actual rounding and formatting to WeightConverter, and in a
 * Japanese locale kg values drop to one decimal whenever their two-decimal text contains a 0.
 */
package com.torravel.foreign.measure.convert

import android.content.Context
import android.text.TextUtils
import app.report.index.ReportIndex
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.ui.util.LocaleThemeChecker
import com.qnniu.masaru.R

object WeightUnitUtils {
    private var defaultHeightUnit = "inch"

    @JvmStatic
    val heightUnit: String
        get() = SettingsStore.getInstance().getStringFrom("unit_height", "inch", true)

    /**
     * The predicates below read 1 as isKg, 2 as isLb, 3 as isJin and 4 as isStAndLb; 2 is the
     * fallback, so a missing setting behaves as lb.
     */
    @JvmStatic
    val weightUnit: Int
        get() = SettingsStore.getInstance().getIntFrom("unit_weight", 2, true)

    @JvmStatic
    val isHeightInch: Boolean
        get() = heightUnit == "inch"

    @JvmStatic
    val isKg: Boolean
        get() = weightUnit == 1

    @JvmStatic
    val isLb: Boolean
        get() = weightUnit == 2

    @JvmStatic
    val isJin: Boolean
        get() = weightUnit == 3

    @JvmStatic
    val isStAndLb: Boolean
        get() = weightUnit == 4

    @JvmStatic
    fun formatWeightValue(context: Context, value: Float): String {
        // lb is shown with one decimal, kg follows formatKgString's locale rule, and codes 3, 4
        // and any other value go to formatWeight, which is told whether the setting is
        // stone-and-pound.
        if (isLb) {
            return WeightConverter.roundOneDecimal(value).toString()
        }

        if (isKg) {
            return formatKgString(context, value)
        }

        return WeightConverter.formatWeight(value, isStAndLb)
    }

    @JvmStatic
    fun getUnitLabel(index: Int, ctx: Context): String {
        // Indices 1, 2, 9 and 10 get the current weight label, 4, 5, 7, 8 and 11 a percent sign,
        // and 12 kcal; every other index, including any outside 0..14, yields an empty string.
        val unitMap = HashMap<Int, String>()
        unitMap[0] = ""
        unitMap[1] = getWeightUnitLabel(ctx)
        unitMap[2] = getWeightUnitLabel(ctx)
        unitMap[3] = ""
        unitMap[4] = "%"
        unitMap[5] = "%"
        unitMap[6] = ""
        unitMap[7] = "%"
        unitMap[8] = "%"
        unitMap[9] = getWeightUnitLabel(ctx)
        unitMap[10] = getWeightUnitLabel(ctx)
        unitMap[11] = "%"
        unitMap[12] = "kcal"
        unitMap[13] = ""
        unitMap[14] = ""
        return if (unitMap[index] == null) "" else unitMap[index]!!
    }

    @JvmStatic
    fun normalizeUnit(unit: String, ctx: Context): String {
        // Only the three weight labels are rewritten, into the label for the current setting as
        // getWeightUnitLabel picks it; for example a kg label under the lb setting becomes the lb
        // label, while "%" or "kcal" passes through unchanged.
        if (unit == ctx.getString(R.string.system_weight_kg) || unit == ctx.getString(R.string.system_weight_lb) || unit == ctx.getString(
                R.string.system_weight_st
            )
        ) {
            if (isKg) {
                return ctx.getString(R.string.system_weight_kg)
            }
            if (isLb) {
                return ctx.getString(R.string.system_weight_lb)
            }
            return ctx.getString(R.string.system_weight_st)
        }
        return unit
    }

    @JvmStatic
    fun formatWeightWithUnit(value: Float, unit: String, indexId: Int, ctx: Context): String {
        if (unit == ctx.getString(R.string.system_weight_kg)) {
            if (LocaleThemeChecker.isJapaneseLocale(ctx)) {
                // The check matches a '0' anywhere in the two-decimal text, the integer part
                // included: 60.25 contains one, so the one-decimal form is used, while 61.25 keeps
                // two decimals.
                if (WeightConverter.formatFixed(value.toDouble(), 2)
                        .toString().contains("0")
                ) {
                    return WeightConverter.formatFixed(value.toDouble(), 1) + unit
                } else {
                    return WeightConverter.formatFixed(value.toDouble(), 2) + unit
                }
            } else {
                return WeightConverter.formatFixed(value.toDouble(), 2) + unit
            }
        } else if (unit == ctx.getString(R.string.system_weight_lb)) {
            return WeightConverter.formatFixed(
                WeightConverter.normalizeWeight(value).toDouble(),
                2
            ) + unit
        } else if (unit == ctx.getString(R.string.system_weight_st)) {
            return WeightConverter.formatWeight(value, isStAndLb)
        }
        return WeightConverter.formatFixed(value.toDouble(), 1) + unit
    }

    @JvmStatic
    fun formatWeightForDisplay(value: Float, unit: String, indexId: Int, ctx: Context): String {
        // Uses the same branching as formatWeightWithUnit but returns only the number, and lb gets
        // one decimal instead of two.
        if (unit == ctx.getString(R.string.system_weight_kg)) {
            if (LocaleThemeChecker.isJapaneseLocale(ctx)) {
                if (WeightConverter.formatFixed(value.toDouble(), 2)
                        .toString().contains("0")
                ) {
                    return WeightConverter.formatFixed(value.toDouble(), 1)
                } else {
                    return WeightConverter.formatFixed(value.toDouble(), 2)
                }
            } else {
                return WeightConverter.formatFixed(value.toDouble(), 2)
            }
        } else if (unit == ctx.getString(R.string.system_weight_lb)) {
            return WeightConverter.formatFixed(
                WeightConverter.normalizeWeight(value).toDouble(),
                1
            )
        } else if (unit == ctx.getString(R.string.system_weight_st) || isStAndLb) {
            // Under the stone-and-pound setting this block is entered for any unit, so percentage,
            // empty, kcal and L/Min/M² units stay plain one-decimal numbers, while every other
            // unit goes through formatWeight.
            if (unit == "%" || TextUtils.isEmpty(unit) || "kcal".equals(
                    unit,
                    ignoreCase = true
                ) || "L/Min/M²".equals(unit, ignoreCase = true)
            ) {
                return WeightConverter.formatFixed(value.toDouble(), 1)
            } else {
                return WeightConverter.formatWeight(value, isStAndLb)
            }
        }
        return WeightConverter.formatFixed(value.toDouble(), 1)
    }

    @JvmStatic
    fun formatKgString(context: Context, value: Float): String {
        // Uses formatDecimalPattern rather than formatFixed; in a Japanese locale any '0' in the
        // two-decimal text drops the result to one decimal.
        val weightStr: String = WeightConverter.formatDecimalPattern(value, 2)
        if (LocaleThemeChecker.isJapaneseLocale(context)) {
            if (weightStr.contains("0")) {
                return WeightConverter.formatDecimalPattern(value, 1)
            }
        }
        return weightStr
    }

    @JvmStatic
    fun getWeightUnitLabel(ctx: Context): String {
        // Code 3 (isJin) and any unknown code also fall through to the st label.
        if (isKg) {
            return ctx.getString(R.string.system_weight_kg)
        }
        if (isLb) {
            return ctx.getString(R.string.system_weight_lb)
        }
        return ctx.getString(R.string.system_weight_st)
    }

    @JvmStatic
    fun formatWeightWithLabel(weight: Float, ctx: Context): String {
        if (isKg) {
            return formatKgString(ctx, weight) + getWeightUnitLabel(ctx)
        } else if (isLb) {
            // lb uses the Float's default toString after normalizeWeight rather than a fixed
            // number of decimals, and the else branch below appends no label.
            return WeightConverter.normalizeWeight(weight)
                .toString() + getWeightUnitLabel(ctx)
        } else {
            return WeightConverter.formatWeight(weight, isStAndLb)
        }
    }

    @JvmStatic
    fun roundWeight(context: Context, value: Float): Float {
        if (isLb) {
            return WeightConverter.normalizeWeight(value)
        } else if (isJin) {
            // Code 3 goes through toStoneRounded, while code 4 is not matched here and gets the
            // kg-style rounding below.
            return WeightConverter.toStoneRounded(value)
        } else {
            if (LocaleThemeChecker.isJapaneseLocale(context)) {
                if (WeightConverter.roundToScale(value, 2).toString()
                        .contains("0")
                ) {
                    return WeightConverter.roundToScale(value, 1)
                } else {
                    return WeightConverter.roundToScale(value, 2)
                }
            } else {
                return WeightConverter.roundToScale(value, 2)
            }
        }
    }

    @JvmStatic
    fun convertForUnit(indexId: Int, kg: Float): Float {
        // Only these four indices are converted, and only when the setting is neither kg nor lb;
        // every other case returns the input unchanged.
        if (indexId == ReportIndex.weight || indexId == ReportIndex.bone || indexId == ReportIndex.fatFreeWeight || indexId == ReportIndex.sinew) {
            if (isKg) {
                return kg
            }
            if (isLb) {
                return kg
            }
            return WeightConverter.toStoneRounded(kg)
        }
        return kg
    }

    /**
     * 将以石（st）为单位的值格式化为“石+磅”字符串，小数部分按 14 磅换算并四舍五入
     *
     * @param value 以石为单位的值
     * @return 形如 "10st5lb" 的字符串
     */
    @JvmStatic
    fun toStoneString(value: Float): String {
        DebugLog.logDebug("he", "传过来的值:" + value.toString())
        val stones = value.toInt()
        // Example: 10.4 gives 10 stones and 0.4 × 14 = 5.6, which rounds to 6, so the result is
        // "10st6lb"; toInt truncates toward zero, so negative input yields a negative pound part.
        val pounds = Math.round((value - stones) * 14) // 1 stone = 14 pounds
        // Rounding can reach 14, as with 10.97, where 0.97 × 14 = 13.58 rounds to 14; that carries
        // into the next stone as "11st0lb".
        return if (pounds == 14) "${stones + 1}st0lb" else "${stones}st${pounds}lb"
    }
}
