/*
 * Wraps a Kotlin lambda as a click listener and passes the clicked view through to it.
 */
package com.torravel.foreign.system.view.adapter

import android.view.View

class FunctionClickListener(private val callback:((View?)->Unit)): View.OnClickListener{
    override fun onClick(v: View?) {
        callback(v)
    }

}
