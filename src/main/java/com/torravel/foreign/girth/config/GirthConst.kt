package com.torravel.foreign.girth.config

import com.qnniu.masaru.R

/**
 * These are parallel arrays, where one index means the same body part in each. iconIds and
 * titleIds have 9 entries, with arm, thigh and calf counted once. The gender icon arrays
 * have 12 entries, with those three split into left then right. nameResIds, indexValues
 * and typeValues have 14: the 12 plus whr and custom. nameResIds repeats one name for
 * both sides, for example bicep at indexes 6 and 7. The private indexes array is the identity
 * order 0..13.
 */
object GirthConst {
    /**
     * 测量说明图标
     */
    val iconIds = arrayOf(
        R.drawable.neck_measure_explain,
        R.drawable.shoulder_measure_explain,
        R.drawable.chest_measure_explain,
        R.drawable.waist_measure_explain,
        R.drawable.abdomen_measure_explain,
        R.drawable.hip_measure_explain,
        R.drawable.arm_measure_explain,
        R.drawable.thigh_measure_explain,
        R.drawable.calf_measure_explain
    )
    /**
     * 男性测量说明图标
     */
    val maleIcons = arrayOf(
        R.drawable.male_neck_measure_explain_icon,
        R.drawable.male_shoulder_measure_explain_icon,
        R.drawable.male_chest_measure_explain_icon,
        R.drawable.male_waist_measure_explain_icon,
        R.drawable.male_abdomen_measure_explain_icon,
        R.drawable.male_hip_measure_explain_icon,
        R.drawable.male_arm_measure_explain_icon,
        R.drawable.male_right_arm_measure_explain_icon,
        R.drawable.male_thigh_measure_explain_icon,
        R.drawable.male_right_thigh_measure_explain_icon,
        R.drawable.male_calf_measure_explain_icon,
        R.drawable.male_right_calf_measure_explain_icon
    )
    /**
     * 女性测量说明图标
     */
    val femaleIcons = arrayOf(
        R.drawable.female_neck_measure_explain_icon,
        R.drawable.female_shoulder_measure_explain_icon,
        R.drawable.female_chest_measure_explain_icon,
        R.drawable.female_waist_measure_explain_icon,
        R.drawable.female_abdomen_measure_explain_icon,
        R.drawable.female_hip_measure_explain_icon,
        R.drawable.female_arm_measure_explain_icon,
        R.drawable.female_right_arm_measure_explain_icon,
        R.drawable.female_thigh_measure_explain_icon,
        R.drawable.female_right_thigh_measure_explain_icon,
        R.drawable.female_calf_measure_explain_icon,
        R.drawable.female_right_calf_measure_explain_icon
    )
    /**
     * 围度名字
     */
    val nameResIds = arrayOf(
        R.string.circumference_neck,
        R.string.circumference_shoulder,
        R.string.circumference_chest,
        R.string.circumference_waist,
        R.string.circumference_abdomen,
        R.string.circumference_hip,
        R.string.circumference_bicep,
        R.string.circumference_bicep,
        R.string.circumference_thigh,
        R.string.circumference_thigh,
        R.string.circumference_calf,
        R.string.circumference_calf,
        R.string.waist_hip_ratio,
        R.string.circumference_custom
    )
    /**
     * 围度名字（左右不区分）
     */
    val titleIds = arrayOf(
        R.string.circumference_neck,
        R.string.circumference_shoulder,
        R.string.circumference_chest,
        R.string.circumference_waist,
        R.string.circumference_abdomen,
        R.string.circumference_hip,
        R.string.circumference_bicep,
        R.string.circumference_thigh,
        R.string.circumference_calf
    )
    /**
     * 手动记录列表的 8 行: neck, shoulder, arm, chest, waist, hip, thigh, calf
     */
    val nameIds = arrayOf(
        R.string.circumference_neck,
        R.string.circumference_shoulder,
        R.string.circumference_bicep,
        R.string.circumference_chest,
        R.string.circumference_waist,
        R.string.circumference_hip,
        R.string.circumference_thigh,
        R.string.circumference_calf
    )
    /**
     * 其他围度排序
     */
    private val indexes = arrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13)
    /**
     * 报告图片
     */
    val indexValues = arrayOf(
        R.drawable.report_neck,
        R.drawable.report_shoulder,
        R.drawable.report_chest,
        R.drawable.report_waist,
        R.drawable.report_abdomen,
        R.drawable.report_hip,
        R.drawable.report_left_bicep,
        R.drawable.report_right_bicep,
        R.drawable.report_left_thigh,
        R.drawable.report_right_thigh,
        R.drawable.report_left_calf,
        R.drawable.report_right_calf,
        R.drawable.report_whr,
        R.drawable.report_custom
    )
    /**
     * 围度比例
     */
    val typeValues = floatArrayOf(
        35f,
        80f,
        70f,
        70f,
        70f,
        70f,
        25f,
        25f,
        50f,
        50f,
        35f,
        35f,
        0.98f,
        70f
    )

    /**
     * Key i lines up with indexValues[i], typeValues[i] and nameResIds[i]. For
     * example, index 7 "right_arm" goes with report_right_bicep, weight 25f and
     * circumference_bicep. Adding or reordering a key needs the same change in those three arrays.
     * Unlike them, this is a mutable ArrayList, so the shared list can be changed at runtime.
     */
    val typeStrValues = arrayListOf(
        "neck",
        "shoulder",
        "chest",
        "waist",
        "abdomen",
        "hip",
        "left_arm",
        "right_arm",
        "left_thigh",
        "right_thigh",
        "left_calf",
        "right_calf",
        "whr",
        "custom"
    )
}
