/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing the clicked view through.
 */
package com.torravel.foreign.system.view.activity

import android.view.View

class ClickInvokerB(private val action: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            action(v)
        }
    }
