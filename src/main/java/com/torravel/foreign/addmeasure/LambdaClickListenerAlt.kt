/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view on unchanged.
 */
package com.torravel.foreign.addmeasure

import android.view.View

class LambdaClickListenerAlt(private val f: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        f(view)
    }
}
