/*
 * Turns a list of DeviceMarketInfo entries into RecyclerView rows that all use one layout showing
 * a background image, a model name and a title. onCreateViewHolder always builds a
 * ReviewViewHolder, and onBindViewHolder fills it from the entry at the bound position. Taps go to
 * itemClickListener with the entry's jump_link, so callers set it either directly or through
 * setItemClickListener.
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
import com.torravel.foreign.base.view.OnItemClickListener
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.system.model.DeviceMarketInfo
import com.qnniu.masaru.R

class DeviceMarketAdapter(private val context: Context, val list: ArrayList<DeviceMarketInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until set, and while it is null taps are dropped by the safe call in the row
     * click handler.
     */
    var itemClickListener: OnItemClickListener<String>? = null

    /**
     * Replaces any earlier listener with one that forwards the position and link to the lambda.
     */
    fun setItemClickListener(listener: (Int, String) -> Unit) {
        itemClickListener = OnItemClickListener { position, item -> listener(position, item) }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ReviewViewHolder) {
            // Three cases: the string "1" picks a bundled drawable, any other non-empty value goes
            // to ImageUtils, and null or empty picks a second bundled drawable.
            if (list[position].banner == "1") {
                viewHolder.backgroundView.background = context.resources.getDrawable(R.drawable.apply_market_reviews_bg)
            } else if (!list[position].banner.isNullOrEmpty()) {
                ImageUtils.displayImage(list[position].banner, viewHolder.backgroundView)
            } else {
                viewHolder.backgroundView.background = context.resources.getDrawable(R.drawable.discover_reviews_bg)
            }

            // Model and title are written only when non-empty; otherwise the views are cleared.
            if (!list[position].model.isNullOrEmpty()) {
                viewHolder.nameView.text = list[position].model
            } else {
                viewHolder.nameView.text = ""
            }

            if (!list[position].title.isNullOrEmpty()) {
                viewHolder.titleView.text = list[position].title
            } else {
                viewHolder.titleView.text = ""
            }

            viewHolder.itemView.setOnClickListener {
                // Rows with a null or empty jump_link ignore taps.
                if (!list[position].jump_link.isNullOrEmpty()) {
                    itemClickListener?.onItemClick(position, list[position].jump_link)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored; attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_vote_us_reviews, viewGroup, false)
        return ReviewViewHolder(view)
    }

    inner class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val reviewsLayout = itemView.findViewById<RelativeLayout>(R.id.rl_reviews)
        val backgroundView = itemView.findViewById<ImageView>(R.id.iv_background)
        val nameView = itemView.findViewById<TextView>(R.id.tv_name_reviews)
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    }
}
