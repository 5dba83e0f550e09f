/*
 * Adapter for a plain list of strings, with one row per entry built from the item_unit_shift
 * layout and a single view type. Each bound row shows its string and, when tapped, reports its
 * position and string to itemClickListener. Nothing happens on a tap if no listener is set.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.view.OnItemClickListener
import com.qnniu.masaru.R
import java.util.ArrayList

/**
 * 单位切换适配器
 */
class UnitShiftAdapter(private val context: Context, private val list: ArrayList<String>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){


    var itemClickListener : OnItemClickListener<String>?=null

    /**
     * Wraps the Kotlin lambda in an OnItemClickListener, replacing any listener set before.
     */
    fun setItemClickListener(listener: (Int, String) -> Unit) {
        itemClickListener = OnItemClickListener { position, item -> listener(position, item) }
    }

    override fun getItemCount(): Int {
       return list.size
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if(viewHolder is UnitShiftViewHolder){
            val data = list[position]
            viewHolder.nameTv.text = data
            // The listener is read at click time, so one set after binding still receives taps.
            viewHolder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(position,data)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       // Inflated against the parent without attaching, so the RecyclerView's layout params apply
       // and the RecyclerView adds the view itself.
       val view = LayoutInflater.from(context).inflate(R.layout.item_unit_shift, viewGroup,false)
        return UnitShiftViewHolder(view)
    }


    inner class UnitShiftViewHolder (itemView: View):RecyclerView.ViewHolder(itemView){
        val nameTv = itemView.findViewById<TextView>(R.id.name_tv)
    }


}
