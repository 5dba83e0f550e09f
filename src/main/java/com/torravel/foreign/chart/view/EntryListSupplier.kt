/*
 * Supplier returning a fresh, empty, mutable Entry list on every call.
 */
package com.torravel.foreign.chart.view

import com.github.mikephil.charting.data.Entry

internal object EntryListSupplier : () -> ArrayList<Entry> {
    override fun invoke() = arrayListOf<Entry>()
}
