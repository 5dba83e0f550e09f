/*
 * A parcelable body-measurement record that holds one reading from a scale alongside a snapshot of
 * the user's profile. Values arrive through updateFromScaleData, which hands weight-only devices
 * to updateFromWeightOnly, or through applyUserMeasurement for a manual weight and body-fat entry.
 * Each of these paths calls applyUser first, and the scale paths also call applyDevice.
 * calculateResistance compares a new impedance reading against stored history from
 * MeasuredDataSync and keeps it, replaces it, averages it or rejects it. The Parcel constructor
 * and writeToParcel read and write fields by position, so both must list them in the same order.
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.data.repository.MeasuredDataMapper
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.g.measure.MeasureRecord
import com.torravel.foreign.report.item.BmiItem
import com.torravel.foreign.report.item.BodyShapeItem
import com.torravel.foreign.user.model.UserModel
import com.dravanex.scale.model.BleScaleData
import java.util.Calendar
import java.util.Date

/**
 * Every constructor property takes part in the generated equals, hashCode and copy.
 * isHistorySelected is declared in the body, so those functions leave it out.
 */
data class MeasuredDataModel(
    var localId: Long = 0,
    override var serverId: Long = 0,
    override var scaleName: String = "",
    override var internalModel: String = "",
    override var userId: Long = 0,
    var weight: Float = 0f,          //体重
    val weightUnit: Int = 0,         //单位
    var bodyfat: Float = 0f,          //体脂率
    var subfat: Float = 0f,           //皮下脂肪
    var visfat: Int = 0,             //内脏脂肪
    var water: Float = 0f,           //水分
    var bmr: Float = 0f,             //基础代谢
    var bodyage: Int = 0,            //身体年龄
    var muscle: Float = 0f,   //肌肉
    var bmi: Float = 0f,         //bmi
    var bone: Float = 0f,        //骨量
    var score: Float = 0f,
    var scaleType: Int = 0,
    var gender: Int = 0,             //性别
    var birthday: Date? = null,       //出生日期
    var height: Int = 0,             //身高
    var userType: Int = 0,           //用户类型
    var waistline: Int = 0,          //腰围
    var hip: Int = 0,                //臀围
    var mac: String = "",            //蓝牙mac地址
    var resistance: Int = 0,         //低频电阻值
    var resistance500: Int = 0,      //高频电阻值
    var protein: Float = 0f,         //蛋白质
    var ffm: Float = 0f,             //去脂体重
    var skeletalMuscle: Float = 0f,  //骨骼肌
    var heartRate: Int = 0,          //心率
    var heartIndex: Float = 0f,      //心脏指数
    var dataType: Int = 0,           //数据类型
    var bodyShapeType: Int = 0,
    var timeStamp: Long = 0,         //时间戳
    var timeZone: String = "+00:00", //时区
    var uploadStatus: Int = 0,
    var tempResistance: Int = 0,
    var resistanceTrueValue: Int = 0,
    var resistance500TrueValue: Int = 0,

    var handMovement: Int = 0,

    var personType: Int = 0,
    var method: Int = -1,
    var remark: String = ""
) : Parcelable, MeasureRecord {

    // This flag is never written to the Parcel, so an unparcelled copy always starts with it set
    // to false.
    override var isHistorySelected: Boolean = false

    // timeStamp holds epoch milliseconds, because the update methods fill it from
    // measureTime.getTime().
    override fun getDate(): Date {
        return Date(timeStamp)
    }

    override fun getMeasureTimeStamp(): Long {
        return timeStamp
    }

    // Values are read by position in exactly the order writeToParcel writes them. A null string
    // that is read back becomes the text "null" through Kotlin's nullable toString.
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readLong(),
        source.readString().toString(),
        source.readString().toString(),
        source.readLong(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        source.readSerializable() as Date?,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString().toString(),
        source.readInt(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        source.readLong(),
        source.readString().toString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString().toString()
    ) {
    }

    // To add a field, put its write at the matching position in the Parcel constructor as well;
    // otherwise every later value is read into the wrong property.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(localId)
        writeLong(serverId)
        writeString(scaleName)
        writeString(internalModel)
        writeLong(userId)
        writeFloat(weight)
        writeInt(weightUnit)
        writeFloat(bodyfat)
        writeFloat(subfat)
        writeInt(visfat)
        writeFloat(water)
        writeFloat(bmr)
        writeInt(bodyage)
        writeFloat(muscle)
        writeFloat(bmi)
        writeFloat(bone)
        writeFloat(score)
        writeInt(scaleType)
        writeInt(gender)
        // birthday may be null. writeSerializable and readSerializable carry it, and the reader
        // casts the result back to Date?.
        writeSerializable(birthday)
        writeInt(height)
        writeInt(userType)
        writeInt(waistline)
        writeInt(hip)
        writeString(mac)
        writeInt(resistance)
        writeInt(resistance500)
        writeFloat(protein)
        writeFloat(ffm)
        writeFloat(skeletalMuscle)
        writeInt(heartRate)
        writeFloat(heartIndex)
        writeInt(dataType)
        writeInt(bodyShapeType)
        writeLong(timeStamp)
        writeString(timeZone)
        writeInt(uploadStatus)
        writeInt(tempResistance)
        writeInt(resistanceTrueValue)
        writeInt(resistance500TrueValue)
        writeInt(handMovement)
        writeInt(personType)
        writeInt(method)
        writeString(remark)
    }

    // This defers to the default compareTo from MeasureRecord and adds no ordering of its own.
    override fun compareTo(other: MeasureRecord): Int {
        return super.compareTo(other)
    }

    // Picks a step code from the latest full record and the records in the time window, then turns
    // the reading into a result. The result is avg, the stored value, an integer average, or -1
    // for rejection. is500 chooses secResistance over resistance everywhere. The method uses the
    // userId argument rather than this.userId and changes no fields of this object.
    fun calculateResistance(currentTime: Date, mins: Int, avg: Int, userId: Long, is500: Boolean): Int {
        // 如果阻抗值为0，不作处理
        if (avg == 0) {
            // A zero reading returns 0 at once, before any query.
            return 0
        }


        var finalResistance = avg
        val latestMeasureData = MeasuredDataSync.getLatestFullData(userId)
        // Step codes: 0 keeps avg, 1 reuses the latest stored value, 2 averages with window
        // records, 3 rejects, 4 averages with records around a shifted hour.
        var step: Int
        if (latestMeasureData == null) {
            // With no earlier full record there is nothing to compare against, so the reading is
            // kept as it is.
            step = 0
        } else {
            // A missing stored value counts as 0, which makes diffVal equal to the absolute value
            // of avg.
            val baseR = if (is500) {
                latestMeasureData.secResistance ?: 0
            } else {
                latestMeasureData.resistance ?: 0
            }
            val diffVal = Math.abs(baseR - avg)
            // A latest record without a timestamp gets the same thresholds as one older than 30
            // minutes.
            if (latestMeasureData.timeStamp == null) {
                if (diffVal < 30) {
                    //数据正常使用本次数据
                    step = 0
                } else if (30 <= diffVal && 99 >= diffVal) {
                    // Differences from 30 to 99 are averaged only when the window has at least one
                    // record; an empty window falls back to step 4.
                    val betweenData =
                        MeasuredDataSync.queryForTimeWindow(userId, currentTime, mins)
                    if (betweenData == null || betweenData.isEmpty()) {
                        step = 4
                    } else {
                        step = 2
                    }
                } else {
                    // Differences of 100 or more depend on how many records the window holds: two
                    // or more reject, exactly one averages, none falls back to step 4.
                    val betweenData =
                        MeasuredDataSync.queryForTimeWindow(userId, currentTime, mins)
                    if (betweenData != null && betweenData.size >= 2) {
                        step = 3
                    } else if (betweenData != null && betweenData.size == 1) {
                        step = 2
                    } else {
                        step = 4
                    }
                }
            } else {
                val timeSinceLatest = currentTime.time - latestMeasureData.timeStamp
                // 30 * 60 * 1000 is 1,800,000 ms, or 30 minutes. Inside that time the thresholds
                // are tighter. For example, a stored value of 500 and an avg of 545 give diffVal
                // 45, which is step 2; an avg of 565 gives 65, which is step 3.
                if (timeSinceLatest <= 30 * 60 * 1000) {
                    if (diffVal < 30) {
                        // A close reading within 30 minutes is replaced by the stored value, not
                        // kept.
                        step = 1
                    } else if (30 <= diffVal && 59 >= diffVal) {
                        step = 2
                    } else {
                        step = 3
                    }
                } else {
                    if (diffVal < 30) {
                        //数据正常使用本次数据
                        step = 0
                    } else if (30 <= diffVal && 99 >= diffVal) {
                        val betweenData =
                            MeasuredDataSync.queryForTimeWindow(userId, currentTime, mins)
                        if (betweenData == null || betweenData.isEmpty()) {
                            step = 4
                        } else {
                            step = 2
                        }
                    } else {
                        val betweenData =
                            MeasuredDataSync.queryForTimeWindow(userId, currentTime, mins)
                        if (betweenData != null && betweenData.size >= 2) {
                            step = 3
                        } else if (betweenData != null && betweenData.size == 1) {
                            step = 2
                        } else {
                            step = 4
                        }
                    }
                }
            }
        }


        when (step) {
            0 -> {
            }
            1 -> {
                finalResistance = if (is500) {
                    // latestMeasureData is non-null here because step 1 is only assigned inside
                    // the branch where it was found.
                    latestMeasureData!!.secResistance ?: 0
                } else {
                    latestMeasureData!!.resistance ?: 0
                }
            }
            2 -> {
                // The window is queried again here, even when the step was chosen from an earlier
                // query.
                val betweenData = MeasuredDataSync.queryForTimeWindow(userId, currentTime, mins)

                var sum = 0
                var count = 0
                run {
                    if (betweenData == null || betweenData.isEmpty()) {
                        return@run
                    }
                    // At most the first 10 records are used, in the order the query returns them.
                    count = if (betweenData.size < 10) betweenData.size else 10
                    for (i in 0..count - 1) {
                        val betweenBean = betweenData[i]
                        sum += if (is500) {
                            betweenBean.secResistance ?: 0
                        } else {
                            betweenBean.resistance ?: 0
                        }
                    }
                }
                // avg counts as one extra sample and the division truncates. For example, avg 520
                // with window values 500 and 510 gives (520 + 1010) / 3 = 510. If the window is
                // empty, count is 0 and the result stays avg.
                finalResistance = (finalResistance + sum) / (count + 1)
            }
            3 -> {
                // -1 tells the caller that the reading was rejected.
                finalResistance = -1
            }
            4 -> {
                val calendar = Calendar.getInstance()
                calendar.time = currentTime
                val hourOfToday = calendar.get(Calendar.HOUR_OF_DAY)
                // The hour becomes 24 minus the current hour on the same calendar, and minutes and
                // seconds are kept: 08:15 becomes 16:15, 20:00 becomes 04:00. At hour 0 the value
                // 24 rolls a lenient Calendar over to midnight of the next day.
                calendar.set(Calendar.HOUR_OF_DAY, 24 - hourOfToday)
                val yesDate = calendar.time
                val betweenData = MeasuredDataSync.queryForTimeWindow(userId, yesDate, mins)

                var sum = 0
                var count = 0
                if (betweenData != null && !betweenData.isEmpty()) {
                    count = if (betweenData.size < 10) betweenData.size else 10
                    for (i in 0..count - 1) {
                        val betweenBean = betweenData[i]
                        sum += if (is500) {
                            betweenBean.secResistance ?: 0
                        } else {
                            betweenBean.resistance ?: 0
                        }
                    }
                }
                // Uses the same truncating average as step 2, built from the records around the
                // shifted time.
                finalResistance = (finalResistance + sum) / (count + 1)
            }
        }

        // The result is logged under the tag "he" before it is returned, whatever step produced
        // it.
        DebugLog.logDebug(
            "he",
            "计算后的电阻" + if (is500) " 500hz的电阻" else " 电阻",
            finalResistance
        )

        return finalResistance
    }

    // Copies the profile fields that later calculations depend on. userId comes from the user's
    // serverId.
    fun applyUser(user: UserModel) {
        userId = user.serverId
        birthday = user.birthday
        gender = user.gender
        height = user.height
        waistline = user.waistline
        hip = user.hip

        // Only userType 1 and 2 are kept; any other value is stored as 0.
        userType = when (user.userType) {
            1 -> 1
            2 -> 2
            else -> 0
        }

        personType = user.personType
    }

    // Used for a manual entry: dataType 1 and scaleType -1 mark it. BMI comes from weightKg and
    // user.height, rounded to one decimal. Other composition fields keep whatever they held
    // before.
    fun applyUserMeasurement(user: UserModel, weightKg: Float, bodyFat: Float, timestamp: Long, handMovement: Int) {
        weight = weightKg
        this.handMovement = handMovement
        applyUser(user)
        bmi = WeightConverter.roundOneDecimal(BmiItem.calcBmi(weightKg, user.height.toFloat()))
        bodyfat = bodyFat
        timeStamp = timestamp
        dataType = 1
        scaleType = -1
    }

    /**
     * 判断体脂率是否有效
     */
    fun isBodyfatValid(): Boolean {
        // Needs an age of at least 10 and a body fat above 5 and at most 75. For example, 4.9
        // fails, while 75.0 passes.
        return age >= 10 && bodyfat > 5 && bodyfat <= 75
    }

    /**
     * 用秤数据更新，体重秤只保存体重和bmi
     */
    fun updateFromScaleData(data: BleScaleData, user: UserModel) {
        // The device is looked up by the reading's mac through a new DeviceUseCase on every call.
        val torraVelDev = DeviceUseCase().getDeviceWithInfoById(data.mac)
        val isWeight = torraVelDev.deviceInfo.deviceType == 1
        // Weight-only devices return early, so none of the composition fields below are copied for
        // them.
        if (isWeight) {
            // 体重秤模式
            updateFromWeightOnly(data, user, torraVelDev)
            return
        }

        // applyUser must run before the body-shape calculation at the end, which reads gender.
        applyUser(user)

        this.method = data.method
        // The time zone is the device's current zone when this update runs, not a value carried in
        // the reading.
        timeZone = DateUtils.getTimeZoneString()
        val measureTime = data.measureTime
        timeStamp = measureTime.getTime()
        applyDevice(torraVelDev)

        resistance = data.resistance50
        resistance500 = data.resistance500
        tempResistance = data.resistanceState
        resistanceTrueValue = data.trueResistance50
        resistance500TrueValue = data.trueResistance500

        weight = data.weight.toFloat()
        bmi = data.bmi.toFloat()
        bodyfat = data.bodyfat.toFloat()
        water = data.water.toFloat()
        bmr = data.bmr.toFloat()
        subfat = data.subfat.toFloat()
        visfat = data.visfat
        bone = data.bone.toFloat()
        protein = data.protein.toFloat()
        // ffm is filled from the scale's lbm, and skeletalMuscle from muscleMass.
        ffm = data.lbm.toFloat()
        score = data.score.toFloat()
        bodyage = data.bodyAge
        bodyShapeType = data.bodyShape
        muscle = data.muscle.toFloat()
        skeletalMuscle = data.muscleMass.toFloat()
        heartRate = data.heartRate
        heartIndex = data.heartIndex.toFloat()

        // When body fat is present, the computed body shape replaces the value the scale sent;
        // otherwise the scale's value stays.
        if (bodyfat > 0) {
            bodyShapeType = BodyShapeItem.calcBodyShape2(bodyfat.toDouble(), bmi.toDouble(), gender)
        }
    }

    // Keeps only weight and BMI, with method fixed at 1.
    fun updateFromWeightOnly(data: BleScaleData, user: UserModel, torraVelDev: TorraVelDeviceModel) {
        applyUser(user)

        this.method = 1  // 固定为1
        timeZone = DateUtils.getTimeZoneString()
        val measureTime = data.measureTime
        timeStamp = measureTime.getTime()

        applyDevice(torraVelDev)

        // 体重相关数据 - 在体重秤模式下也要保存
        weight = data.weight.toFloat()
        bmi = data.bmi.toFloat()

        // Zeroing every composition field stops values from an earlier update of this same object
        // from surviving into a weight-only record.
        resistance = 0
        resistance500 = 0
        tempResistance = 0
        resistanceTrueValue = 0
        resistance500TrueValue = 0
        bodyfat = 0.0f
        water = 0.0f
        bmr = 0.0f
        subfat = 0.0f
        visfat = 0
        bone = 0.0f
        score = 0.0f
        protein = 0.0f
        ffm = 0.0f
        bodyage = 0
        bodyShapeType = 0
        muscle = 0.0f
        skeletalMuscle = 0.0f
        heartRate = 0
        heartIndex = 0.0f
    }

    // Copies the scale's name, internal model and mac so that the record names its source device.
    fun applyDevice(deviceModel: TorraVelDeviceModel) {
        scaleName = deviceModel.scaleName
        this.internalModel = deviceModel.internalModel
        mac = deviceModel.mac
    }

    // Recomputed on each access from birthday, so it follows later changes to birthday.
    val age: Int get() = DateUtils.calculateAge(birthday)

    // Only gender 1 counts as male.
    val isMale: Boolean get() = gender == 1

    // A new MeasuredDataMapper is created for each conversion.
    fun toDomainModel(): BodyMeasurement = MeasuredDataMapper().toEntity(this)

    // This replaces the generated data-class string: it leaves out remark and adds
    // isHistorySelected.
    override fun toString(): String {
        return "MeasuredDataModel(localId=$localId, serverId=$serverId, scaleName='$scaleName', " +
            "internalModel='$internalModel', userId=$userId, weight=$weight, weightUnit=$weightUnit, " +
            "bodyfat=$bodyfat, subfat=$subfat, visfat=$visfat, water=$water, bmr=$bmr, bodyage=$bodyage, " +
            "muscle=$muscle, bmi=$bmi, bone=$bone, score=$score, scaleType=$scaleType, gender=$gender, " +
            "birthday=$birthday, height=$height, userType=$userType, waistline=$waistline, hip=$hip, " +
            "mac='$mac', resistance=$resistance, resistance500=$resistance500, protein=$protein, ffm=$ffm, " +
            "skeletalMuscle=$skeletalMuscle, heartRate=$heartRate, heartIndex=$heartIndex, " +
            "dataType=$dataType, bodyShapeType=$bodyShapeType, timeStamp=$timeStamp, " +
            "timeZone='$timeZone', uploadStatus=$uploadStatus, tempResistance=$tempResistance, " +
            "resistanceTrueValue=$resistanceTrueValue, resistance500TrueValue=$resistance500TrueValue, " +
            "handMovement=$handMovement, personType=$personType, method=$method, " +
            "isHistorySelected=$isHistorySelected)"
    }

    // No file descriptors are written, so the contents flag is 0.
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeasuredDataModel> = object : Parcelable.Creator<MeasuredDataModel> {
            override fun createFromParcel(source: Parcel): MeasuredDataModel =
                MeasuredDataModel(source)

            // Builds an array of nulls that the framework fills while unparcelling.
            override fun newArray(size: Int): Array<MeasuredDataModel?> = arrayOfNulls(size)
        }
    }

}
