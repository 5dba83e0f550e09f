/*
 * Adapts a lambda to View.OnClickListener by passing each clicked view to it.
 */
package com.torravel.foreign.user.view.activity

import android.view.View

class FunctionClickListenerC(private val action:(View?)->Unit) :View.OnClickListener {
    override fun onClick(v: View?) {
        action(v)
    }
}
