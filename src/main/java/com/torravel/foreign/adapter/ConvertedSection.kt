/*
 * Adapts an optional ItemHolder to the Section contract. It forwards view creation, row binding
 * and row clicks to the holder and ignores the section value and section index. With no holder, it
 * creates a plain View and binding and clicks do nothing.
 */
package com.torravel.foreign.adapter

import android.content.Context
import android.view.View

class ConvertedSection<S : Any, R : Any> ( private val holder: ItemHolder<R>? = null ): Section<S, R>(){

    override fun createView(context: Context): View {
        return holder?.createView(context)
                ?: View(context)
    }

    override fun bindRow(section: S, sectionIndex: Int, row: R, rowIndex: Int) {
        holder?.bind(row, rowIndex)
    }

    override fun onRowClicked(section: S, sectionIndex: Int, row: R, rowIndex: Int) {
        holder?.handleClick(row, rowIndex)
    }

}
