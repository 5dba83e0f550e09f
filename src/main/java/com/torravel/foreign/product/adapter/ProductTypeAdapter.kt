/*
 * Shows ProductTypeModel entries as rows with a name and an image. A tapped row's model is
 * reported to whichever ProductTypeClickListener was registered through setListener. setItems
 * replaces the whole list and redraws every row.
 */
package com.torravel.foreign.product.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.product.model.ProductTypeModel
import com.qnniu.masaru.R

class ProductTypeAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = ArrayList<ProductTypeModel>()
    /**
     * Null until setListener is called, so taps made before then are dropped by the safe call in
     * the click handler.
     */
    private var listener: ProductTypeClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductTypeViewHolder) {
            val model = items[position]
            holder.nameTv.text = model.name
            ImageUtils.displayImage(model.image, holder.icon, R.drawable.product_default_image)
            // The listener is set again on each bind, so a recycled row reports the model it now
            // shows.
            holder.container.setOnClickListener {
                listener?.onItemClick(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.product_type_item, parent, false)

        return ProductTypeViewHolder(itemView)
    }

    fun setItems(items: ArrayList<ProductTypeModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: ProductTypeClickListener) {
        this.listener = listener
    }

    interface ProductTypeClickListener{
        fun onItemClick(productType: ProductTypeModel)
    }

    inner class ProductTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The product_type_item layout's root must be a RelativeLayout, since the whole row is
         * cast here and used as the tap target.
         */
        val container: RelativeLayout = itemView as RelativeLayout
        val icon: ImageView = itemView.findViewById(R.id.product_icon) as ImageView
        val nameTv: TextView = itemView.findViewById(R.id.product_name) as TextView
    }
}
