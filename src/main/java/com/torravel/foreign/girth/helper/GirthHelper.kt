/*
 * Builds the list of selectable body measurements and reads one measurement out of an OnGirthModel
 * in the unit currently chosen for display. The integer 0 to 13 given to each IndexData in
 * buildGirthItems matches the branch that getGirthValue uses for the same body part, and 13 is the
 * custom measurement. The list depends on the current user from UserModelManager, and the value
 * depends on the shared WeightUnitUtils.isHeightInch flag. resetUnits rewrites the stored records
 * through GirthRepository, and buildUnitSpan formats a value with its unit.
 */
package com.torravel.foreign.girth.helper

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import com.torravel.foreign.chart.data.IndexData
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.user.model.UserModelManager

object GirthHelper {

    /**
     * 构建围度选项列表
     */
    fun buildGirthItems(context: Context): ArrayList<IndexData> {
        // Entries are added in order 0 to 13, so each entry's position in the list equals both the
        // GirthConst array index it reads and the integer passed as its third argument.
        val indexDataList = ArrayList<IndexData>()

        // Entry 0 pairs with getGirthValue's neck branch, 1 with shoulder, 2 with chest, 3 with
        // waist, 4 with abdomen and 5 with hip.
        indexDataList.add(
            IndexData(
                context.getString(GirthConst.nameResIds[0]),
                GirthConst.indexValues[0],
                0
            )
        )

        indexDataList.add(
            IndexData(
                context.getString(GirthConst.nameResIds[1]),
                GirthConst.indexValues[1],
                1
            )
        )

        indexDataList.add(
            IndexData(
                context.getString(GirthConst.nameResIds[2]),
                GirthConst.indexValues[2],
                2
            )
        )

        indexDataList.add(
            IndexData(
                context.getString(GirthConst.nameResIds[3]),
                GirthConst.indexValues[3],
                3
            )
        )

        indexDataList.add(
            IndexData(
                context.getString(GirthConst.nameResIds[4]),
                GirthConst.indexValues[4],
                4
            )
        )

        indexDataList.add(
            IndexData(
                context.getString(GirthConst.nameResIds[5]),
                GirthConst.indexValues[5],
                5
            )
        )

        // Entries 6 to 11 come in left/right pairs that share the "L-" or "R-" prefix: 6 and 7
        // read the left and right arm fields in getGirthValue, 8 and 9 the thighs, and 10 and 11
        // the calves.
        indexDataList.add(
            IndexData(
                "L-" + context.getString(GirthConst.nameResIds[6]),
                GirthConst.indexValues[6],
                6
            )
        )

        indexDataList.add(
            IndexData(
                "R-" + context.getString(GirthConst.nameResIds[7]),
                GirthConst.indexValues[7],
                7
            )
        )

        indexDataList.add(
            IndexData(
                "L-" + context.getString(GirthConst.nameResIds[8]),
                GirthConst.indexValues[8],
                8
            )
        )

        indexDataList.add(
            IndexData(
                "R-" + context.getString(GirthConst.nameResIds[9]),
                GirthConst.indexValues[9],
                9
            )
        )

        indexDataList.add(
            IndexData(
                "L-" + context.getString(GirthConst.nameResIds[10]),
                GirthConst.indexValues[10],
                10
            )
        )

        indexDataList.add(
            IndexData(
                "R-" + context.getString(GirthConst.nameResIds[11]),
                GirthConst.indexValues[11],
                11
            )
        )

        // Entry 12 pairs with whrValue, which getGirthValue returns without any unit conversion.
        indexDataList.add(
            IndexData(
                context.getString(GirthConst.nameResIds[12]),
                GirthConst.indexValues[12],
                12
            )
        )

        // 自定义围度
        val user = UserModelManager.getCurrentUser()
        // The custom entry is appended only when there is a current user whose custom name is
        // non-null and non-empty; otherwise the list stops at 13 entries and index 13 of
        // GirthConst is never read.
        if (user != null) {
            val customName = user.custom
            if (customName != null && customName.length > 0) {
                indexDataList.add(IndexData(customName, GirthConst.indexValues[13], 13))
            }
        }

        return indexDataList
    }

    /**
     * 获取围度数值（根据当前单位）
     */
    fun getGirthValue(index: Int, model: OnGirthModel): Float {
        // The flag is read once, so a single call uses one unit throughout, and a later change of
        // setting only affects later calls.
        val isInch = WeightUnitUtils.isHeightInch
        // A stored unit code of 1 is treated as inches and any other code as centimetres, and the
        // value is converted only when that code differs from the display unit. For example,
        // neckValue 40 with neckUnit 0 under inch display returns cmToInches(40), while under
        // centimetre display it returns 40 unchanged. Any index outside 0 to 13 returns 0f.
        when (index) {
            0 -> return if (isInch) {
                if (model.neckUnit == 1) model.neckValue else WeightConverter.cmToInches(model.neckValue)
            } else {
                if (model.neckUnit == 1) WeightConverter.inchesToCm(model.neckValue) else model.neckValue
            }
            1 -> return if (isInch) {
                if (model.shoulderUnit == 1) model.shoulderValue else WeightConverter.cmToInches(model.shoulderValue)
            } else {
                if (model.shoulderUnit == 1) WeightConverter.inchesToCm(model.shoulderValue) else model.shoulderValue
            }
            2 -> return if (isInch) {
                if (model.chestUnit == 1) model.chestValue else WeightConverter.cmToInches(model.chestValue)
            } else {
                if (model.chestUnit == 1) WeightConverter.inchesToCm(model.chestValue) else model.chestValue
            }
            3 -> return if (isInch) {
                if (model.waistUnit == 1) model.waistValue else WeightConverter.cmToInches(model.waistValue)
            } else {
                if (model.waistUnit == 1) WeightConverter.inchesToCm(model.waistValue) else model.waistValue
            }
            4 -> return if (isInch) {
                if (model.abdomenUnit == 1) model.abdomenValue else WeightConverter.cmToInches(model.abdomenValue)
            } else {
                if (model.abdomenUnit == 1) WeightConverter.inchesToCm(model.abdomenValue) else model.abdomenValue
            }
            5 -> return if (isInch) {
                if (model.hipUnit == 1) model.hipValue else WeightConverter.cmToInches(model.hipValue)
            } else {
                if (model.hipUnit == 1) WeightConverter.inchesToCm(model.hipValue) else model.hipValue
            }
            6 -> return if (isInch) {
                if (model.leftArmUnit == 1) model.leftArmValue else WeightConverter.cmToInches(model.leftArmValue)
            } else {
                if (model.leftArmUnit == 1) WeightConverter.inchesToCm(model.leftArmValue) else model.leftArmValue
            }
            7 -> return if (isInch) {
                if (model.rightArmUnit == 1) model.rightArmValue else WeightConverter.cmToInches(model.rightArmValue)
            } else {
                if (model.rightArmUnit == 1) WeightConverter.inchesToCm(model.rightArmValue) else model.rightArmValue
            }
            8 -> return if (isInch) {
                if (model.leftThighUnit == 1) model.leftThighValue else WeightConverter.cmToInches(model.leftThighValue)
            } else {
                if (model.leftThighUnit == 1) WeightConverter.inchesToCm(model.leftThighValue) else model.leftThighValue
            }
            9 -> return if (isInch) {
                if (model.rightThighUnit == 1) model.rightThighValue else WeightConverter.cmToInches(model.rightThighValue)
            } else {
                if (model.rightThighUnit == 1) WeightConverter.inchesToCm(model.rightThighValue) else model.rightThighValue
            }
            10 -> return if (isInch) {
                if (model.leftCalfUnit == 1) model.leftCalfValue else WeightConverter.cmToInches(model.leftCalfValue)
            } else {
                if (model.leftCalfUnit == 1) WeightConverter.inchesToCm(model.leftCalfValue) else model.leftCalfValue
            }
            11 -> return if (isInch) {
                if (model.rightCalfUnit == 1) model.rightCalfValue else WeightConverter.cmToInches(model.rightCalfValue)
            } else {
                if (model.rightCalfUnit == 1) WeightConverter.inchesToCm(model.rightCalfValue) else model.rightCalfValue
            }
            // The whr value ignores both isInch and any unit field.
            12 -> return model.whrValue
            13 -> return if (isInch) {
                if (model.customUnit == 1) model.customValue else WeightConverter.cmToInches(model.customValue)
            } else {
                if (model.customUnit == 1) WeightConverter.inchesToCm(model.customValue) else model.customValue
            }
            else -> return 0f
        }
    }

    /**
     * 应用单位转换到数值
     */
    fun applyUnit(value: Float, unit: Int): Float {
        // Only code 0 leaves the value unchanged. Every other code, including 1 or 2, is converted
        // as centimetres to inches, which differs from getGirthValue, where only 1 means inches.
        if (unit == 0) {
            return value
        }
        return WeightConverter.cmToInches(value)
    }

    /**
     * 复制每条本地围度记录的数值与单位字段，设置同步状态后重新保存
     */
    fun resetUnits() {
        // Only the left arm, right thigh and right calf fields are filled from the single arm,
        // thigh and calf fields. The right arm, left thigh and left calf fields keep their old
        // contents, and an empty list saves nothing.
        val localGirths = GirthRepository.listLocalGirths()
        for (girth in localGirths) {
            girth.leftArmValue = girth.armValue
            girth.leftArmUnit = girth.armUnit
            girth.rightThighValue = girth.thighValue
            girth.rightThighUnit = girth.thighUnit
            girth.rightCalfValue = girth.calfValue
            girth.rightCalfUnit = girth.calfUnit
            // The sync state is set before each save, so the saved copy of every record carries
            // state 1.
            girth.syncState = 1
            GirthRepository.saveGirth(girth)
        }
    }

    /**
     * 构建带单位的 Spannable 字符串
     */
    fun buildUnitSpan(value: String, unit: String, valueSize: Int, unitSize: Int): SpannableStringBuilder {
        // The value comes first, so value.length is the boundary between the two spans. For
        // example, "72.5" plus "cm" gives characters 0 to 4 at valueSize and 4 to 6 at unitSize,
        // and an empty unit leaves a zero-length second span.
        val builder = StringBuilder(value)
        builder.append(unit)

        val span = SpannableStringBuilder(builder)
        // The true argument makes AbsoluteSizeSpan treat the sizes as dp. The inclusive flags
        // extend each size to text later inserted at its edges.
        span.setSpan(AbsoluteSizeSpan(valueSize, true), 0, value.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(unitSize, true), value.length, builder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return span
    }
}
