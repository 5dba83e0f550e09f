/*
 * Builds the comparison screen for one user's measurement records and hands it to CompareDataView
 * through showCompareData. loadCompareData fetches one or two records by time and wraps each in
 * ReportData with its device info. It then pairs the report items of the two records by name and
 * turns each pair into a CompareItemModel, using the helpers below for values, signs, differences
 * and units. The header shows the elapsed days, the weight change, and either the body fat change
 * or the BMI change. With only one record, the rows carry placeholder comparison fields and the
 * header text is blank. Strings and locale checks go through view.ctx.
 */
package com.torravel.foreign.dataops

import android.text.TextUtils
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.convert.toModel
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.device.cache.InternalModelLookup
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.ui.util.LocaleThemeChecker
import com.qnniu.masaru.R

class CompareReportPresenter(view: CompareDataView) : BasePresenter<CompareDataView>(view) {

    /**
     * Resolves device info from scale name and internal model; when it returns null,
     * DeviceInfoModel.createScaleModel builds one from the same two values.
     */
    private val internalModelLookup = InternalModelLookup()

    /**
     * A vsTimeStamp of -1 means no second record is wanted. When a second record exists, the two
     * are ordered so that data is the later one, and every comparison row reads the later record
     * against the earlier one.
     */
    fun loadCompareData(userId: Long, timeStamp: Long, vsTimeStamp: Long) {
        val model = MeasuredDataSync.getByUserAndTime(userId, timeStamp)
        val vsModel = if (vsTimeStamp != -1L) MeasuredDataSync.getByUserAndTime(userId, vsTimeStamp) else null
        // A missing main record ends the call without updating the view; a second record that was
        // skipped or not found leads to the single-record branch below.
        if (model == null) return

        if (model == null || vsModel == null) {
            val measuredModel = model!!.toModel()
            val deviceInfo = internalModelLookup.getDeviceInfo(
                measuredModel.scaleName, measuredModel.internalModel
            ) ?: DeviceInfoModel.createScaleModel(measuredModel.scaleName, measuredModel.internalModel)
            val data = ReportData(measuredModel, deviceInfo, view.ctx)
            val items = data.items
            val itemDate = data.measuredData.getDate()
            val vsItemDate = data.measuredData.getDate()
            // Header text fields are left blank; only the two date slots are set, and both take
            // the date of this one record.
            val headModel = CompareHeadModel("", "", "", "", "", "", "", "", "", itemDate, vsItemDate)
            val itemModels = ArrayList<CompareItemModel>()
            var heightItemData: ReportItemData? = null
            for (itemData in items) {
                if (itemData == null || !itemData.isValid) continue
                // Items of type 0 are held back in heightItemData so they can be appended after
                // every other row.
                if (itemData.type == 0) {
                    heightItemData = itemData
                } else {
                    // Comparison fields get placeholders: "--" for the missing second value and
                    // for the difference, and an empty sign and second level name; both shape
                    // colors use this item's pointer color.
                    itemModels.add(
                        CompareItemModel(
                            itemData.name,
                            itemData.levelName,
                            "",
                            formatItemValue(itemData),
                            "--",
                            "",
                            "--",
                            getItemUnit(itemData),
                            itemData.pointerColor,
                            itemData.pointerColor
                        )
                    )
                }
            }
            if (heightItemData != null) {
                itemModels.add(
                    CompareItemModel(
                        heightItemData.name,
                        heightItemData.levelName,
                        "",
                        formatItemValue(heightItemData),
                        "--",
                        vsItemShapeColor = heightItemData.pointerColor,
                        itemShapeColor = heightItemData.pointerColor
                    )
                )
            }
            val remark = model.remark
            view.showCompareData(headModel, itemModels, remark ?: "")
            return
        }

        val measuredModel = model.toModel()
        val vsMeasuredModel = vsModel.toModel()
        val deviceInfo = internalModelLookup.getDeviceInfo(
            measuredModel.scaleName, measuredModel.internalModel
        ) ?: DeviceInfoModel.createScaleModel(measuredModel.scaleName, measuredModel.internalModel)
        val deviceInfoVs = internalModelLookup.getDeviceInfo(
            vsMeasuredModel.scaleName, vsMeasuredModel.internalModel
        ) ?: DeviceInfoModel.createScaleModel(
            vsMeasuredModel.scaleName,
            vsMeasuredModel.internalModel
        )
        var data = ReportData(measuredModel, deviceInfo, view.ctx)
        var vsData = ReportData(vsMeasuredModel, deviceInfoVs, view.ctx)
        // After this block data holds the strictly later record; equal dates also trigger the
        // swap, which leaves the record fetched for vsTimeStamp in data.
        if (data.measuredData.getDate().after(vsData.measuredData.getDate())) {
            // keep order
        } else {
            val temp = data
            data = vsData
            vsData = temp
        }
        val items = data.items
        val vsItems = vsData.items

        val itemModels = ArrayList<CompareItemModel>()
        var heightItemData: ReportItemData? = null
        var vsHeightData: ReportItemData? = null

        // Loops over the shorter item list (the first list when the sizes are equal) and looks up
        // each item by name in the other list. A name present in only one list produces no row,
        // and rows keep the order of the list being looped over.
        if (items.size <= vsItems.size) {
            for (i in items.indices) {
                val itemData = items[i]
                // Scans vsItems from its end, so when two items share a name the last one is
                // matched; found stays null if no name matches.
                var vsItemData = vsItems.listIterator(vsItems.size).let { iter ->
                    var found: ReportItemData? = null
                    while (iter.hasPrevious()) {
                        val candidate = iter.previous()
                        if (itemData.name == candidate.name) {
                            found = candidate
                            break
                        }
                    }
                    found
                }
                // A pair where either side is missing or not valid is dropped without a row.
                if (vsItemData == null || itemData == null || !itemData.isValid || !vsItemData.isValid) continue

                // The type 0 pair is kept aside instead of added; if several pairs have type 0,
                // the last one seen wins.
                if (itemData.type == 0) {
                    heightItemData = itemData
                    vsHeightData = vsItemData
                    continue
                }

                // Sign and difference both read data against vsData, i.e. later against earlier;
                // e.g. 70.0 later and 72.0 earlier give the sign "-" and a difference built from
                // 2.0 by getDiffText.
                itemModels.add(
                    CompareItemModel(
                        itemData.name,
                        itemData.levelName,
                        vsItemData.levelName,
                        formatItemValue(itemData),
                        formatItemValue(vsItemData),
                        getCompareSign(itemData, vsItemData),
                        getDiffText(itemData, vsItemData),
                        getItemUnit(itemData),
                        vsItemData.pointerColor,
                        itemData.pointerColor
                    )
                )
            }
        } else {
            // Mirror of the loop above with the roles swapped: vsItems drives the row order and
            // items is searched from its end.
            for (i in vsItems.indices) {
                val vsItemData = vsItems[i]
                var itemData = items.listIterator(items.size).let { iter ->
                    var found: ReportItemData? = null
                    while (iter.hasPrevious()) {
                        val candidate = iter.previous()
                        if (vsItemData.name == candidate.name) {
                            found = candidate
                            break
                        }
                    }
                    found
                }
                if (itemData == null || vsItemData == null || !itemData.isValid || !vsItemData.isValid) continue

                if (itemData.type == 0) {
                    heightItemData = itemData
                    vsHeightData = vsItemData
                    continue
                }

                itemModels.add(
                    CompareItemModel(
                        itemData.name,
                        itemData.levelName,
                        vsItemData.levelName,
                        formatItemValue(itemData),
                        formatItemValue(vsItemData),
                        getCompareSign(itemData, vsItemData),
                        getDiffText(itemData, vsItemData),
                        getItemUnit(itemData),
                        vsItemData.pointerColor,
                        itemData.pointerColor
                    )
                )
            }
        }

        val timeName = view.ctx.getString(R.string.time)
        // Days from the earlier record's date to the later one's, as computed by
        // DateUtils.getDaysBetween.
        val timeValue = DateUtils.getDaysBetween(vsData.measuredData.getDate(), data.measuredData.getDate()).toString()
        val timeUnit = view.ctx.getString(R.string.day)
        val weightName = getWeightLabel(data.measuredData, vsData.measuredData)
        val weightValue = getWeightDiff(data.measuredData, vsData.measuredData)
        val weightUnit = getWeightUnit(data.measuredData, vsData.measuredData)
        // Exactly two non-type-0 rows switch the third header slot from body fat to BMI. The count
        // is read before the type 0 row is appended below, so that row never affects it.
        val fatName = getBodyFatLabel(data.measuredData, vsData.measuredData, itemModels.size == 2)
        val fatValue = getBodyFatDiff(data.measuredData, vsData.measuredData, itemModels.size == 2)
        val fatUnit = getBodyFatUnit(data.measuredData, vsData.measuredData, itemModels.size == 2)
        val headModel = CompareHeadModel(
            timeName,
            timeValue,
            timeUnit,
            weightName,
            weightValue,
            weightUnit,
            fatName,
            fatValue,
            fatUnit,
            data.measuredData.getDate(),
            vsData.measuredData.getDate()
        )

        // Appended last so it sits after every other row; vsHeightData is always assigned together
        // with heightItemData, so it is non-null here.
        if (heightItemData != null) {
            itemModels.add(
                CompareItemModel(
                    heightItemData.name,
                    heightItemData.levelName,
                    vsHeightData!!.levelName,
                    formatItemValue(heightItemData),
                    formatItemValue(vsHeightData),
                    vsItemShapeColor = vsHeightData.pointerColor,
                    itemShapeColor = heightItemData.pointerColor
                )
            )
        }

        // A null remark is passed as an empty string; the remark comes from the record fetched for
        // timeStamp, even when the swap moved that record into vsData.
        val remark = model.remark
        view.showCompareData(headModel, itemModels, remark ?: "")
    }

    /**
     * Values with valueType 1 are truncated toward zero, e.g. 25.8 shows as "25"; all other values
     * are formatted by WeightUnitUtils using the normalised unit and the item type.
     */
    fun formatItemValue(reportItemData: ReportItemData): String {
        return if (reportItemData.valueType == 1) {
            reportItemData.value.toInt().toString()
        } else {
            val unit = WeightUnitUtils.normalizeUnit(reportItemData.unit, view.ctx)
            WeightUnitUtils.formatWeightForDisplay(
                reportItemData.value,
                unit,
                reportItemData.type,
                view.ctx
            )
        }
    }

    /**
     * isBmi takes priority over the body fat comparison; otherwise the label names an increase, a
     * reduction, or, on equal values, plain body fat.
     */
    fun getBodyFatLabel(
        md: MeasuredDataModel,
        vsMd: MeasuredDataModel,
        isBmi: Boolean
    ): String {
        return when {
            isBmi -> view.ctx.getString(R.string.bmi)
            md.bodyfat > vsMd.bodyfat -> view.ctx.getString(R.string.increaseBodyFat)
            md.bodyfat < vsMd.bodyfat -> view.ctx.getString(R.string.reduceBodyFat)
            else -> view.ctx.getString(R.string.bodyfat)
        }
    }

    fun getBodyFatUnit(
        md: MeasuredDataModel,
        vsMd: MeasuredDataModel,
        isBmi: Boolean
    ): String {
        return when {
            isBmi -> ""
            // Equal body fat gives a single space instead of "%", which pairs with the "--" that
            // getBodyFatDiff returns for that case.
            md.bodyfat == vsMd.bodyfat -> " "
            else -> "%"
        }
    }

    fun getBodyFatDiff(
        md: MeasuredDataModel,
        vsMd: MeasuredDataModel,
        isBmi: Boolean
    ): String {
        // The BMI difference carries an explicit sign; e.g. 22.5 against 23.0 gives "-" followed
        // by 0.5 formatted to one decimal, and equal values give no sign.
        if (isBmi) {
            val signPrefix = when {
                md.bmi - vsMd.bmi == 0F -> ""
                else -> if (md.bmi - vsMd.bmi >= 0F) "+" else "-"
            }
            return signPrefix + WeightConverter.formatOneDecimal(Math.abs(md.bmi - vsMd.bmi))
        }
        // The body fat difference is unsigned, and the direction is carried by the getBodyFatLabel
        // text; e.g. 18.4 against 20.0 becomes 1.6 rounded to one decimal.
        return if (md.bodyfat != vsMd.bodyfat) {
            WeightConverter.roundOneDecimal(Math.abs(md.bodyfat - vsMd.bodyfat)).toString()
        } else {
            "--"
        }
    }

    fun getWeightLabel(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        return when {
            md.weight > vsMd.weight -> view.ctx.getString(R.string.increaseWeight)
            md.weight < vsMd.weight -> view.ctx.getString(R.string.reduceWeight)
            else -> view.ctx.getString(R.string.weight)
        }
    }

    fun getWeightUnit(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        // A unit label is shown only when the weights differ and neither isJin nor isStAndLb is
        // set; otherwise a single space is returned.
        return if (md.weight != vsMd.weight && !WeightUnitUtils.isJin && !WeightUnitUtils.isStAndLb) {
            WeightUnitUtils.getWeightUnitLabel(view.ctx)
        } else {
            " "
        }
    }

    /**
     * Branches are tried in order: lb, kg, then isJin or isStAndLb. Equal weights, or any other
     * unit mode, give "--". The lb branch normalises each weight with WeightConverter before
     * subtracting.
     */
    fun getWeightDiff(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        return when {
            md.weight != vsMd.weight && WeightUnitUtils.isLb -> {
                val converted = Math.abs(
                    WeightConverter.normalizeWeight(md.weight) -
                            WeightConverter.normalizeWeight(vsMd.weight)
                )
                WeightUnitUtils.formatWeightValue(view.ctx, converted)
            }

            md.weight != vsMd.weight && WeightUnitUtils.isKg -> {
                val diff = Math.abs(md.weight - vsMd.weight).toDouble()
                // In the Japanese locale, two-decimal text that starts with "0", e.g. for a
                // difference of 0.35, is replaced by a one-decimal rounding; differences of 1 or
                // more keep two decimals.
                var value = WeightConverter.roundTwoDecimalsFloat(diff).toString()
                if (LocaleThemeChecker.isJapaneseLocale(view.ctx) &&
                    value.startsWith("0")
                ) {
                    value = WeightConverter.roundToOneDecimalFloat(diff).toString()
                }
                value
            }

            md.weight != vsMd.weight && (WeightUnitUtils.isJin || WeightUnitUtils.isStAndLb) -> {
                WeightConverter.formatWeightDifference(
                    md.weight,
                    vsMd.weight,
                    WeightUnitUtils.isStAndLb
                )
            }

            else -> "--"
        }
    }

    fun getCompareSign(
        reportItemData: ReportItemData,
        vsReportItemData: ReportItemData
    ): String {
        // Compares raw values, later against earlier; the "--" case is reached only when none of
        // the three comparisons holds, which for floating-point values happens with NaN.
        return when {
            reportItemData.value > vsReportItemData.value -> "+"
            reportItemData.value < vsReportItemData.value -> "-"
            reportItemData.value == vsReportItemData.value -> "="
            else -> "--"
        }
    }

    fun getItemUnit(reportItemData: ReportItemData): String {
        // Only a unit of exactly "st" is blanked; any other unit, including an empty one, passes
        // through unchanged.
        return if (reportItemData.unit == "st") "" else reportItemData.unit
    }

    fun getDiffText(
        reportItemData: ReportItemData,
        vsReportItemData: ReportItemData
    ): String {
        // The first item's unit and type choose the branch, tried top to bottom; e.g. a type 2
        // item whose unit is the lb string skips the kg branch and lands in the lb branch.
        val unit = reportItemData.unit
        return when {
            (reportItemData.type == 2 || reportItemData.type == 1 ||
                    reportItemData.type == 9 || reportItemData.type == 10) &&
                    unit == view.ctx.getString(R.string.system_weight_kg) -> {
                val diff = Math.abs(reportItemData.value - vsReportItemData.value).toDouble()
                var value = WeightConverter.roundTwoDecimalsFloat(diff).toString()
                if (LocaleThemeChecker.isJapaneseLocale(view.ctx) &&
                    value.startsWith("0")
                ) {
                    value = WeightConverter.roundToOneDecimalFloat(diff).toString()
                }
                value
            }

            reportItemData.type == 13 || reportItemData.type == 6 -> {
                // Types 13 and 6 drop the fraction of the absolute difference, e.g. 7.9 becomes
                // "7".
                Math.abs(reportItemData.value - vsReportItemData.value).toInt().toString()
            }

            unit == view.ctx.getString(R.string.system_weight_lb) -> {
                val converted = Math.abs(
                    WeightConverter.normalizeWeight(reportItemData.value) -
                            WeightConverter.normalizeWeight(vsReportItemData.value)
                )
                WeightUnitUtils.formatWeightValue(view.ctx, converted)
            }

            (unit != view.ctx.getString(R.string.system_weight_st) && !WeightUnitUtils.isStAndLb) ||
                    TextUtils.isEmpty(unit) || unit == "%" ||
                    "kcal".equals(unit, ignoreCase = true) ||
                    "bpm".equals(unit, ignoreCase = true) ||
                    "L/Min/M²".equals(unit, ignoreCase = true) -> {
                // Reached for any unit other than the st string while isStAndLb is off, and for
                // empty, "%", kcal, bpm and L/Min/M² units in any mode; the absolute difference is
                // shown with one decimal.
                WeightConverter.formatOneDecimalString(
                    Math.abs(reportItemData.value - vsReportItemData.value)
                )
            }

            else -> {
                // Only the st unit string, or another unit while isStAndLb is set, reaches here;
                // formatWeightDifference receives both raw values and the isStAndLb flag.
                WeightConverter.formatWeightDifference(
                    reportItemData.value,
                    vsReportItemData.value,
                    WeightUnitUtils.isStAndLb
                )
            }
        }
    }
}
