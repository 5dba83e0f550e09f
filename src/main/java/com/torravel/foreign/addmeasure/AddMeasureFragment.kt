/*
 * Lets the user enter a weight, an optional body-fat value and an optional measurement time by
 * hand, and passes them to ManualInputPresenter to save. createView inflates the layout, binds the
 * views and calls initViews. initViews loads the latest stored records to set the rulers' starting
 * values and wires up the switches, rulers, date picker and record button. The ruler and picker
 * listeners write into weightValue, fatValue and measureTime, and the record button reads those
 * fields when it calls saveManualInput. The presenter answers through onMeasureSaved or
 * showDuplicateError.
 */
package com.torravel.foreign.addmeasure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.measure.widget.CustomWordSpaceTextView
import com.torravel.foreign.measure.widget.picker.PickTimeView
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.dataops.ManualInputPresenter
import com.torravel.foreign.dataops.ManualInputView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.girth.widget.GirthRulerView
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import java.util.Calendar
import java.util.Date

class AddMeasureFragment : BaseMvpFragment<ManualInputPresenter, ManualInputView>(), ManualInputView {
    /**
     * These lateinit views are assigned in createView before it calls initViews, so every init and
     * update method below depends on that order.
     */
    lateinit var recodeBtn: Button
    lateinit var fatSwitch: ImageView
    lateinit var weightRulerView: GirthRulerView
    lateinit var fatRulerView: GirthRulerView
    lateinit var dateSwitch: ImageView
    lateinit var dateTextView: CustomWordSpaceTextView
    lateinit var datePicker: PickTimeView

    /**
     * These are loaded once in initViews and only decide the switch's starting state and the
     * rulers' default positions.
     */
    private var weightRecord: BodyMeasurement? = null
    private var fatRecord: BodyMeasurement? = null

    /**
     * Both start at 0f and change only inside the ruler listeners or the fat switch's click
     * handler, so the record button saves whatever they hold at that moment.
     */
    private var weightValue: Float = 0f
    private var fatValue: Float = 0f

    /**
     * 0L means no time has been picked; the record button replaces it with the current time just
     * before saving.
     */
    private var measureTime: Long = 0L

    companion object {
        fun newInstance() = AddMeasureFragment()
    }

    /**
     * The picker starts at the current time, but measureTime stays 0L until the user selects a
     * time or presses the date switch.
     */
    private fun initDatePicker() {
        datePicker.setViewType(2)
        //初始化控件的时间
        val calendar = Calendar.getInstance()
        val timeMillis = calendar.timeInMillis
        datePicker.timeMillis = timeMillis
        datePicker.timeOffset = 2
        updateDateText(timeMillis)
        datePicker.setOnSelectedChangeListener(
            PickTimeView.OnSelectedChangeListener { view, selectedTime ->
                measureTime = selectedTime
                DebugLog.logDebug("initDatePicker", "${measureTime}----${timeMillis}-----${measureTime > timeMillis}")
                updateDateText(measureTime)
            })
    }

    /**
     * Sets the label colour on every call, then shows the time formatted by
     * DateUtils.formatDateTimeStyled with styles 3 and 3.
     */
    private fun updateDateText(currentTime: Long) {
        dateTextView.setTextColor(currentThemeColor)
        val formatDateYearAndTime = DateUtils.formatWithPattern(
            Date(currentTime),
            "yyyy-MM-dd HH:mm"
        )
        val month = formatDateYearAndTime.substring(5, 10)
        val time = formatDateYearAndTime.substring(
            formatDateYearAndTime.length - 5,
            formatDateYearAndTime.length
        )
        val timeSplit = month.split("-")
        dateTextView.text = DateUtils.formatDateTimeStyled(Date(currentTime), 3, 3)
    }

    private fun initFatRuler() {
        // Uses the last stored bodyFat when it is positive, otherwise 25, so the value is never 0
        // and the check below always passes.
        val defaultValue = (if (fatRecord != null && fatRecord!!.bodyFat > 0) fatRecord!!.bodyFat else 25).toFloat()
        fatRulerView.setThemeColor(currentThemeColor)
        fatRulerView.setValueColor(currentThemeColor)
        // Limits the fat ruler to values from 5 to 75.
        fatRulerView.setStartValue(5f)
        fatRulerView.setEndValue(75f)
        if (defaultValue != 0f) {
            fatRulerView.setDefaultValue(defaultValue)
        }
        fatRulerView.setUnit(WeightUnitUtils.getUnitLabel(4, requireContext()))
        fatRulerView.updateScrollBounds()
        // For users aged 10 or younger, fatValue is forced to 0 whatever the ruler shows;
        // UserModelManager.getCurrentUser() must not be null here.
        fatRulerView.setValueChangeListener { fatValue ->
            val currentUser = UserModelManager.getCurrentUser()!!
            // 10岁及以下不记录体脂
            if (DateUtils.calculateAge(currentUser.birthday) <= 10) {
                this@AddMeasureFragment.fatValue = 0f
            } else {
                this@AddMeasureFragment.fatValue = fatValue
            }
        }
    }

    private fun initWeightRuler() {
        //如果有体重记录获取上一次的体重记录默认值，否则默认值设为60
        val defaultWeight = (if (weightRecord != null && weightRecord!!.weight > 0) weightRecord!!.weight else 60).toFloat()

        weightRulerView.setThemeColor(currentThemeColor)
        weightRulerView.setValueColor(currentThemeColor)
        weightRulerView.setDefaultValue(defaultWeight)
        weightRulerView.setUnit(WeightUnitUtils.getWeightUnitLabel(requireContext()))
        weightRulerView.updateScrollBounds()
        // Converts the ruler value by unit: in lb mode it goes through
        // WeightConverter.convertKgToWeightUnit, in kg mode it is stored unchanged, and in any
        // other mode it is treated as stone and converted with stoneToKg.
        weightRulerView.setValueChangeListener { weight ->
            when {
                WeightUnitUtils.isLb() -> {
                    // 将weight的值转换为Kg单位
                    this@AddMeasureFragment.weightValue = WeightConverter.convertKgToWeightUnit(weight)

                }
                WeightUnitUtils.isKg() -> {
                    this@AddMeasureFragment.weightValue = weight

                }
                else -> {
                    // 将weight的值转换为Kg单位
                    val kgWeight = WeightConverter.stoneToKg(weight)
                    this@AddMeasureFragment.weightValue = kgWeight

                }
            }
        }
    }

    /**
     * 更新time开关
     */
    private fun updateDateSwitch() {
        // Both bitmaps are decoded and recoloured to currentThemeColor on every call, though only one is
        // shown.
        val dateOpenBitmap =
            ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.add_fat_open), currentThemeColor)
        val dateCloseBitmap =
            ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.add_fat_close), currentThemeColor)
        // A selected switch shows the close image and makes the picker and the time label visible;
        // an unselected switch hides both with GONE.
        if (dateSwitch.isSelected) {
            dateSwitch.setImageBitmap(dateCloseBitmap)
        } else {
            dateSwitch.setImageBitmap(dateOpenBitmap)
        }
        datePicker.visibility = if (dateSwitch.isSelected) View.VISIBLE else View.GONE
        dateTextView.visibility = if (dateSwitch.isSelected) View.VISIBLE else View.GONE
    }

    /**
     * 更新脂肪开关
     */
    private fun updateFatSwitch() {
        val fatOpenBitmap =
            ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.add_fat_open), currentThemeColor)
        val fatCloseBitmap =
            ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.add_fat_close), currentThemeColor)
        // Same pattern as the date switch: selected shows the close image and the fat ruler,
        // unselected hides the ruler.
        if (fatSwitch.isSelected) {
            fatSwitch.setImageBitmap(fatCloseBitmap)
        } else {
            fatSwitch.setImageBitmap(fatOpenBitmap)
        }


        fatRulerView.visibility = if (fatSwitch.isSelected) View.VISIBLE else View.GONE
    }

    fun initViews() {
        val user = UserModelManager.getCurrentUser()!!
        // Weight defaults come from getLatestWeighed, while fat defaults come from getLatestValid
        // for the same user's serverId.
        weightRecord = MeasuredDataSync.getLatestWeighed(user.serverId)
        fatRecord = MeasuredDataSync.getLatestValid(UserModelManager.getCurrentUser()!!.serverId)

        // With no earlier fat record the switch starts selected, which makes the fat ruler
        // visible.
        if (fatRecord==null) {
            fatSwitch.isSelected = true
        } else {
            fatSwitch.isSelected = false
        }

        updateFatSwitch()
        fatSwitch.setOnClickListener {
            fatSwitch.isSelected = !fatSwitch.isSelected
            updateFatSwitch()
            // Toggling either way resets fatValue to 0f, so the user must move the ruler again to
            // store a fat value.
            fatValue = 0f
        }

        updateDateSwitch()
        dateSwitch.setOnClickListener {
            dateSwitch.isSelected = !dateSwitch.isSelected
            updateDateSwitch()
            //以当前时间为主
            measureTime = Date().time
            updateDateText(measureTime)
        }

        initWeightRuler()
        initFatRuler()
        initDatePicker()

        recodeBtn.setOnClickListener {
            // isTimeReached receives measureTime before the 0L fallback is applied, so an unset
            // time reaches the check as 0L.
            if (createPresenter().isTimeReached(measureTime)) {
                if (measureTime == 0L) {
                    measureTime = Date().time
                }
                createPresenter().saveManualInput(weightValue, fatValue, measureTime)
            } else {
                ToastUtil.showToast(requireContext(), this@AddMeasureFragment.getString(R.string.text_error_measure_time))
            }
        }
    }

    /**
     * Sends a local broadcast with action "initial_data_close", then closes the host only when the
     * context is an Activity.
     */
    override fun onMeasureSaved() {
        //手动关闭引导页
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.sendBroadcast(Intent("initial_data_close"))
        (requireContext() as? Activity)?.finish()
    }

    /**
     * Called by the presenter when a measurement already exists for the same time.
     */
    override fun showDuplicateError() {
        ToastUtil.showToast(requireContext(), R.string.text_same_time_measure)
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_add_measruedata, null, false)
        recodeBtn = rootView.findViewById(R.id.recodeBtn)
        fatSwitch = rootView.findViewById(R.id.fatSwitch)
        weightRulerView = rootView.findViewById(R.id.weightRulerView)
        fatRulerView = rootView.findViewById(R.id.fatRulerView)
        dateSwitch = rootView.findViewById(R.id.dateSwitch)
        dateTextView = rootView.findViewById(R.id.date_tv)
        datePicker = rootView.findViewById(R.id.date_picker)

        // The button's pill background uses the current theme colour, which is fixed when the view
        // is created.
        recodeBtn.background = ShapeDrawables.pillDrawable(currentThemeColor)
        initViews()
        return rootView
    }

    /**
     * The record button does not use this lazy instance; it builds a new presenter through
     * createPresenter on each check and on each save.
     */
    override val presenter by lazy { createPresenter() }

    fun createPresenter() = ManualInputPresenter(this)

}

/**
 * File-private helpers that let the when in initWeightRuler call the isLb and isKg properties as
 * functions.
 */
private fun WeightUnitUtils.isLb() = isLb
private fun WeightUnitUtils.isKg() = isKg
