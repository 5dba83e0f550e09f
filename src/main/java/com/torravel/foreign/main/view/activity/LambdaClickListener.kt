/*
 * Turns a lambda over the clicked view into a View.OnClickListener that forwards each click.
 */
package com.torravel.foreign.main.view.activity

import android.view.View

class LambdaClickListener(private val block: (View?) -> Unit): View.OnClickListener {
    override fun onClick(v: View?) {
        block(v)
    }
}
