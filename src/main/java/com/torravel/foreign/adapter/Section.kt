/*
 * Base for a section. attach records the context and stores the view returned by createView.
 * Subclasses must bind rows, and row clicks do nothing unless overridden.
 */
package com.torravel.foreign.adapter

import android.content.Context
import android.view.View

abstract class Section<S, R> : ViewFactory{

    var context: Context? = null

    lateinit var view: View

    fun attach(context: Context): View {
        this.context = context
        this.view = createView(context)
        return view
    }

    abstract fun bindRow(section: S, sectionIndex: Int, row: R, rowIndex: Int)

    open fun onRowClicked(section: S, sectionIndex: Int, row: R, rowIndex: Int) {
    }

}
