/*
 * Wraps a click lambda as a View.OnClickListener, forwarding each clicked view.
 */
package com.torravel.foreign.chart.view

import android.view.View

class ButtonClickListener(private val action: (view: View) -> Unit)
    : View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
