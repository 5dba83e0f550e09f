/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view through.
 */
package com.torravel.foreign.mine.view

import android.view.View

class ClickListenerWrapper(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        function.invoke(v)
    }
}
