/*
 * Builds and converts body-girth data between several shapes: GirthRecord, OnGirthModel, the
 * upload model, and girth goals. Records come either from a tape device, whose readings arrive as
 * two maps keyed by body part, or from a plain array where every part shares one unit. After the
 * tape path fills each part, setWhrGirth derives the waist-to-hip ratio. When one side is zero, it
 * falls back to an earlier stored waist or hip reading through GirthRepository. Unit changes go
 * through convertValue, which only tells unit 0 apart from every other unit. The user repository
 * is created lazily on first use and is shared by both record builders.
 */
package com.torravel.foreign.girth.mapper

import com.torravel.foreign.domain.girth.GirthGoal
import com.torravel.foreign.domain.girth.GirthRecord
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.girth.model.OnDownloadGirthGoalModel
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthGoalModel
import com.torravel.foreign.girth.model.OnUploadGirthModel
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.model.UserModelManager
import com.dravanex.tape.model.TapeUser
import java.util.Date

/** 在体围记录、体围目标与各种体围 model 之间相互转换. */
object GirthMapper {

    /** 延迟创建的用户仓库 */
    private val userRepoLazy = lazy { UserRepository() }

    /** 从体围尺收到数据后创建体围记录. */
    fun createRecordFromTape(
        girthValues: HashMap<Int, Float>,
        girthUnits: HashMap<Int, Int>,
        device: TapeUser,
        date: Date,
        curUser: UserModel,
    ): GirthRecord {
        // Keys 0 to 11 of both maps select the twelve body parts, and key 13 selects the custom
        // part; a missing key yields value 0 and unit 0. The owner id comes from the device, not
        // from curUser, which is read only for the custom name.
        val girthRecord = GirthRecord()
        girthRecord.girthId = 0L
        girthRecord.userId = device.userId.toLong()
        girthRecord.scaleName = device.bleName
        girthRecord.internalModel = device.modelId
        girthRecord.mac = device.mac

        // Time is stored as Unix seconds plus the current zone string. setWhrGirth later uses this
        // timestamp to look only at earlier records, so it must be set before that call.
        girthRecord.timeStamp = DateUtils.toUnixSeconds(date)
        girthRecord.timeZone = DateUtils.getTimeZoneString()

        // Map keys used by the setters: 0 neck, 1 shoulder, 2 chest, 3 waist, 4 abdomen, 5 hip, 6
        // arm, 7 right arm, 8 thigh, 9 right thigh, 10 calf, 11 right calf.
        setNeckGirth(girthRecord, girthValues, girthUnits)
        setShoulderGirth(girthRecord, girthValues, girthUnits)
        setChestGirth(girthRecord, girthValues, girthUnits)
        setWaistGirth(girthRecord, girthValues, girthUnits)
        setAbdomenGirth(girthRecord, girthValues, girthUnits)
        setHipGirth(girthRecord, girthValues, girthUnits)
        setArmGirth(girthRecord, girthValues, girthUnits)
        setRightArmGirth(girthRecord, girthValues, girthUnits)
        setThighGirth(girthRecord, girthValues, girthUnits)
        setRightThighGirth(girthRecord, girthValues, girthUnits)
        setCalfGirth(girthRecord, girthValues, girthUnits)
        setRightCalfGirth(girthRecord, girthValues, girthUnits)

        // Must run after the waist, hip, user id and timestamp are filled, since both the ratio
        // and any fallback lookup read them from the record.
        setWhrGirth(girthRecord)

        // With no custom name, the value is forced to 0 while the unit is still read from key 13
        // (or 0), so a custom reading without a name is dropped. Key 12 is never read.
        val customName = curUser.custom
        if (customName.isNullOrEmpty()) {
            girthRecord.customName = ""
            girthRecord.customValue = 0f
            girthRecord.customUnit = girthUnits[13] ?: 0
        } else {
            girthRecord.customName = customName
            girthRecord.customValue = girthValues[13] ?: 0f
            girthRecord.customUnit = girthUnits[13] ?: 0
        }
        // girthFlag is 0 for records built here and 1 in recordFromModel. reserved is 0 when the
        // repository reports a local user, otherwise 1.
        girthRecord.girthFlag = 0
        if (getUserRepo().hasLocalUser()) {
            girthRecord.reserved = 0
        } else {
            girthRecord.reserved = 1
        }
        // syncState is set to 1 here and in recordFromModel, but createRecordFromValues never sets
        // it.
        girthRecord.syncState = 1

        return girthRecord
    }

    /** 由体围数值数组创建体围记录, 所有部位使用同一单位. */
    fun createRecordFromValues(values: Array<Float?>, unit: Int): GirthRecord {
        // values needs at least eight entries, or indexing throws; a null entry becomes 0. The
        // order differs from the tape map keys: 0 neck, 1 shoulder, 2 arm, 3 chest, 4 waist, 5
        // hip, 6 thigh, 7 calf. Right-side parts, abdomen, the custom fields, the ratio and
        // syncState are not set, so they keep whatever GirthRecord starts with.
        val record = GirthRecord()
        record.girthId = 0L
        // With no current user, the owner id falls back to 0. The device fields are left blank
        // because no tape is involved.
        val user = UserModelManager.getCurrentUser()
        record.userId = user?.serverId ?: 0L
        record.scaleName = ""
        record.internalModel = ""
        record.mac = ""
        record.timeStamp = DateUtils.toUnixSeconds(Date())
        record.timeZone = DateUtils.getTimeZoneString()

        //颈围
        record.neckValue = values[0] ?: 0.0f
        record.neckUnit = unit

        //肩围
        record.shoulderValue = values[1] ?: 0.0f
        record.shoulderUnit = unit

        //臂围
        record.armValue = values[2] ?: 0.0f
        record.armUnit = unit

        //胸围
        record.chestValue = values[3] ?: 0.0f
        record.chestUnit = unit

        //腰围
        record.waistValue = values[4] ?: 0.0f
        record.waistUnit = unit

        //臀围
        record.hipValue = values[5] ?: 0.0f
        record.hipUnit = unit

        //大腿围
        record.thighValue = values[6] ?: 0.0f
        record.thighUnit = unit

        //小腿围
        record.calfValue = values[7] ?: 0.0f
        record.calfUnit = unit

        // Same flag and reserved rule as the tape path: reserved is 1 only when the repository has
        // no local user.
        record.girthFlag = 0
        if (getUserRepo().hasLocalUser()) {
            record.reserved = 0
        } else {
            record.reserved = 1
        }

        return record
    }

    /** 将体围目标从服务器下载model转换为体围目标model. */
    fun goalFromDownload(model: OnDownloadGirthGoalModel.GirthGoalsBean): GirthGoal {
        // Each field is copied one for one, and the download id is widened with toLong. status is
        // set to 1 here, while goalFromUpload leaves it untouched.
        val goal = GirthGoal()
        goal.girthGoalId = model.girthGoalId.toLong()
        goal.userId = model.userId
        goal.girthType = model.girthType
        goal.setupGoalAt = model.setupGoalAt
        goal.goalValue = model.goalValue
        goal.goalUnit = model.goalUnit
        goal.initialValue = model.initialValue
        goal.initialUnit = model.initialUnit
        goal.finishGoalAt = model.finishGoalAt
        goal.finishValue = model.finishValue
        goal.finishUnit = model.finishUnit
        goal.status = 1
        return goal
    }

    /** 将体围目标从本地上传model转换为体围目标model. */
    fun goalFromUpload(model: OnUploadGirthGoalModel, goalId: Long): GirthGoal {
        // The id comes from the caller rather than from the model. The finish time, value and unit
        // are zeroed whatever the model holds.
        val goal = GirthGoal()
        goal.girthGoalId = goalId
        goal.userId = model.user_id
        goal.girthType = model.girth_type
        goal.setupGoalAt = model.setup_goal_at
        goal.goalValue = model.goal_value
        goal.goalUnit = model.goal_unit
        goal.initialValue = model.initial_value
        goal.initialUnit = model.initial_unit
        goal.finishGoalAt = 0L
        goal.finishValue = 0f
        goal.finishUnit = 0
        return goal
    }

    /** 将体围 model 转换为体围记录. */
    fun recordFromModel(model: OnGirthModel): GirthRecord {
        // Side mapping: the model's left arm goes to armValue and its right arm to leftArmValue,
        // as in setRightArmGirth. Thighs and calves use the plain field for the left side and the
        // right* field for the right side. modelFromRecord and uploadModelFromRecord apply the
        // reverse mapping, so a round trip keeps each side in place.
        val record = GirthRecord()
        record.girthId = model.girthId

        record.userId = model.userId
        record.scaleName = model.scaleName
        record.internalModel = model.internalModel
        record.mac = model.mac
        record.timeStamp = model.timeStamp
        record.timeZone = model.timeZone
        record.neckValue = model.neckValue
        record.neckUnit = model.neckUnit
        record.shoulderValue = model.shoulderValue
        record.shoulderUnit = model.shoulderUnit
        record.armValue = model.leftArmValue
        record.armUnit = model.leftArmUnit
        record.leftArmValue = model.rightArmValue
        record.leftArmUnit = model.rightArmUnit
        record.chestValue = model.chestValue
        record.chestUnit = model.chestUnit
        record.waistValue = model.waistValue
        record.waistUnit = model.waistUnit
        record.hipValue = model.hipValue
        record.hipUnit = model.hipUnit
        record.thighValue = model.leftThighValue
        record.thighUnit = model.leftThighUnit
        record.rightThighValue = model.rightThighValue
        record.rightThighUnit = model.rightThighUnit
        record.calfValue = model.leftCalfValue
        record.calfUnit = model.leftCalfUnit
        record.rightCalfValue = model.rightCalfValue
        record.rightCalfUnit = model.rightCalfUnit
        record.whrValue = model.whrValue
        record.abdomenValue = model.abdomenValue
        record.abdomenUnit = model.abdomenUnit
        record.customName = model.custom ?: ""
        record.customValue = model.customValue
        record.customUnit = model.customUnit
        // Unlike the two builders, the flag is fixed at 1 and reserved at 0 without checking for a
        // local user. whrValue above is copied from the model rather than recomputed.
        record.girthFlag = 1
        record.reserved = 0
        record.syncState = 1
        return record
    }

    /** 将体围记录转换为体围 model. */
    fun modelFromRecord(data: GirthRecord): OnGirthModel {
        // Reverses recordFromModel's side mapping. Right-side units that are null on the record
        // fall back to 0, and a null custom name becomes an empty string. girthId is copied, so
        // the model keeps the record's id.
        val model = OnGirthModel()
        model.girthId = data.girthId
        model.setUserId(data.userId)
        model.setScaleName(data.scaleName)
        model.setInternalModel(data.internalModel)
        model.mac = data.mac
        model.timeStamp = data.timeStamp
        model.timeZone = data.timeZone
        model.neckValue = data.neckValue
        model.neckUnit = data.neckUnit
        model.shoulderValue = data.shoulderValue
        model.shoulderUnit = data.shoulderUnit
        model.leftArmValue = data.armValue
        model.leftArmUnit = data.armUnit
        model.rightArmValue = data.leftArmValue
        model.rightArmUnit = data.leftArmUnit ?: 0
        model.chestValue = data.chestValue
        model.chestUnit = data.chestUnit
        model.waistValue = data.waistValue
        model.waistUnit = data.waistUnit
        model.hipValue = data.hipValue
        model.hipUnit = data.hipUnit
        model.leftThighValue = data.thighValue
        model.leftThighUnit = data.thighUnit
        model.rightThighValue = data.rightThighValue
        model.rightThighUnit = data.rightThighUnit ?: 0
        model.leftCalfValue = data.calfValue
        model.leftCalfUnit = data.calfUnit
        model.rightCalfValue = data.rightCalfValue
        model.rightCalfUnit = data.rightCalfUnit ?: 0
        model.abdomenValue = data.abdomenValue
        model.abdomenUnit = data.abdomenUnit
        model.custom = data.customName ?: ""
        model.customValue = data.customValue
        model.customUnit = data.customUnit
        model.whrValue = data.whrValue
        return model
    }

    /** 将体围记录 转换 为上传的 model. */
    fun uploadModelFromRecord(data: GirthRecord): OnUploadGirthModel {
        // Uses the same side mapping as modelFromRecord, written into the snake_case fields of the
        // upload model. girthId is not carried over, and the right-side units are copied without a
        // null fallback.
        val model = OnUploadGirthModel()
        model.user_id = data.userId
        model.scale_name = data.scaleName
        model.internal_model = data.internalModel
        model.mac = data.mac
        model.time_stamp = data.timeStamp
        model.time_zone = data.timeZone
        model.neck_value = data.neckValue
        model.neck_unit = data.neckUnit
        model.shoulder_value = data.shoulderValue
        model.shoulder_unit = data.shoulderUnit
        model.left_arm_value = data.armValue
        model.left_arm_unit = data.armUnit
        model.right_arm_value = data.leftArmValue
        model.right_arm_unit = data.leftArmUnit
        model.chest_value = data.chestValue
        model.chest_unit = data.chestUnit
        model.waist_value = data.waistValue
        model.waist_unit = data.waistUnit
        model.hip_value = data.hipValue
        model.hip_unit = data.hipUnit
        model.left_thigh_value = data.thighValue
        model.left_thigh_unit = data.thighUnit
        model.right_thigh_value = data.rightThighValue
        model.right_thigh_unit = data.rightThighUnit
        model.left_calf_value = data.calfValue
        model.left_calf_unit = data.calfUnit
        model.right_calf_value = data.rightCalfValue
        model.right_calf_unit = data.rightCalfUnit
        model.whr_value = data.whrValue
        model.abdomen_value = data.abdomenValue
        model.abdomen_unit = data.abdomenUnit
        model.custom = data.customName ?: ""
        model.custom_value = data.customValue
        model.custom_unit = data.customUnit
        return model
    }

    /** 将体围 model 的各部位 转换单位. */
    fun convertModelUnits(model: OnGirthModel, toUnit: Int): OnGirthModel {
        // Mutates the given model in place and returns that same instance. Each part is converted
        // from its own unit, so parts may start in different units; after the call every unit
        // equals toUnit, and a second call with the same toUnit leaves the values unchanged.
        // whrValue is not touched. Example: neck 15 in unit 1 with toUnit 0 goes through
        // inchesToCm, giving about 38.1.
        model.neckValue = convertValue(toUnit, model.neckUnit, model.neckValue)
        model.neckUnit = toUnit
        model.shoulderValue = convertValue(toUnit, model.shoulderUnit, model.shoulderValue)
        model.shoulderUnit = toUnit
        model.abdomenValue = convertValue(toUnit, model.abdomenUnit, model.abdomenValue)
        model.abdomenUnit = toUnit
        model.leftArmValue = convertValue(toUnit, model.leftArmUnit, model.leftArmValue)
        model.leftArmUnit = toUnit
        model.rightArmValue = convertValue(toUnit, model.rightArmUnit, model.rightArmValue)
        model.rightArmUnit = toUnit
        model.chestValue = convertValue(toUnit, model.chestUnit, model.chestValue)
        model.chestUnit = toUnit
        model.waistValue = convertValue(toUnit, model.waistUnit, model.waistValue)
        model.waistUnit = toUnit
        model.hipValue = convertValue(toUnit, model.hipUnit, model.hipValue)
        model.hipUnit = toUnit
        model.leftThighValue = convertValue(toUnit, model.leftThighUnit, model.leftThighValue)
        model.leftThighUnit = toUnit
        model.rightThighValue = convertValue(toUnit, model.rightThighUnit, model.rightThighValue)
        model.rightThighUnit = toUnit
        model.leftCalfValue = convertValue(toUnit, model.leftCalfUnit, model.leftCalfValue)
        model.leftCalfUnit = toUnit
        model.rightCalfValue = convertValue(toUnit, model.rightCalfUnit, model.rightCalfValue)
        model.rightCalfUnit = toUnit
        model.customValue = convertValue(toUnit, model.customUnit, model.customValue)
        model.customUnit = toUnit
        return model
    }

    /**
     * Creates the UserRepository on the first call; later calls reuse the same instance.
     */
    private fun getUserRepo(): UserRepository = userRepoLazy.value

    /** 将数值从 fromUnit 换算到 toUnit, 单位相同时原样返回. */
    fun convertValue(toUnit: Int, fromUnit: Int, value: Float): Float {
        // Only two units are told apart. A target of 0 means inches to centimetres, and any other
        // target means centimetres to inches, whatever fromUnit is. So 10 with fromUnit 1 and
        // toUnit 0 becomes inchesToCm(10), while toUnit 2 from unit 0 still uses cmToInches.
        return if (toUnit == fromUnit) {
            value
        } else if (toUnit == 0) {
            WeightConverter.inchesToCm(value)
        } else {
            WeightConverter.cmToInches(value)
        }
    }

    /**
     * Each setter reads one key from both maps; a missing key gives value 0 and unit 0.
     */
    private fun setNeckGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.neckValue = girthValues[0] ?: 0f
        girthRecord.neckUnit = girthUnits[0] ?: 0
    }

    private fun setShoulderGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.shoulderValue = girthValues[1] ?: 0f
        girthRecord.shoulderUnit = girthUnits[1] ?: 0
    }

    private fun setChestGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.chestValue = girthValues[2] ?: 0f
        girthRecord.chestUnit = girthUnits[2] ?: 0
    }

    private fun setWaistGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.waistValue = girthValues[3] ?: 0f
        girthRecord.waistUnit = girthUnits[3] ?: 0
    }

    private fun setAbdomenGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.abdomenValue = girthValues[4] ?: 0f
        girthRecord.abdomenUnit = girthUnits[4] ?: 0
    }

    private fun setHipGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.hipValue = girthValues[5] ?: 0f
        girthRecord.hipUnit = girthUnits[5] ?: 0
    }

    private fun setArmGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.armValue = girthValues[6] ?: 0f
        girthRecord.armUnit = girthUnits[6] ?: 0
    }

    /**
     * The right-arm reading is stored in leftArmValue and leftArmUnit, while armValue holds the
     * other arm; the model mappers follow the same layout.
     */
    private fun setRightArmGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.leftArmValue = girthValues[7] ?: 0f
        girthRecord.leftArmUnit = girthUnits[7] ?: 0
    }

    private fun setThighGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.thighValue = girthValues[8] ?: 0f
        girthRecord.thighUnit = girthUnits[8] ?: 0
    }

    private fun setRightThighGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.rightThighValue = girthValues[9] ?: 0f
        girthRecord.rightThighUnit = girthUnits[9] ?: 0
    }

    private fun setCalfGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.calfValue = girthValues[10] ?: 0f
        girthRecord.calfUnit = girthUnits[10] ?: 0
    }

    private fun setRightCalfGirth(girthRecord: GirthRecord, girthValues: HashMap<Int, Float>, girthUnits: HashMap<Int, Int>) {
        girthRecord.rightCalfValue = girthValues[11] ?: 0f
        girthRecord.rightCalfUnit = girthUnits[11] ?: 0
    }

    /** 计算腰臀比; 缺少腰围或臀围时取该用户此前最近一条对应记录. */
    private fun setWhrGirth(girthRecord: GirthRecord) {
        // There are four cases by sign. Both positive gives waist over hip. Waist positive with
        // hip exactly 0, or the reverse, borrows the missing side from stored records. Anything
        // else, including both zero or a negative value, gives 0. Example: waist 80 and hip 100 in
        // the same unit give 80 / 100 = 0.8, which is then passed to roundToScale with scale 2.
        val waistValue = girthRecord.waistValue
        val waistUnit = girthRecord.waistUnit
        val hipValue = girthRecord.hipValue
        val hipUnit = girthRecord.hipUnit
        if (waistValue > 0f && hipValue > 0f) {
            // Mixed units are both converted to unit 0 before dividing, since dividing raw numbers
            // in different units would skew the ratio by the inch factor. Example: waist 32 in
            // unit 1 becomes inchesToCm(32), about 81.3; over hip 100 in unit 0 that gives about
            // 0.81.
            if (waistUnit == hipUnit) {
                girthRecord.whrValue = WeightConverter.roundToScale(waistValue / hipValue, 2)
            } else {
                // 将腰臀围统一换算到单位 0 后再计算
                val realWaistValue = convertValue(0, waistUnit, waistValue)
                girthRecord.whrValue = WeightConverter.roundToScale(realWaistValue / convertValue(0, hipUnit, hipValue), 2)
            }
        } else if (waistValue > 0f && hipValue == 0f) {
            // Type 5 matches the hip key used by setHipGirth. The lookup is limited to this user
            // and to records before this timestamp, and the first entry returned is used.
            val userId = girthRecord.userId
            val timeStamp = girthRecord.timeStamp
            val hipRecords = GirthRepository.listGirthsOfTypeBefore(
                userId,
                5,
                timeStamp,
            )
            // With no earlier hip record, the ratio is set to 0 instead of being computed from the
            // waist alone.
            if (hipRecords.isNotEmpty()) {
                val lastHip = hipRecords.first()
                val lastHipUnit = lastHip.hipUnit
                // When the units differ, both sides are brought to unit 0 first, as in the
                // two-sided case.
                if (waistUnit == null || lastHipUnit != waistUnit) {
                    girthRecord.whrValue = WeightConverter.roundToScale(
                        convertValue(0, waistUnit, waistValue)
                                / convertValue(0, lastHip.hipUnit, lastHip.hipValue)
                    , 2)
                } else {
                    girthRecord.whrValue = WeightConverter.roundToScale(waistValue / lastHip.hipValue, 2)
                }
            } else {
                girthRecord.whrValue = 0.0f
            }
        } else if (waistValue == 0f && hipValue > 0f) {
            // Mirrors the hip fallback: type 3 matches the waist key used by setWaistGirth, and
            // the first earlier waist record returned supplies the numerator.
            val userId = girthRecord.userId
            val timeStamp = girthRecord.timeStamp
            val waistRecords = GirthRepository.listGirthsOfTypeBefore(
                userId,
                3,
                timeStamp,
            )
            if (waistRecords.isNotEmpty()) {
                val lastWaist = waistRecords.first()
                val lastWaistUnit = lastWaist.waistUnit
                // Units that differ are brought to unit 0 before dividing; equal units divide
                // directly.
                if (hipUnit == null || lastWaistUnit != hipUnit) {
                    val realHipValue = convertValue(0, hipUnit, hipValue)
                    girthRecord.whrValue = WeightConverter.roundToScale(
                        convertValue(0, lastWaist.waistUnit, lastWaist.waistValue) / realHipValue
                    , 2)
                } else {
                    girthRecord.whrValue = WeightConverter.roundToScale(lastWaist.waistValue / hipValue, 2)
                }
            } else {
                // With no earlier waist record, the ratio is set to 0.
                girthRecord.whrValue = 0.0f
            }
        } else {
            // Reached when both sides are 0 or either one is negative.
            girthRecord.whrValue = 0.0f
        }
    }
}
