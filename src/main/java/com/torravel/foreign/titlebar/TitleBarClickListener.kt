/*
 * Adapts a lambda into a View.OnClickListener that receives the clicked view.
 */
package com.torravel.foreign.titlebar

import android.view.View

class TitleBarClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        callback(view)
    }
}
