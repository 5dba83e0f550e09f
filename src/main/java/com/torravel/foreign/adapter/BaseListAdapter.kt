package com.torravel.foreign.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * View type of the header row in HeaderedAdapter; the rows after it use headerType() + 1.
 */
fun headerType() = 0

/**
 * RecyclerView adapter over a list: typeResolver gives each row's view type, itemViewFactory makes
 * the ItemHolder for a type, which builds, binds and handles clicks for its rows.
 */
open class BaseListAdapter<T : Any, H : Any>(
        items: List<T> = emptyList(),
        private val itemViewFactory: (Int) -> ItemHolder<out H>,
        private val typeResolver: (T, Int) -> Int = { _, _ -> 0 }) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdapterHost {

    private val list = items.toMutableList()

    val items: List<T> get() = list

    fun setItems(items: List<T>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun updateData(items: List<T>) = setItems(items)

    fun reset(items: List<T>) = setItems(items)

    /**
     * Inserts item at position; the rows from there on move down by one.
     */
    fun set(item: T, position: Int) = list.add(position, item)

    fun removeAt(index: Int) = list.removeAt(index)

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = typeResolver(list[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = itemViewFactory(viewType)
        holder.owner = this
        holder.initView(parent.context)
        return ItemViewHolder(holder)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = (viewHolder as ItemViewHolder<*>).getItemHolder() as ItemHolder<Any>
        holder.view.setOnClickListener {
            val p = viewHolder.adapterPosition
            if (p != RecyclerView.NO_POSITION) holder.handleClick(list[p], p)
        }
        holder.bind(list[position], position)
    }

    class ItemViewHolder<D : Any>(private val holder: ItemHolder<out D>) : RecyclerView.ViewHolder(holder.view) {
        fun getItemHolder(): ItemHolder<out D>? = holder
    }

    /**
     * A line of height px under a row, inset by left and right, in color.
     */
    open class Divider(val height: Int, val left: Int = 0, val right: Int = 0, val color: Int = 0)

    /**
     * A gap of height px under a row, filled with the colour bottom.
     */
    class ItemSpacing(height: Int, bottom: Int = 0) : Divider(height, 0, 0, bottom)

    companion object {
        fun noSpacing() = ItemSpacing(0)
        fun noDivider() = Divider(0)
    }

    fun addItemSpacing(spacing: (T, Int, View, RecyclerView) -> ItemSpacing) = buildItemDecoration(spacing)

    /**
     * The divider function is asked for each row's line (by row data, position, view and list).
     */
    fun buildItemDecoration(divider: (T, Int, View, RecyclerView) -> Divider): RecyclerView.ItemDecoration =
            object : RecyclerView.ItemDecoration() {
                val paint = Paint()

                fun dividerOf(view: View, parent: RecyclerView): Divider? {
                    val p = parent.getChildAdapterPosition(view)
                    return if (p in list.indices) divider(list[p], p, view, parent) else null
                }

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(0, 0, 0, dividerOf(view, parent)?.height ?: 0)
                }

                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    for (i in 0 until parent.childCount) {
                        val child = parent.getChildAt(i)
                        val d = dividerOf(child, parent) ?: continue
                        if (d.height == 0) continue
                        paint.color = d.color
                        c.drawRect((child.left + d.left).toFloat(), child.bottom.toFloat(),
                                (child.right - d.right).toFloat(), (child.bottom + d.height).toFloat(), paint)
                    }
                }
            }
}
