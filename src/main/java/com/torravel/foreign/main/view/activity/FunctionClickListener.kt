/*
 * Wraps a function of the clicked view so it can serve as a View.OnClickListener.
 */
package com.torravel.foreign.main.view.activity

import android.view.View

class FunctionClickListener(private val block: (View?) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        block(view)
    }
}
