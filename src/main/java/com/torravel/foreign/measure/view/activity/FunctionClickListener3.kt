/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view to it.
 */
package com.torravel.foreign.measure.view.activity

import android.view.View

class FunctionClickListener3(private val callback: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        callback.invoke(v)
    }
}
