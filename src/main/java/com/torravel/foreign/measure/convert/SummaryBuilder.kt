/*
 * Decides which summary index entries to show for one user and supplies chart value ranges for
 * index types. createSummaryItems first resolves one DeviceInfoModel per entry returned by
 * MeasuredDataSync.latestByModel, then maps the user's stored measurements to models and passes
 * both to buildSummaryItems. For each metric, buildSummaryItems adds one IndexData when at least
 * one measurement qualifies. A measurement qualifies when it has a positive value, meets the
 * metric's minimum age and comes from a device model that supports the metric. getValueRange gives
 * fixed or derived bounds per numeric type, and one of them depends on isEastAsiaRegion. Device
 * lookups share a repository and converter that are created lazily once and kept for the object's
 * lifetime.
 */
package com.torravel.foreign.measure.convert

import android.content.Context
import app.report.index.ReportIndex
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.chart.ScoreRuleSet
import com.torravel.foreign.chart.data.IndexData
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.data.repository.DeviceInfoConverter
import com.torravel.foreign.data.repository.MeasuredDataMapper
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.domain.device.DeviceInfoRepository
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel

object SummaryBuilder {

    private val helperLazy = lazy { DeviceUseCase() }
    /**
     * These holders must stay declared above the delegated properties at the end of the object.
     * Object initializers run top to bottom, and a `by` clause reads its delegate at
     * initialization, so moving these below would hand the delegates an unset field.
     */
    private val recordStoreLazy = lazy { DeviceInfoRepository() }
    private val deviceConverterLazy = lazy { DeviceInfoConverter() }

    /**
     * Device infos are resolved before the measurements are mapped, because most metric filters
     * match each measurement against them. The order of the result comes from the fixed sequence
     * in buildSummaryItems, not from the data. Each index id appears at most once.
     */
    fun createSummaryItems(userId: Long, context: Context): ArrayList<IndexData> {
        val deviceInfos = getDeviceInfoList(userId)
        val measuredDataList = MeasuredDataMapper().toModels(MeasuredDataSync.listByUser(userId))
        return buildSummaryItems(measuredDataList, context, deviceInfos)
    }

    /**
     * Every block has the same shape: collect qualifying measurements into a metric-specific list,
     * then append one entry if that list is non-empty. The lists are only used for that emptiness
     * test. The output order is weight, heart rate, heart index, BMI, body fat, fat-free weight,
     * subfat, visfat, water, muscle, sinew, bone, protein, BMR, body age. An empty measurement
     * list yields an empty result. For example, one record with weight 70, bmi 0, an age above the
     * weight minimum and a device whose hasWeight is true produces only the weight entry.
     */
    private fun buildSummaryItems(
        measuredDataList: List<MeasuredDataModel>,
        context: Context,
        deviceInfos: ArrayList<DeviceInfoModel>
    ): ArrayList<IndexData> {
        val result = ArrayList<IndexData>()

        val weightList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            // Age is computed from each record's own birthday, so one user's records can pass or
            // fail the age check independently.
            if (it.weight > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getWeightMinAge()) {
                // The device is matched by internalModel, and find takes the first match. A record
                // whose model has no resolved DeviceInfoModel is skipped even when its value is
                // positive.
                val measuredInfo =
                    deviceInfos.find { info -> info.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasWeight()) {
                    weightList.add(it)
                }
            }
        }
        if (weightList.size > 0) {
            val indexId = ReportIndex.weight
            // ReportIndex.titles and ReportIndex.icons are indexed by the index id, so both must
            // hold an entry for every id used in this method.
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val heartRateList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            // Heart rate has no age or device check here, so any record with a positive value is
            // enough.
            if (it.heartRate > 0) {
                heartRateList.add(it)
            }
        }
        if (heartRateList.size > 0) {
            val indexId = ReportIndex.heartRate
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val heartIndexList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            // Like heart rate, the heart index needs only a positive value. Its entry uses the
            // calcHeartIndex id.
            val index = it.heartIndex
            if (index > 0) {
                heartIndexList.add(it)
            }
        }
        if (heartIndexList.size > 0) {
            val indexId = ReportIndex.calcHeartIndex
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val bmiList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.bmi > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBmiMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasBmi()) {
                    bmiList.add(it)
                }
            }
        }
        if (bmiList.size > 0) {
            val indexId = ReportIndex.bmi
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val bodyFatList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.bodyfat > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBodyFatMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasBodyfat()) {
                    bodyFatList.add(it)
                }
            }
        }
        if (bodyFatList.size > 0) {
            val indexId = ReportIndex.bodyFat
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val ffmList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.ffm > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getFatFreeWeightMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasFfm()) {
                    ffmList.add(it)
                }
            }
        }
        if (ffmList.size > 0) {
            val indexId = ReportIndex.fatFreeWeight
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val subfatList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.subfat > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getSubfatMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasSubfat()) {
                    subfatList.add(it)
                }
            }
        }
        if (subfatList.size > 0) {
            val indexId = ReportIndex.subfat
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val visfatList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.visfat > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getVisfatMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasVisfat()) {
                    visfatList.add(it)
                }
            }
        }
        if (visfatList.size > 0) {
            val indexId = ReportIndex.visfat
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val waterList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.water > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getWaterMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasWater()) {
                    waterList.add(it)
                }
            }
        }
        if (waterList.size > 0) {
            val indexId = ReportIndex.water
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val muscleList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.muscle > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getMuscleMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasMuscle()) {
                    muscleList.add(it)
                }
            }
        }
        if (muscleList.size > 0) {
            val indexId = ReportIndex.muscle
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val sinewList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            // The skeletalMuscle value, the sinew minimum age and hasSkeletalMuscle all feed the
            // sinew index id.
            if (it.skeletalMuscle > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getSinewMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasSkeletalMuscle()) {
                    sinewList.add(it)
                }
            }
        }
        if (sinewList.size > 0) {
            val indexId = ReportIndex.sinew
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val boneList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.bone > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBoneMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasBone()) {
                    boneList.add(it)
                }
            }
        }
        if (boneList.size > 0) {
            val indexId = ReportIndex.bone
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val proteinList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.protein > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getProteinMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasProtein()) {
                    proteinList.add(it)
                }
            }
        }
        if (proteinList.size > 0) {
            val indexId = ReportIndex.protein
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val bmrList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.bmr > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBmrMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasBmr()) {
                    bmrList.add(it)
                }
            }
        }
        if (bmrList.size > 0) {
            val indexId = ReportIndex.bmr
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        val bodyageList = ArrayList<MeasuredDataModel>()
        measuredDataList.forEach {
            if (it.bodyage > 0 && DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBodyAgeMinAge()) {
                val measuredInfo =
                    deviceInfos.find { measuredInfo -> measuredInfo.internalModel == it.internalModel }
                if (measuredInfo != null && measuredInfo.hasBodyage()) {
                    bodyageList.add(it)
                }
            }
        }
        if (bodyageList.size > 0) {
            val indexId = ReportIndex.bodyAge
            val title = context.resources.getString(ReportIndex.titles[indexId])
            result.add(IndexData(title, ReportIndex.icons[indexId], indexId))
        }

        return result
    }

    // Value range for the given index type; null for types without one.
    fun getValueRange(type: Int, min: Float, max: Float): FloatArray? {
        // Types 1, 11 and any value outside 2..16 fall to the null branch. Only the grouped types
        // read min and max.
        return when (type) {
            2 -> floatArrayOf(0f, 180f)
            3 -> floatArrayOf(0f, 50f)
            // The lower bound depends on the area code: 5 inside the listed region set and 0
            // otherwise. The upper bound is 70 either way.
            4 -> if (isEastAsiaRegion()) { floatArrayOf(5f, 70f) } else { floatArrayOf(0f, 70f) }
            // The lower bound is max * 0.5 and the upper bound is min * 2. For example, min 40 and
            // max 60 give [30, 120].
            5, 7, 8, 9, 10 -> floatArrayOf(max * 0.5f, min * 2)

            6 -> floatArrayOf(0f, 20f)
            14 -> floatArrayOf(0.3f, 2f)
            12 -> floatArrayOf(0f, 3000f)
            13 -> floatArrayOf(0f, 100f)
            15 -> floatArrayOf(0f, 200f)
            16 -> floatArrayOf(0f, 6f)
            else -> null
        }
    }

    /**
     * Produces one model per map entry, in the map's iteration order. Every entry yields a model,
     * because a failed conversion falls back to a scale model built from the same value and key.
     */
    fun getDeviceInfoList(userId: Long): ArrayList<DeviceInfoModel> {
        val measuredInfoMap = MeasuredDataSync.latestByModel(userId)
        val deviceInfos = ArrayList<DeviceInfoModel>()
        measuredInfoMap.forEach {
            val model: DeviceInfoModel
            // Both parts must match for the manual-input model: value "MANUALINPUT" together with
            // key "0000". Any other pairing goes through the repository lookup.
            if ("MANUALINPUT" == it.value && "0000" == it.key) {
                model = DeviceInfoModel.createManualInputModel()
            } else {
                // The repository is queried with value first and key second. The converter's
                // result is nullable, and the next line handles the null case.
                val deviceRecord = recordStore.findDeviceInfo(it.value, it.key)
                val searchModel = deviceConverter.convert(deviceRecord)
                model = searchModel ?: DeviceInfoModel.createScaleModel(it.value, it.key)
            }
            deviceInfos.add(model)
        }
        return deviceInfos
    }

    fun isEastAsiaRegion(): Boolean {
        // The area code is compared as an exact, case-sensitive string against six region codes.
        // Any other value returns false.
        return when (BaseApplication.getAreaCode()) {
            "JP",
            "KR",
            "HK",
            "MO",
            "TW",
            "CN" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The repository and converter are built on first access, which normally happens inside
     * getDeviceInfoList. After that the same instances are reused.
     */
    private val recordStore: DeviceInfoRepository by recordStoreLazy

    private val deviceConverter: DeviceInfoConverter by deviceConverterLazy
}
