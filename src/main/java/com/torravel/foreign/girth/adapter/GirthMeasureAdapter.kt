/*
 * Drives a RecyclerView list of body girth rows and the state machine behind it. bindModel copies
 * an OnGirthModel into parallel maps keyed by row index for working values, units, states and
 * times. A second set of maps holds the last accepted values. onBindViewHolder renders from these
 * maps, handleMeasureClick and onMeasureResult move rows between states as taps and tape readings
 * arrive, and finishMeasure commits or rolls back the row being measured. Rows 0 to 11 share one
 * layout, row 12 shows a ratio from ReportItemData, and row 13 is a user-named custom girth. State
 * changes report through MeasureListener, usually followed by a full redraw.
 */
package com.torravel.foreign.girth.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.helper.GirthHelper
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.report.ReportItemData
import com.dravanex.tape.model.TapeMeasureResult
import com.qnniu.masaru.R
import java.util.Date

/**
 * All row state lives in this adapter. The maps below are lateinit, so bindModel must run before
 * any bind, click, reading or finishMeasure call; reading them earlier throws
 * UninitializedPropertyAccessException.
 */
class GirthMeasureAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept only so updateCustomGirth can write the new custom name, value and unit back into the
     * bound model; when it is null those writes are skipped.
     */
    private var girthModel : OnGirthModel? = null
    /**
     * Working state per row index. A row moves from 1 to 2 through finishMeasure(true) or a saving
     * tape reading, and goes back to its original state on rollback.
     */
    lateinit var measureState : HashMap<Int , Int>  //-1:初始化不显示  0：显示未选中   1：正在选中  2：取消选中状态
    /**
     * Last accepted state per row. It restores measureState when a row in state 1 is abandoned,
     * either by a click on another row or by finishMeasure(false).
     */
    lateinit var originalMeasureState : HashMap<Int , Int>  //-1:初始化不显示  0：显示未选中   1：正在选中  2：取消选中状态
    /**
     * Value shown for each row, overwritten live while the row is in state 1. A value above 0 at
     * bind time makes the row start in state 0.
     */
    lateinit var mapValue : HashMap<Int , Float>
    /**
     * Unit code per row: 0 renders as cm and any other code renders as inch.
     */
    lateinit var unitValue : HashMap<Int , Int>
    /**
     * Unit restored on rollback, and the unit a new measurement starts with in handleMeasureClick.
     */
    lateinit var originalUnitValue : HashMap<Int , Int>
    /**
     * Measurement time per row. setMeasureTime sets it for the row in state 1, and it is reset to
     * null whenever a row is rolled back or the custom row is reset.
     */
    lateinit var  timeValue : HashMap<Int , Date?>
    /**
     * Accepted value per row. It seeds the tape when a row is clicked and is copied back into
     * mapValue on rollback.
     */
    lateinit var originalMapValue : HashMap<Int , Float>
    private var listener : MeasureListener? = null
    /**
     * Most recent reading passed to onMeasureResult. finishMeasure(true) copies its value and unit
     * into the originals of the committed row.
     */
    private var lastTapeResult : TapeMeasureResult? = null
    /**
     * The save action is enabled exactly when this is false. onMeasureResult also picks its
     * automatic-mode branch on it: true fills the measuring row, false waits to advance past
     * confirmIndex.
     */
    private var firstConfirm = true
    /**
     * Index of the row most recently accepted, or -1 when none is. The next saving tape reading in
     * automatic mode advances from it.
     */
    private var confirmIndex = -1
    /**
     * While true, a saving reading may land on the first hidden row. onBindViewHolder clears it as
     * soon as it draws a row in state 1, so later readings go to that row instead.
     */
    private var refreshFlag = true
    /**
     * In manual mode, onMeasureResult only copies the value into the row being measured and skips
     * all state transitions.
     */
    private var manualMode = true  //是否是手动添加模式
    private var itemData : ReportItemData? = null
    /**
     * Name of the custom girth. Empty means row 13 shows the add prompt instead of a value.
     */
    private var customGirth = ""
    /**
     * Value and time of the previous automatic reading while firstConfirm is true, used to drop a
     * repeated non-saving value.
     */
    private var lastMeasureValue = 0.0
    private var lastMeasureTime : Long = 0
    /**
     * Colour used for the outline of a row in state 1 and for the fill of a row in state 2.
     */
    private var backgroundColor = 0

    /**
     * Derives each row's starting state from mapValue, so it must run after initMapValues. For
     * example, neckValue 38.5 gives row 0 state 0, while a missing or zero value gives -1.
     */
    private fun initMeasureState() {
        measureState = HashMap()
        originalMeasureState = HashMap()
        mapValue.forEach {
            if (it.value > 0){ //已有数据，即已经测量过，将状态改为未选中
                measureState[it.key] = 0
                originalMeasureState[it.key] = 0
            }else {
                measureState[it.key] = -1
                originalMeasureState[it.key] = -1
            }
        }
    }

    /**
     * Seeds keys 0 to 13 with null so timeValue covers the same row indices as the other maps.
     */
    private fun initTimeValues(){
        timeValue = HashMap()
        timeValue[0] = null
        timeValue[1] = null
        timeValue[2] = null
        timeValue[3] = null
        timeValue[4] = null
        timeValue[5] = null
        timeValue[6] = null
        timeValue[7] = null
        timeValue[8] = null
        timeValue[9] = null
        timeValue[10] = null
        timeValue[11] = null
        timeValue[12] = null
        timeValue[13] = null
    }

    //数值单位  0:cm 1:inch
    private fun initUnitValues(model: OnGirthModel?) {
        // Any heightUnit other than "cm" gives code 1. This default fills every row whose model
        // unit is null, and all rows when the model itself is null.
        val defaultUnit = if (WeightUnitUtils.heightUnit != "cm") 1 else 0
        unitValue = HashMap()
        unitValue[0] = model?.neckUnit ?: defaultUnit
        unitValue[1] = model?.shoulderUnit ?: defaultUnit
        unitValue[2] = model?.chestUnit ?: defaultUnit
        unitValue[3] = model?.waistUnit ?: defaultUnit
        unitValue[4] = model?.abdomenUnit ?: defaultUnit
        unitValue[5] = model?.hipUnit ?: defaultUnit
        unitValue[6] = model?.leftArmUnit ?: defaultUnit
        unitValue[7] = model?.rightArmUnit ?: defaultUnit
        unitValue[8] = model?.leftThighUnit ?: defaultUnit
        unitValue[9] = model?.rightThighUnit ?: defaultUnit
        unitValue[10] = model?.leftCalfUnit ?: defaultUnit
        unitValue[11] = model?.rightCalfUnit ?: defaultUnit
        // Row 12 never takes a unit from the model and always uses the default.
        unitValue[12] = defaultUnit
        unitValue[13] = model?.customUnit ?: defaultUnit
        // Filled from the same sources as unitValue, so working and original units start equal.
        originalUnitValue = HashMap()
        originalUnitValue[0] = model?.neckUnit ?: defaultUnit
        originalUnitValue[1] = model?.shoulderUnit ?: defaultUnit
        originalUnitValue[2] = model?.chestUnit ?: defaultUnit
        originalUnitValue[3] = model?.waistUnit ?: defaultUnit
        originalUnitValue[4] = model?.abdomenUnit ?: defaultUnit
        originalUnitValue[5] = model?.hipUnit ?: defaultUnit
        originalUnitValue[6] = model?.leftArmUnit ?: defaultUnit
        originalUnitValue[7] = model?.rightArmUnit ?: defaultUnit
        originalUnitValue[8] = model?.leftThighUnit ?: defaultUnit
        originalUnitValue[9] = model?.rightThighUnit ?: defaultUnit
        originalUnitValue[10] = model?.leftCalfUnit ?: defaultUnit
        originalUnitValue[11] = model?.rightCalfUnit ?: defaultUnit
        originalUnitValue[12] = defaultUnit
        originalUnitValue[13] = model?.customUnit ?: defaultUnit
    }

    /**
     * Builds working and original value maps with identical content. A null model or null field
     * yields 0f, which initMeasureState reads as not yet measured.
     */
    private fun initMapValues(model: OnGirthModel?) {
        mapValue = HashMap()
        mapValue[0] = model?.neckValue ?: 0f
        mapValue[1] = model?.shoulderValue ?: 0f
        mapValue[2] = model?.chestValue ?: 0f
        mapValue[3] = model?.waistValue ?: 0f
        mapValue[4] = model?.abdomenValue ?: 0f
        mapValue[5] = model?.hipValue ?: 0f
        mapValue[6] = model?.leftArmValue ?: 0f
        mapValue[7] = model?.rightArmValue ?: 0f
        mapValue[8] = model?.leftThighValue ?: 0f
        mapValue[9] = model?.rightThighValue ?: 0f
        mapValue[10] = model?.leftCalfValue ?: 0f
        mapValue[11] = model?.rightCalfValue ?: 0f
        // Row 12 has no model value; its displayed number comes from itemData instead.
        mapValue[12] = 0f
        mapValue[13] = model?.customValue ?: 0f
        originalMapValue = HashMap()
        originalMapValue[0] = model?.neckValue ?: 0f
        originalMapValue[1] = model?.shoulderValue ?: 0f
        originalMapValue[2] = model?.chestValue ?: 0f
        originalMapValue[3] = model?.waistValue ?: 0f
        originalMapValue[4] = model?.abdomenValue ?: 0f
        originalMapValue[5] = model?.hipValue ?: 0f
        originalMapValue[6] = model?.leftArmValue ?: 0f
        originalMapValue[7] = model?.rightArmValue ?: 0f
        originalMapValue[8] = model?.leftThighValue ?: 0f
        originalMapValue[9] = model?.rightThighValue ?: 0f
        originalMapValue[10] = model?.leftCalfValue ?: 0f
        originalMapValue[11] = model?.rightCalfValue ?: 0f
        originalMapValue[12] = 0f
        originalMapValue[13] = model?.customValue ?: 0f
    }

    /**
     * Acts only on the first row in state 1; if there is none, only the save flag is re-evaluated.
     * Save marks that row 2 and makes it confirmIndex, while discard restores its value, unit and
     * state from the originals.
     */
    fun finishMeasure(save : Boolean){
        //如果某个选项正在选中，点击完成，将这个选中状态变为取消选中
       for(index in 0 until measureState.size){
           if (measureState[index] == 1){
               if (save){
                   measureState[index] = 2
                   originalMeasureState[index] = 2
                   // If no reading has arrived yet, the originals keep their previous values even
                   // though the row becomes state 2.
                   lastTapeResult?.let {
                       originalMapValue[index] = it.value.toFloat()
                       originalUnitValue[index] = it.unit
                   }
                   firstConfirm = false
                   confirmIndex = index
               }else {
                   measureState[index] = originalMeasureState[index]!!
                   mapValue[index] = originalMapValue[index]!!
                   unitValue[index] = originalUnitValue[index]!!
                   timeValue[index] = null
                   firstConfirm = true
               }
               refreshFlag = true
               break
           }
       }

        // After a discard, save stays enabled if any other row is still in state 2. For example,
        // with rows 0 and 1 accepted and row 2 discarded, firstConfirm ends false.
        if (!save){
            for(index in 0 until measureState.size){
                if (measureState[index] == 2){
                    firstConfirm = false
                    break
                }
            }
        }

        listener?.onSaveEnabledChanged(!firstConfirm)
        notifyDataSetChanged()
    }

    /**
     * Resets row 13 from the given model after the custom girth is added or edited. The row's
     * state becomes 0 when customValue is above 0, otherwise -1.
     */
    fun updateCustomGirth(model: OnGirthModel?){

        if (measureState[13]!! == 2){ //修改过自定义围度名称，需要将自定义围度名称之前的改成可修改状态
            firstConfirm = true
            // Searching downward picks the highest-numbered accepted row other than 13 as the new
            // confirmIndex. For example, rows 2 and 5 in state 2 give confirmIndex 5; finding no
            // such row leaves firstConfirm true and save disabled.
            for(index in measureState.size - 1 downTo 0){
                if (measureState[index] != null && measureState[index] ==2 && index != 13){
                    confirmIndex = index
                    firstConfirm = false
                    break
                }
            }

            refreshFlag = true
            lastTapeResult = null
        }

        val defaultUnit = if (WeightUnitUtils.heightUnit != "cm") 1 else 0
        // Row 13's working and original maps are both overwritten, so any unsaved reading on that
        // row is dropped.
        customGirth = model?.custom ?: ""
        girthModel?.custom = model?.custom ?: ""
        girthModel?.customValue = model?.customValue ?: 0f
        girthModel?.customUnit = model?.customUnit ?: defaultUnit
        timeValue[13] = null
        mapValue[13] = model?.customValue ?: 0f

        originalMapValue[13] = model?.customValue ?: 0f
        unitValue[13] = model?.customUnit ?: defaultUnit
        originalUnitValue[13] = model?.customUnit ?: defaultUnit



        if ((model?.customValue ?: 0f) > 0){
            measureState[13] = 0
            originalMeasureState[13] = 0
        }else {
            measureState[13] = -1
            originalMeasureState[13] = -1
        }

        listener?.onSaveEnabledChanged(!firstConfirm)
        notifyDataSetChanged()
    }

    /**
     * Replaces all row data with the model's. The init calls must keep this order because
     * initMeasureState reads the mapValue built just before it. This method does not call
     * notifyDataSetChanged.
     */
    fun bindModel(model: OnGirthModel?) {
        firstConfirm = true
        girthModel = model
        refreshFlag = true
        lastTapeResult = null
        customGirth = model?.custom ?: ""

        initMapValues(model)
        initUnitValues(model)
        initMeasureState()
        initTimeValues()

        listener?.onSaveEnabledChanged(!firstConfirm)
    }

    //获取已经有数据的围度
    fun getSelectedValues() : LinkedHashMap<Int , Float> {
        // Returns the rows in state 2 with their current displayed value, keyed by row index in
        // the iteration order of measureState. An empty map means nothing has been accepted.
        val savedStates = LinkedHashMap<Int ,Int>()
        //找到已有测量值的围度
        for(entry in measureState){
            if (entry.value == 2){
                savedStates[entry.key] = entry.value
            }
        }

        //找到围度值
        val result = LinkedHashMap<Int ,Float>()
        for(entry in savedStates){
            // Every key in measureState also exists in mapValue, since initMeasureState builds its
            // keys from mapValue.
            result[entry.key] = mapValue[entry.key]!!
        }

        return result
    }

    //设置是否是手动测量模式
    fun setManualMode(manual : Boolean){
        manualMode = manual
    }

    fun setListener(listener: MeasureListener){
        this.listener = listener
    }

    fun setBackgroundColor(color : Int) {
        backgroundColor = color
    }

    /**
     * Stamps only the first row in state 1; if no row is in that state, the time is discarded.
     */
    fun setMeasureTime(time : Date) {
        for (index in 0 until measureState.size){
            if (measureState[index] == 1){
                timeValue[index] = time
                break
            }
        }
    }

    fun setItemData(data: ReportItemData) {
        itemData = data
    }

    /**
     * The row count comes from GirthConst.nameResIds, while the maps are filled only for indices 0
     * to 13, so the two must agree.
     */
    override fun getItemCount(): Int {
        return GirthConst.nameResIds.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        DebugLog.logDebug("onBindViewHolder","位置是------"+position)
        // Marks the holder as not recyclable, so RecyclerView does not put it back into its pool
        // for reuse at another position.
        holder.setIsRecyclable(false)
        if (holder is MeasureViewHolder) {
            holder.nameView.text = context.resources.getString(GirthConst.nameResIds[position])
            // Each branch sets the background, text colours and icon visibility for one state. A
            // position missing from measureState throws on the !!.
            when (measureState[position]!!) {
                //未显示
                -1 -> {
                    holder.rootLayout.background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                    holder.nameView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                    holder.valueView.visibility = View.INVISIBLE
                    holder.saveIcon.visibility = View.INVISIBLE
                }
                //显示未选中
                0 -> {
                    holder.rootLayout.background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                    holder.nameView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                    holder.valueView.visibility = View.VISIBLE
                    holder.valueView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                    holder.saveIcon.visibility = View.INVISIBLE
                }
                //正在选中
                1 -> {
                    holder.rootLayout.background = ShapeDrawables.thickStrokedRoundedDrawable(0xFFFFFFFF.toInt() , backgroundColor, 15.0f, 3)
                    holder.nameView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                    holder.valueView.visibility = View.VISIBLE
                    holder.valueView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                    holder.saveIcon.visibility = View.INVISIBLE
                }
                //取消选中状态
                2 -> {
                    holder.rootLayout.background = ShapeDrawables.solidRoundedDrawable(backgroundColor, 15.0f)
                    holder.nameView.setTextColor(context.resources.getColor(R.color.white))
                    holder.valueView.visibility = View.VISIBLE
                    holder.valueView.setTextColor(context.resources.getColor(R.color.white))
                    holder.saveIcon.visibility = View.VISIBLE
                }
            }

            //选中的值
            val value = mapValue[position]
            val  unitType = if (unitValue[position] == 0) "cm" else "inch"
            // cm values go to WeightConverter.formatFixed with a digit argument of 1 and inch
            // values with 2. The unit name is then appended with no space, so a row with unit 1
            // ends in "inch".
            val displayValue = if (unitType=="cm") WeightConverter.formatFixed(value!!.toDouble(),1) else WeightConverter.formatFixed(value!!.toDouble(),2)
            when (position) {
                //左边
                6, 8, 10 -> {
                    // Left and right rows force the value view visible even in state -1. Hidden
                    // paired rows therefore still show their L or R label, just without a number.
                    holder.valueView.visibility = View.VISIBLE
                    val labelHtml = when (measureState[position]!!) {
                        -1 -> "<font color=\"#3EB1ED\">L:</font>"
                        else -> "<font color=\"#3EB1ED\">L:</font> $displayValue$unitType"
                    }
                    holder.valueView.text = Html.fromHtml(labelHtml)
                }
                //右边
                7, 9, 11 -> {
                    holder.valueView.visibility = View.VISIBLE
                    val labelHtml = when (measureState[position]!!) {
                        -1 -> "<font color=\"#EB6100\">R:</font>"
                        else -> "<font color=\"#EB6100\">R:</font> $displayValue$unitType"
                    }
                    holder.valueView.text = Html.fromHtml(labelHtml)
                }
                else -> {
                    // Other rows in state -1 still get text here, but it stays invisible because
                    // of the state branch above.
                    holder.valueView.text = "$displayValue$unitType"
                }
            }

            // The listener is replaced on each bind and handleMeasureClick reads the row's state
            // at tap time.
            holder.rootLayout.setOnClickListener {
                DebugLog.logDebug("handGirthMeasure","手动点击------"+position)
                handleMeasureClick(position)
            }

            // Binding has side effects: drawing a row in state 1 turns refreshFlag off and tells
            // the listener which row is being measured, on every bind of that row.
            if (measureState[position] == 1){ //通知外部正在测量的位置
                refreshFlag = false
                listener?.onMeasureStart(position)
            }
        }else if (holder is OtherMeasureViewHolder){
            DebugLog.logDebug("UserGirthMeasureOtherViewHolder","位置是------"+position+"-----customGirth----"+customGirth)
            //WHR 或自定义围度
            holder.nameView.text = context.resources.getString(GirthConst.nameResIds[position])

            // Row 12 shows the value from itemData, formatted with a digit argument of 2. A value
            // of 0, or no itemData, shows a dash placeholder instead, and a tap only triggers the
            // listener's about action.
            if (position == 12) { //WHR
                holder.iconView.setImageResource(R.drawable.girth_whr_about)
                holder.rootLayout.background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                holder.clickLayout.visibility = View.VISIBLE
                holder.iconLayout.visibility = View.VISIBLE
                holder.customIcon.visibility = View.GONE
                holder.customView.visibility = View.GONE
                holder.saveIcon.visibility = View.INVISIBLE
                val value = itemData?.value ?: 0f
                if (value == 0f){
                    holder.valueView.text = "- -"
                }else {
                    holder.valueView.text = WeightConverter.formatFixed(value.toDouble(),2)
                }
                holder.rootLayout.setOnClickListener {
                    listener?.onWhrAboutClick()
                }
            }else {
                // With a custom name, row 13 renders like the regular rows. Measuring starts only
                // from clickLayout, and the icon opens the edit action.
                if (customGirth.isNotEmpty()) {
                    DebugLog.logDebug("UserGirthMeasureOtherViewHolder","显示自定义围度")
                    holder.iconView.setImageResource(R.drawable.custom_about)
                    holder.clickLayout.visibility = View.VISIBLE
                    holder.iconLayout.visibility = View.VISIBLE
                    holder.customIcon.visibility = View.GONE
                    holder.customView.visibility = View.GONE
                    holder.nameView.text = customGirth
                    when (measureState[position]!!) {
                        //未显示
                        -1 -> {
                            holder.rootLayout.background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                            holder.nameView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                            holder.valueView.visibility = View.INVISIBLE
                            holder.saveIcon.visibility = View.INVISIBLE
                        }
                        //显示未选中
                        0 -> {
                            holder.rootLayout.background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                            holder.nameView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                            holder.valueView.visibility = View.VISIBLE
                            holder.valueView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                            holder.saveIcon.visibility = View.INVISIBLE
                        }
                        //正在选中
                        1 -> {
                            holder.rootLayout.background = ShapeDrawables.thickStrokedRoundedDrawable(0xFFFFFFFF.toInt(), backgroundColor, 15.0f, 3)
                            holder.nameView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                            holder.valueView.visibility = View.VISIBLE
                            holder.valueView.setTextColor(context.resources.getColor(R.color.color_gray_333333))
                            holder.saveIcon.visibility = View.INVISIBLE
                        }
                        //取消选中状态
                        2 -> {
                            holder.rootLayout.background = ShapeDrawables.solidRoundedDrawable(backgroundColor, 15.0f)
                            holder.nameView.setTextColor(context.resources.getColor(R.color.white))
                            holder.valueView.visibility = View.VISIBLE
                            holder.valueView.setTextColor(context.resources.getColor(R.color.white))
                            holder.saveIcon.visibility = View.VISIBLE
                        }
                    }
                    //选中的值
                    val value = mapValue[position]
                    val  unitType = if (unitValue[position] == 0) "cm" else "inch"
                    val displayValue =  if (unitType=="cm")  WeightConverter.formatFixed(value!!.toDouble(),1) else WeightConverter.formatFixed(value!!.toDouble(),2)
                    holder.valueView.text = "$displayValue$unitType"

                    // Removes any listener a previous bind set on the root, such as the add action
                    // used while the name was empty.
                    holder.rootLayout.setOnClickListener(null)
                    holder.clickLayout.setOnClickListener {
                        DebugLog.logDebug("handGirthMeasure","自定义围度手动点击------"+position)
                        handleMeasureClick(position)
                    }

                    holder.iconLayout.setOnClickListener {
                        listener?.onCustomEdit()
                    }

                    if (measureState[position] == 1) {
                        refreshFlag = false
                        listener?.onMeasureStart(position)
                    }

                }else{
                    DebugLog.logDebug("UserGirthMeasureOtherViewHolder","隐藏自定义围度")
                    // Without a name, the value views are hidden, the add prompt shows, and a tap
                    // anywhere on the row asks the listener to add a custom girth.
                    holder.clickLayout.visibility = View.GONE
                    holder.iconLayout.visibility = View.GONE
                    holder.customIcon.visibility = View.VISIBLE
                    holder.customView.visibility = View.VISIBLE
                    holder.saveIcon.visibility = View.INVISIBLE
                    holder.rootLayout.background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                    holder.rootLayout.setOnClickListener {
                        listener?.onCustomAdd()
                    }
                }
            }
        }
    }

    /**
     * viewType 0 comes from getItemViewType for positions up to 11; any other type inflates the
     * layout used for rows 12 and 13.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) MeasureViewHolder(LayoutInflater.from(context).inflate(R.layout.user_girth_measure_item, parent, false)) else OtherMeasureViewHolder(LayoutInflater.from(context).inflate(R.layout.user_girth_measure_other_item, parent, false))
    }

    override fun getItemViewType(position: Int): Int {
        return if (position <= 11) 0 else 1
    }

    /**
     * A click on a row already in state 1 causes no state change but still refreshes the list and
     * the save flag. When firstConfirm is true, the clicked row takes over measuring, and any
     * other row in state 1 is rolled back to its originals first.
     */
    private fun handleMeasureClick(position: Int) {
        val measureSt = measureState[position]
        DebugLog.logDebug("handGirthMeasure","点击2---------状态---"+measureSt)
        when (measureState[position]) {
            //未显示、显示未选中、取消选中状态
            -1,0,2 -> {
                //1、如果没有正在确认的围度，直接将当前的改成正在确认的围度
                if (firstConfirm){
                    for (index in 0 until measureState.size){
                        if (index != position && measureState[index] == 1){
                            measureState[index] = originalMeasureState[index]!!
                            mapValue[index] = originalMapValue[index]!!
                            unitValue[index] = originalUnitValue[index]!!
                            timeValue[index] = null
                        }
                    }
                    measureState[position] = 1
                    // Starting value: an accepted row restarts from its accepted value. Otherwise
                    // a previous value above 0 is reused; failing that, GirthHelper.applyUnit
                    // supplies one from GirthConst.typeValues and the row's original unit.
                    val measureValue = when(measureSt){
                       // 已经选中状态
                        2 ->  originalMapValue[position]!!

                        //重新选择跳过选中
                        else -> {
                            if (originalMapValue[position]!! > 0)  originalMapValue[position]!!
                            else GirthHelper.applyUnit(GirthConst.typeValues[position] , originalUnitValue[position]!!)
                        }
                    }

                    // A non-saving reading is fed through onMeasureResult so the clicked row shows
                    // the starting value at once. In automatic mode with firstConfirm true, the
                    // reading also updates the stored value used for the repeat check.
                    val data = TapeMeasureResult()
                    data.setUnit(originalUnitValue[position]!!)
                    data.setValue(measureValue.toDouble())
                    data.setSave(false)
                    onMeasureResult(data)
                    listener?.onMeasured(true, measureValue, originalUnitValue[position]!!, manualMode)
                    // firstConfirm is already true in this branch, so save stays disabled until
                    // this row is accepted.
                    firstConfirm = true
                }else { //如果存在正在确认的围度，判断这个围度数据值是否保存了，保存了，将这个点击的围度置为正在测量
                    // With a row waiting, the tap starts measuring only if the confirmed row is
                    // still in state 2; otherwise no state changes. This branch does not roll back
                    // other rows in state 1.
                    if (confirmIndex != -1){
                        if (measureState[confirmIndex] == 2){
                            measureState[position] = 1 //将选中的点击变为正在测量，并通知蓝牙
                            val measureValue = when(measureSt){
                                // 已经选中状态
                                2 ->  originalMapValue[position]!!

                                //重新选择跳过选中
                                else -> {
                                    if (originalMapValue[position]!! > 0)  originalMapValue[position]!!
                                    else GirthHelper.applyUnit(GirthConst.typeValues[position] , originalUnitValue[position]!!)
                                }
                            }

                            val data = TapeMeasureResult()
                            data.setUnit(originalUnitValue[position]!!)
                            data.setValue(measureValue.toDouble())
                            data.setSave(false)
                            onMeasureResult(data)
                            listener?.onMeasured(true, measureValue, originalUnitValue[position]!!, manualMode)
                            // Setting firstConfirm to true disables save again until the newly
                            // clicked row is accepted.
                            firstConfirm = true
                        }
                    }
                }
            }
        }

        listener?.onSaveEnabledChanged(!firstConfirm)
        notifyDataSetChanged()
    }

    /**
     * Only tells the listener that no row is being measured; measureState is left as it is.
     */
    fun clearSelection() {
        listener?.onMeasureStart(-1)
    }

    /**
     * Routes one tape reading. Manual mode copies the value into the row in state 1, leaving its
     * unit unchanged, and redraws without reporting the save flag. Automatic mode branches on
     * firstConfirm: when true, readings fill the measuring row and a saving reading accepts it;
     * when false, it waits for a saving reading to move measuring to the next row.
     */
    fun onMeasureResult(data : TapeMeasureResult){
        lastTapeResult = data
        DebugLog.logDebug("TapeMeasureResult","是否是第一次确认数据----$firstConfirm------data.isSave------"+data.isSave+"---是否是手动----"+manualMode)
        if (manualMode){ //手动模式，判断哪个项是正在选中，直接赋值上去
            for (index in 0 until measureState.size){
                if (measureState[index] == 1){
                    mapValue[index] = data.value.toFloat()
                    break
                }
            }
            notifyDataSetChanged()
        }else {
            if (firstConfirm){
                // Drops repeats: the same value within 450 ms is ignored unless data.isSave is true.
                if (data.value == lastMeasureValue && System.currentTimeMillis() - lastMeasureTime <=450 && !data.isSave ) return
                lastMeasureValue = data.value
                lastMeasureTime = System.currentTimeMillis()
                //是否所有围度都是未选中状态
                var allUnselected = true

                // allUnselected stays true only if every checked row is in state 0. Whenever the loop
                // breaks, the row that caused it was not 0, so allUnselected is already false. The row-0
                // fallback below therefore runs only after a full pass.
                for (index in 0 until measureState.size){
                    // Row 12 never affects allUnselected, and neither does row 13 while it has no
                    // custom name.
                    if ((measureState[index] != 0 && index <=11) || (measureState[index] != 0 && index == 13 && customGirth.isNotEmpty())){
                        //存在不是未选中的围度
                        allUnselected = false
                    }

                    //未显示的围度：数据显示在该围度上，状态改为正在选中，并通知外部
                    if ((refreshFlag && data.isSave && measureState[index] == -1 && index <= 11) || (refreshFlag && data.isSave && measureState[index] == -1 && index == 13 && customGirth.isNotEmpty())) {
                        // Only a saving reading arriving while refreshFlag is on lands here, on
                        // the first hidden row reached in index order. For example, rows 0 to 2 in
                        // state 0 and row 3 in state -1 puts the value on row 3 and starts
                        // measuring it.
                        mapValue[index] = data.value.toFloat()
                        unitValue[index] = data.unit
                        measureState[index] = 1
                        listener?.onMeasured(true, data.value.toFloat(), data.unit)
                        firstConfirm = true
                        break
                    } else { //将是正在测量的围度的数值赋值上
                        if (measureState[index]!=null && measureState[index] == 1) {
                            DebugLog.logDebug("GirthMeasureAdapter","正在测量的指标为----"+index+"---是否需要保存"+data.isSave+"----测量值------"+data.value)
                            mapValue[index] = data.value.toFloat()
                            unitValue[index] = data.unit
                            //如果当前的数据需要保存，将该围度改为保存状态
                            if (data.isSave){
                                // A saving reading accepts the row: its working and original maps
                                // agree again, confirmIndex points to it, and save becomes
                                // enabled.
                                measureState[index] = 2
                                originalMeasureState[index] = 2
                                originalMapValue[index] = data.value.toFloat()
                                originalUnitValue[index] = data.unit
                                //将正在测量的围度改为不是正在测量
                                listener?.onMeasured(false, data.value.toFloat(), data.unit)
                                firstConfirm = false
                                confirmIndex = index
                                break
                            }
                        }
                    }
                }

                //身体围度数据全是未选中的情况
                if (allUnselected && data.isSave){
                    DebugLog.logDebug("GirthMeasureAdapter","都是显示状态")
                    val index = 0
                    mapValue[index] = data.value.toFloat()
                    unitValue[index] = data.unit
                    measureState[index] = 1
                    listener?.onMeasured(true, data.value.toFloat(), data.unit)
                    firstConfirm = true
                }

            }else {
                // Once a row is accepted, non-saving readings are ignored. A saving reading puts
                // the next row in state 1 and reports that row's original value and unit, not the
                // reading's.
                if (confirmIndex != -1){
                    if (measureState[confirmIndex] == 2){
                        DebugLog.logDebug("GirthMeasureAdapter","校验正在测量的指标为----"+confirmIndex+"----是否需要保存----"+data.isSave)
                        //已保存的围度之后的下一个围度变为正在测量

                        if (!data.isSave) return
                        firstConfirm = true
                        // Row 12 is skipped: after row 11 the next row is 13 if a custom name
                        // exists, else 14. The modulo wraps 14 to row 0, so confirmIndex 13 also
                        // moves to row 0. confirmIndex itself is not changed here.
                        val index = if(confirmIndex == 11) if (customGirth.isNotEmpty()) confirmIndex+2 else confirmIndex+3 else confirmIndex+1
                        DebugLog.logDebug("GirthMeasureAdapter","跳转的指标为----"+confirmIndex+"----index----"+index+"---customGirth-----"+customGirth)
                        measureState[index%14] = 1
                        listener?.onMeasured(true, originalMapValue[index%14]!!, originalUnitValue[index%14]!!)
                    }
                }
            }

            // The save flag is reported here only in automatic mode.
            listener?.onSaveEnabledChanged(!firstConfirm)
            notifyDataSetChanged()
        }
    }

    /**
     * Holder for rows 0 to 11, bound to the user_girth_measure_item layout.
     */
    inner class MeasureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout = itemView.findViewById<RelativeLayout>(R.id.girthRly)
        val nameView = itemView.findViewById<TextView>(R.id.girthNameTv)
        val valueView = itemView.findViewById<TextView>(R.id.girthValueTv)
        val saveIcon = itemView.findViewById<ImageView>(R.id.girthSaveDataIv)
    }

    /**
     * Holder for rows 12 and 13. customView and customIcon show only on row 13 without a name;
     * otherwise clickLayout and iconLayout are shown instead.
     */
    inner class OtherMeasureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val rootLayout = itemView.findViewById<RelativeLayout>(R.id.girthOtherRly)
        val clickLayout = itemView.findViewById<RelativeLayout>(R.id.girthOtherClickRly)
        val nameView = itemView.findViewById<TextView>(R.id.girthOtherNameTv)
        val valueView = itemView.findViewById<TextView>(R.id.girthOtherValueTv)
        val iconView = itemView.findViewById<ImageView>(R.id.girthOtherIconIv)
        val customView = itemView.findViewById<TextView>(R.id.girthCustomTv)
        val customIcon = itemView.findViewById<ImageView>(R.id.girthCustomIv)
        val iconLayout = itemView.findViewById<RelativeLayout>(R.id.girthOtherIconRly)
        val saveIcon = itemView.findViewById<ImageView>(R.id.girthSaveDataIv)
    }

    //测量监听
    interface MeasureListener {
        /**
         * Receives !firstConfirm after most state changes.
         */
        fun onSaveEnabledChanged(enabled: Boolean)
        fun onCustomEdit()
        fun onCustomAdd()
        /**
         * isMeasuring true starts or continues measuring a row, and false reports an accepted
         * value. isBtnClick receives manualMode only from taps and defaults to false for tape
         * readings.
         */
        fun onMeasured(isMeasuring: Boolean, value: Float, unit: Int , isBtnClick : Boolean = false)
        fun onWhrAboutClick()
        /**
         * Receives the index of the row being measured, or -1 from clearSelection.
         */
        fun onMeasureStart(position : Int)
    }
}
