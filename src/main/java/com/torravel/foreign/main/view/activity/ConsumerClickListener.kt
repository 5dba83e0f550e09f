/*
 * Adapts a Kotlin function that takes the clicked view into a View.OnClickListener.
 */
package com.torravel.foreign.main.view.activity

import android.view.View

class ConsumerClickListener(private val block: (View?) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        block(view)
    }
}
