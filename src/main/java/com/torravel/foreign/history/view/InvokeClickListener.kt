/*
 * Adapts a lambda into a View.OnClickListener and passes it the clicked view.
 */
package com.torravel.foreign.history.view

import android.view.View

class InvokeClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        action(v)
    }
}
