/*
 * Shows ProductModel entries as rows with an image, a name and an optional discount line. A tapped
 * row's model is handed to the RelatedProductPresenter passed in. Rows are created in
 * onCreateViewHolder and filled in onBindViewHolder, and setItems swaps the whole list.
 */
package com.torravel.foreign.product.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.product.model.ProductModel
import com.torravel.foreign.related.RelatedProductPresenter
import com.qnniu.masaru.R

class ProductListAdapter(
    private val context: Context,
    private val userGirthListRv: RecyclerView,
    val presenter: RelatedProductPresenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = ArrayList<ProductModel>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductViewHolder) {
            val model = items[position]
            holder.nameTv.text = model.name
            ImageUtils.displayImage(model.image, holder.icon, R.drawable.product_default_image)
            // Both branches set the visibility because rows are reused. Without the GONE branch, a
            // row that once showed a discount would keep it visible for an item whose message is
            // null or empty.
            if (!TextUtils.isEmpty(model.discountMessage)) {
                holder.discountMessageTv.visibility = View.VISIBLE
                holder.discountMessageTv.text = model.discountMessage
            } else {
                holder.discountMessageTv.visibility = View.GONE
            }
            // The click passes the model bound at this position. Rebinding a recycled row replaces
            // the listener, so a tap reports the item the row currently shows.
            holder.itemView.setOnClickListener {
                presenter.onProductClick(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.old_product_list_item, parent, false)

        return ProductViewHolder(itemView)
    }

    fun setItems(items: ArrayList<ProductModel>) {
        // The passed list is kept itself, not copied, and every row is redrawn rather than only
        // the changed ones.
        this.items = items
        notifyDataSetChanged()
    }

    inner class ProductViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.product_icon) as ImageView
        val nameTv: TextView = itemView.findViewById(R.id.product_name) as TextView
        val discountMessageTv: TextView =
            itemView.findViewById(R.id.discount_message_tv) as TextView
    }

}
