/*
 * Lists measurement sounds in a RecyclerView and marks the saved choice with a check. unitType
 * decides which preference key holds the chosen index: gain, loss or smooth. Any unknown type uses
 * the gain key. A tap on a row goes to onItemClickListener with the item and its position.
 * updateList swaps the contents of the list in place.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.system.model.MeasureSoundModel
import com.qnniu.masaru.R
import java.util.ArrayList

class MeasureSoundAdapter(private val context: Context, val soundList: ArrayList<MeasureSoundModel>,
                          private val unitType: Int = 0) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val spHelper: SettingsStore by lazy {
        SettingsStore.getInstance()
    }

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Returns the same list object that the adapter uses, not a copy.
     */
    val sounds get() = soundList

    override fun getItemCount(): Int {
        return soundList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sound = soundList[position]

        // Reads the saved index on every bind, so a change to the preference shows up at the next
        // rebind.
        val type = when (unitType) {
            0 -> {
                spHelper.getIntFrom("type_weight_gain", 0, true)
            }
            1 -> {
                spHelper.getIntFrom("type_weight_loss", 0, true)
            }
            2 -> {
                spHelper.getIntFrom("type_weight_smooth", 0, true)
            }
            else -> spHelper.getIntFrom("type_weight_gain", 0, true)
        }
        // Never clears isCheck here. A negative index checks only the last row, so with four
        // sounds and type -1 only position 3 is checked. With the default 0, the first row is
        // checked.
        if (position == type) {
            sound.isCheck = true
        } else if (type < 0) {
            sound.isCheck = position == soundList.size-1
        }

        if (holder is SoundViewHolder) {
            holder.nameText.text = sound.name
            // Rows without a check show an arrow, and the check image stays hidden whatever
            // isCheck holds.
            if (sound.isShowCheck) {
                holder.arrowImage.visibility = View.GONE
                if (sound.isCheck) {
                    holder.checkImage.visibility = View.VISIBLE
                } else {
                    holder.checkImage.visibility = View.GONE
                }
            }
            else{
                holder.arrowImage.visibility = View.VISIBLE
                holder.checkImage.visibility = View.GONE
            }
            holder.itemLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Uses the position captured at bind time, so it is only correct until the
                    // list changes and the rows are rebound.
                    onItemClickListener?.onItemClick(sound, position)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passes false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_sound, parent, false)
        return SoundViewHolder(view)
    }

    inner class SoundViewHolder constructor (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout = itemView.findViewById<RelativeLayout>(R.id.itemRly)
        val nameText = itemView.findViewById<TextView>(R.id.nameTv)
        val arrowImage = itemView.findViewById<ImageView>(R.id.arrowIv)
        val checkImage = itemView.findViewById<ImageView>(R.id.checkIv)
    }


    interface OnItemClickListener {
        fun onItemClick(model: MeasureSoundModel, position: Int)
    }

    fun updateList(tempList: ArrayList<MeasureSoundModel>) {
        // Clears the list before copying in the new items, so passing sounds itself would leave
        // the list empty.
        soundList.clear()
        soundList.addAll(tempList)
        notifyDataSetChanged()
    }

}
