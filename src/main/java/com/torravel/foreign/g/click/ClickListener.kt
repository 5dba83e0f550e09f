/*
 * Adapts a Kotlin lambda into a View.OnClickListener, passing the clicked view straight through.
 */
package com.torravel.foreign.g.click

import android.view.View

class ClickListener(private val listener: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        listener(view)
    }

}
