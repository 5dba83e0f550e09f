/*
 * Lists body-measurement rows in a RecyclerView, each with an icon, a name and a scrollable ruler
 * whose value is shown in the row's value text. Per-row state lives in maps keyed 0 to 7: whether
 * the row has a chosen value, the visibility of its value and delete views, its last value and its
 * ruler's starting value. Scrolling a ruler marks its row and records values, the delete button
 * clears the row, and getSelectedValues reads the result. Once editing has been switched off,
 * binding restores each row's state from the maps.
 */
package com.torravel.foreign.girth.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.helper.GirthHelper
import com.torravel.foreign.girth.widget.GirthRulerView
import com.qnniu.masaru.R
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class GirthRecordAdapter constructor(private val context: Context, private val themeColor: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val names = arrayOf("Neck", "Shoulder", "Arm", "Chest",
            "Waist", "Hip", "Thigh", "Calf")

    private val iconIds = arrayOf(R.drawable.neck_icon, R.drawable.shoulder_icon,
            R.drawable.arm_icon, R.drawable.chest_icon,
            R.drawable.waist_icon, R.drawable.hip_icon,
            R.drawable.thigh_icon, R.drawable.calf_icon)

    /**
     * Holds the visibility shared by a row's value and delete views, so a rebind can restore them.
     */
    private val visibilityMap by lazy {
        hashMapOf(
                0 to View.INVISIBLE,
                1 to View.INVISIBLE,
                2 to View.INVISIBLE,
                3 to View.INVISIBLE,
                4 to View.INVISIBLE,
                5 to View.INVISIBLE,
                6 to View.INVISIBLE,
                7 to View.INVISIBLE
        )
    }


    /**
     * True from the time a row's ruler is scrolled until its delete is clicked; it gates value
     * storage, the ruler's line and what getSelectedValues returns.
     */
    private val lineFlags by lazy {
        hashMapOf(
                0 to false,
                1 to false,
                2 to false,
                3 to false,
                4 to false,
                5 to false,
                6 to false,
                7 to false
        )
    }

    /**
     * Created on first use with the looper of the thread that first touches it, which is the
     * thread handling the delete click.
     */
    private val handler by lazy {
        Handler(Looper.myLooper())
    }

    /**
     * Start values for each ruler, given in centimetres and converted to the display unit when
     * first read.
     */
    private val defaultValues by lazy {
        hashMapOf<Int, Float>(
                0 to convertToUnit(42f),
                1 to convertToUnit(115f),
                2 to convertToUnit(28f),
                3 to convertToUnit(95f),
                4 to convertToUnit(80f),
                5 to convertToUnit(100f),
                6 to convertToUnit(58f),
                7 to convertToUnit(38f)
        )
    }

    private val valueMap by lazy {
        hashMapOf<Int, Float>(
                0 to 0f,
                1 to 0f,
                2 to 0f,
                3 to 0f,
                4 to 0f,
                5 to 0f,
                6 to 0f,
                7 to 0f
        )
    }

    private val unit by lazy {
        WeightUnitUtils.heightUnit
    }

    /**
     * Starts true and turns false the first time any row's ruler scrolls; it is adapter-wide, so
     * from then on every rebind shows state from the maps instead of hiding all values.
     */
    var editing = true;

    /**
     * Returns the value unchanged when the unit is "cm", so 42 stays 42; any other unit passes it
     * through WeightConverter.cmToInches.
     */
    fun convertToUnit(value: Float): Float {
        if (unit == "cm") {
            return value
        } else {
            return WeightConverter.cmToInches(value)
        }
    }

    /**
     * Returns eight entries whose index matches the row; a row that is not flagged yields 0f
     * whatever valueMap holds, so if only row 2 was scrolled to 30.5 the result is 0, 0, 30.5, 0,
     * 0, 0, 0, 0.
     */
    fun getSelectedValues(): Array<Float?> {
        var result = arrayOfNulls<Float>(8)
        for (i in 0..7) {
            result[i] = if (lineFlags[i]!!) valueMap[i] else 0f
        }
        return result;
    }

    override fun getItemCount(): Int {
        return GirthConst.nameIds.size;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GirthViewHolder) {
            // Holders are kept out of recycling, so the click and ruler listeners that capture
            // this position stay with their own row.
            holder.setIsRecyclable(false)

            holder.iconView.imageResource = iconIds[position]
            holder.nameView.text = context.resources.getString(GirthConst.nameIds[position])

            holder.deleteView.setOnClickListener { deleteView ->
                holder.valueView.visibility = View.INVISIBLE
                deleteView.visibility = View.INVISIBLE
                visibilityMap.put(position, View.INVISIBLE)
                lineFlags[position] = false
                // Runs after the flag has been cleared, so a short time later the ruler is rebound
                // with its default value and no line.
                handler.postDelayed({
                    bindRuler(holder.rulerView, position)
                }, 100)

                valueMap[position] = 0f

            }

            bindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.user_girth_record_item, parent, false)
        var viewHolder = GirthViewHolder(view)

        return viewHolder;
    }

    private fun bindRuler(rulerView: GirthRulerView, position: Int) {
        rulerView.setThemeColor(themeColor)
        rulerView.setDrawLine(lineFlags[position]!!)
        rulerView.setupValues(defaultValues[position]!!, unit)
        rulerView.setUnit(unit)
        rulerView.updateScrollBounds()
    }

    private fun bindViewHolder(holder: GirthViewHolder, position: Int) {
        if (editing) {
            holder.deleteView.visibility = View.INVISIBLE
            holder.valueView.visibility = View.INVISIBLE
            holder.rulerView.setDrawLine(false)
        } else {
            holder.deleteView.visibility = visibilityMap[position]!!
            holder.valueView.visibility = visibilityMap[position]!!
            holder.rulerView.setDrawLine(lineFlags[position]!!)
        }


        holder.rulerView.setThemeColor(themeColor)
        holder.rulerView.setupValues(defaultValues[position]!!, unit)
        holder.rulerView.setUnit(unit)
        holder.valueView.textColor = themeColor

        holder.rulerView.setValueChangeListener(object : GirthRulerView.ValueChangeListener {
            // The first scroll of a row marks it as chosen and shows its value and delete views.
            override fun onScrolling() {
                editing = false
                holder.valueView.visibility = View.VISIBLE
                holder.deleteView.visibility = View.VISIBLE
                visibilityMap.put(position, View.VISIBLE)
                lineFlags[position] = true
                holder.rulerView.setDrawLine(lineFlags[position]!!)
            }

            override fun onValueChanged(value: Float) {
                //这个方法会频繁的调用
                holder.valueView.text = GirthHelper.buildUnitSpan(WeightConverter.formatFixed(value.toDouble(), 1), unit, 17, 11)

                // Values reported while the row is not flagged update the text only and are not
                // stored.
                if (lineFlags[position]!!) {
                    DebugLog.logDebug("GirthRecordAdapter", "position-----$position----------value-----------$value")
                    valueMap.put(position, value)
                }

            }


        })
        holder.rulerView.updateScrollBounds()


    }

    inner class GirthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.girth_record_name)
        val iconView = itemView.findViewById<ImageView>(R.id.girth_record_icon)
        val rulerView = itemView.findViewById<GirthRulerView>(R.id.girth_rulerview)
        val valueView = itemView.findViewById<TextView>(R.id.girth_record_value)
        val deleteView = itemView.findViewById<TextView>(R.id.girth_record_delete)
    }
}
