/*
 * Adapts a lambda into a View.OnClickListener that passes the clicked view through.
 */
package com.torravel.foreign.chart.view

import android.view.View

class ActionClickListener(private val action: (view: View) -> Unit)
    : View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
