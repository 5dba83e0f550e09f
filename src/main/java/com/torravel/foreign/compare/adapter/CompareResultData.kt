/*
 * Carries the outcome of comparing a measurement with the previous one: whether one exists, its
 * data and date, both weights, the weight, body-fat and BMI differences, and a body-fat display
 * flag.
 */
package com.torravel.foreign.compare.adapter

import com.torravel.foreign.domain.girth.BodyMeasurement
import java.util.Date

data class CompareResultData(
        var hasLastMd: Boolean = false,
        var lastData: BodyMeasurement? = null,
        var lastDate: Date? = null, //上次测量日期
        var weightDif: Float = 0f,//当前测量数据的体重差
        var thisWeight: Float = 0f,//当前测量的数据
        var lastWeight: Float = 0f,//上次测的体重
        var bodyFatDif: Float = 0f,
        var bmiDif: Float = 0f,
        var isShowBodyFat: Boolean = true

)
