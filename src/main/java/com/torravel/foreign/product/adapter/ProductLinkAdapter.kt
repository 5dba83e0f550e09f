/*
 * Binds ProductModel entries into rows showing a name and an image. A tap on a row asks another
 * installed app to view that product's url. onCreateViewHolder inflates each row, onBindViewHolder
 * fills it and attaches the tap handler, and setItems swaps the whole list and redraws it.
 */
package com.torravel.foreign.product.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.product.model.ProductModel
import com.qnniu.masaru.R

class ProductLinkAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = ArrayList<ProductModel>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LinkViewHolder) {
            val model = items[position]
            holder.nameTv.text = model.name
            ImageUtils.displayImage(model.image, holder.icon, R.drawable.product_default_image)
            // The listener is replaced on every bind, so a recycled row opens the url of the item
            // it now shows. A blank url makes the tap do nothing.
            holder.container.setOnClickListener {
                if (model.url.isNotEmpty()) {
                    openUrl(model.url)
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.product_list_item, parent, false)

        return LinkViewHolder(itemView)
    }

    fun setItems(items: ArrayList<ProductModel>) {
        // The adapter keeps the caller's list itself rather than a copy, so later edits to that
        // list reach the screen only after another notify.
        this.items = items
        notifyDataSetChanged()
    }

    private fun openUrl(url: String) {
        val intent = Intent()
        // The url is parsed as given and sent as a view request, so which app opens depends on its
        // scheme.
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this url, so the tap does nothing.
        }
    }

    inner class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated row's root must itself be a LinearLayout, or this cast throws a
         * ClassCastException when the holder is built.
         */
        val container: LinearLayout = itemView as LinearLayout
        val icon: ImageView = itemView.findViewById(R.id.product_icon) as ImageView
        val nameTv: TextView = itemView.findViewById(R.id.product_name) as TextView
    }
}
