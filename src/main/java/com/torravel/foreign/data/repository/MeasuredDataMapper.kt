/*
 * Converts body measurements between three forms: the stored BodyMeasurement entity, the
 * MeasuredDataModel the app works with, and a flat upload map whose snake_case keys sometimes
 * differ from the model's field names. toEntity and convertItem are near inverses. On the way
 * back, convertItem skips null or zero optional values so the model keeps its own defaults.
 * toModelsForDevice builds trimmed models that zero any metric the matched device does not report.
 * The only shared state is a lazily created UserRepository, which only toEntity reads.
 */
package com.torravel.foreign.data.repository

import com.torravel.foreign.base.convert.ListConverter
import com.torravel.foreign.measure.convert.SummaryBuilder
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel

class MeasuredDataMapper : ListConverter<MeasuredDataModel, BodyMeasurement>() {
    /**
     * This is created on first use, so a mapper that never calls toEntity never builds a
     * repository.
     */
    private val userRepository by lazy {  UserRepository() }

    /**
     * Several keys rename model fields. For example, skeletalMuscle is sent as sinew, ffm as
     * fat_free_weight and resistance500 as sec_resistance, so renaming a field on either side
     * means updating this map too.
     */
    fun toMap(model: MeasuredDataModel): Map<String, Any?> {
        val map = hashMapOf<String, Any?>()
        map["b_user_id"] = model.userId
        map["time_stamp"] = model.timeStamp / 1000   // 秒
        map["time_zone"] = model.timeZone
        // Both dates use DateUtils.formatWithChinaLocale with fixed patterns. This one carries the
        // full date and time, while the birthday below carries the date only.
        map["local_created_at"] = DateUtils.formatWithChinaLocale(model.getDate(), "yyyy-MM-dd HH:mm:ss")
        map["scale_type"] = model.scaleType
        map["mac"] = model.mac

        map["gender"] = model.gender
        map["birthday"] = DateUtils.formatWithChinaLocale(model.birthday, "yyyy-MM-dd")
        map["height"] = model.height
        map["category_type"] = model.userType
        map["waistline"] = model.waistline
        map["hip"] = model.hip

        map["weight"] = model.weight
        map["weight_unit"] = model.weightUnit

        map["bodyfat"] = model.bodyfat
        map["subfat"] = model.subfat
        map["visfat"] = model.visfat
        map["water"] = model.water
        map["bmr"] = model.bmr
        map["bodyage"] = model.bodyage
        map["muscle"] = model.muscle
        map["bone"] = model.bone
        map["bmi"] = model.bmi
        map["resistance"] = model.resistance

        map["scale_name"] = model.scaleName
        map["internal_model"] = model.internalModel

        map["sinew"] = model.skeletalMuscle
        map["protein"] = model.protein
        map["body_shape"] = model.bodyShapeType
        map["fat_free_weight"] = model.ffm
        map["sec_resistance"] = model.resistance500
        map["actual_resistance"] = model.resistanceTrueValue
        map["actual_sec_resistance"] = model.resistance500TrueValue

        map["heart_rate"] = model.heartRate
        map["cardiac_index"] = model.heartIndex
        map["sport_flag"] = model.personType
        map["method"] = model.method
        map["remark"] = model.remark
        return map
    }

    /**
     * Birthday is reduced to a day string by DateUtils.formatDay, and convertItem turns that
     * string back into a date with parseDate.
     */
    fun toEntity(model: MeasuredDataModel): BodyMeasurement {
        val data = BodyMeasurement()
        // A localId of 0 is treated as having no local record, so recordKey keeps its default
        // instead of being set to 0.
        if (model.localId != 0L) {
            data.recordKey = model.localId
        }
        data.measurementId = model.serverId
        data.bUserId = model.userId
        data.scaleName = model.scaleName
        data.internalModel = model.internalModel
        data.weight = model.weight
        data.bodyFat = model.bodyfat
        data.subFat = model.subfat
        data.visceralFat = model.visfat
        data.water = model.water
        data.bmr = model.bmr
        data.bodyAge = model.bodyage
        data.muscle = model.muscle
        data.bmi = model.bmi
        data.bone = model.bone
        data.score = model.score
        data.gender = model.gender
        data.birthday = DateUtils.formatDay(model.birthday)
        data.height = model.height
        data.categoryType = model.userType
        data.waistline = model.waistline
        data.hip = model.hip
        data.mac = model.mac
        data.resistance = model.resistance
        data.secResistance = model.resistance500
        data.protein = model.protein
        data.fatFreeWeight = model.ffm
        data.sinew = model.skeletalMuscle
        data.bodyShape = model.bodyShapeType

        data.timeStamp = model.timeStamp
        data.timeZone = model.timeZone
        data.actualResistance = model.resistanceTrueValue
        data.actualSecResistance = model.resistance500TrueValue
        data.heartRate = model.heartRate
        data.cardiacIndex = model.heartIndex
        data.dataType = model.dataType
        data.scaleType = model.scaleType
        data.sportFlag = model.personType
        data.measureMethod = model.method
        // A null remark is stored as an empty string, and convertItem applies the same rule when
        // reading it back.
        data.remark = model.remark ?: ""
        // reserveFlag is 1 if UserRepository reports a local user at the moment the entity is
        // built, and 0 otherwise.
        data.reserveFlag = if (userRepository.hasLocalUser()) {
            1
        } else {
            0
        }
        return data
    }

    /**
     * Returns null only for a null input. Null optional fields, and several that are zero, are
     * skipped so the model keeps its own defaults.
     */
    override fun convertItem(item: BodyMeasurement?): MeasuredDataModel? {
        item ?: return null
        val data = MeasuredDataModel()
        item.recordKey?.let { data.localId = it }
        // A stored measurementId of 0 counts as having no server id and is not copied.
        item.measurementId?.let {
            if (it != 0L) {
                data.serverId = it
            }
        }
        data.scaleName = item.scaleName
        data.internalModel = item.internalModel
        data.userId = item.bUserId
        data.weight = item.weight

        data.bodyfat = item.bodyFat
        data.subfat = item.subFat
        data.visfat = item.visceralFat
        // Water is the only metric passed through WeightConverter.roundOneDecimal on its way into
        // the model.
        data.water = WeightConverter.roundOneDecimal(item.water)
        data.bmr = item.bmr
        data.bodyage = item.bodyAge
        data.muscle = item.muscle
        data.bmi = item.bmi
        data.bone = item.bone
        // Score, second resistance, heart rate and cardiac index share one rule: null or 0 leaves
        // the model value untouched. For example, a stored heartRate of 0 keeps
        // MeasuredDataModel's default.
        item.score?.let {
            if (it != 0F) {
                data.score = it
            }
        }
        data.gender = item.gender
        data.birthday = DateUtils.parseDate(item.birthday)
        data.height = item.height
        data.userType = item.categoryType
        data.waistline = item.waistline
        data.hip = item.hip
        data.mac = item.mac
        data.resistance = item.resistance
        item.secResistance?.let {
            if (it != 0) {
                data.resistance500 = it
            }
        }
        data.protein = item.protein
        data.ffm = item.fatFreeWeight
        data.skeletalMuscle = item.sinew
        data.bodyShapeType = item.bodyShape
        data.timeStamp = item.timeStamp
        data.timeZone = item.timeZone
        // A null or empty time zone becomes +00:00, so the returned model always has a zone
        // string.
        if (data.timeZone.isNullOrEmpty()) {
            data.timeZone = "+00:00"
        }

        // The true-value resistances and the fields below copy any non-null value, including 0.
        item.actualResistance?.let {
            data.resistanceTrueValue = it
        }
        item.actualSecResistance?.let {
            data.resistance500TrueValue = it
        }
        item.heartRate?.let {
            if (it != 0) {
                data.heartRate = it
            }
        }
        item.cardiacIndex?.let {
            if (it != 0f) {
                data.heartIndex = it
            }
        }
        item.dataType?.let {
            data.dataType = it
        }
        item.scaleType?.let {
            data.scaleType = it
        }
        item.sportFlag?.let {
            data.personType = it
        }
        item.measureMethod?.let {
            data.method = it
        }
        data.remark = item.remark ?: ""
        return data
    }

    /**
     * convertItem returns null only for null input, so each entity in this non-null list yields
     * exactly one model, kept in input order.
     */
    fun toModels(dataList: List<BodyMeasurement>): List<MeasuredDataModel> {
        val list = mutableListOf<MeasuredDataModel>()
        for (data in dataList) {
            convertItem(data)?.let {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Builds display models for one scale without going through convertItem, so zero-skipping and
     * water rounding do not apply. Only the weight, body metrics, time, heart data, data type,
     * birthday and remark are filled in. Ids, mac and the user profile fields keep their defaults.
     */
    fun toModelsForDevice(
        mac: Long,
        list: List<BodyMeasurement>
    ): List<MeasuredDataModel> {
        val models = mutableListOf<MeasuredDataModel>()
        // The mac argument is used only to fetch the device capability list.
        val deviceInfos = SummaryBuilder.getDeviceInfoList(mac)
        for (i in list.indices) {
            val itemModel = MeasuredDataModel()
            val item = list[i]
            // Each entity is matched to a device entry by internalModel, and the first match is
            // used.
            var deviceInfo = deviceInfos.firstOrNull { it.internalModel == item.internalModel }
            // If the measurement method is 1, or no entry matches, a device model is built from
            // the entity's own scaleName and internalModel instead.
            if (item.measureMethod == 1 || deviceInfo == null) {
                deviceInfo =
                    DeviceInfoModel.createScaleModel(item.scaleName, item.internalModel)!!
            }
            // Each metric is zeroed when the device lacks it. Weight, bone, ffm and skeletal
            // muscle pass through normalizeWeight when the unit is not kilograms, while the other
            // metrics are never converted.
            itemModel.weight = if (deviceInfo.hasWeight()) {
                if (WeightUnitUtils.isKg) item.weight else WeightConverter.normalizeWeight(item.weight)
            } else {
                0f
            }
            itemModel.bodyfat = if (deviceInfo.hasBodyfat()) {
                item.bodyFat
            } else {
                0f
            }
            itemModel.subfat = if (deviceInfo.hasSubfat()) {
                item.subFat
            } else {
                0f
            }
            // Visceral fat and body age fall back to an integer 0, and the other metrics to 0f.
            itemModel.visfat = if (deviceInfo.hasVisfat()) {
                item.visceralFat
            } else {
                0
            }
            itemModel.water = if (deviceInfo.hasWater()) {
                item.water
            } else {
                0f
            }
            itemModel.bmr = if (deviceInfo.hasBmr()) {
                item.bmr
            } else {
                0f
            }
            itemModel.bodyage = if (deviceInfo.hasBodyage()) {
                item.bodyAge
            } else {
                0
            }
            itemModel.muscle = if (deviceInfo.hasMuscle()) {
                item.muscle
            } else {
                0f
            }
            itemModel.bmi = if (deviceInfo.hasBmi()) {
                item.bmi
            } else {
                0f
            }
            itemModel.bone = if (deviceInfo.hasBone()) {
                if (WeightUnitUtils.isKg) item.bone else WeightConverter.normalizeWeight(item.bone)
            } else {
                0f
            }
            itemModel.protein = if (deviceInfo.hasProtein()) {
                item.protein
            } else {
                0f
            }
            itemModel.ffm = if (deviceInfo.hasFfm()) {
                if (WeightUnitUtils.isKg) item.fatFreeWeight
                else WeightConverter.normalizeWeight(item.fatFreeWeight)
            } else {
                0f
            }

            itemModel.skeletalMuscle = if (deviceInfo.hasSkeletalMuscle()) {
                if (WeightUnitUtils.isKg) item.sinew
                else WeightConverter.normalizeWeight(item.sinew)
            } else {
                0f
            }

            // Time, heart values and data type are copied without any capability check or zero
            // filtering.
            itemModel.timeStamp = item.timeStamp
            itemModel.heartRate = item.heartRate
            itemModel.heartIndex = item.cardiacIndex

            itemModel.dataType = item.dataType
            itemModel.birthday = DateUtils.parseDate(item.birthday)

            itemModel.remark = item.remark ?: ""
            models.add(itemModel)
        }
        return models
    }
}
