/*
 * Turns a view lambda into a View.OnClickListener invoked on every click.
 */
package com.torravel.foreign.chart.view

import android.view.View

class ViewClickListener(private val action: (view: View) -> Unit)
    : View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
