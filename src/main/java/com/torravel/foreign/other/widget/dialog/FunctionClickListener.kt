/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view through unchanged.
 */
package com.torravel.foreign.other.widget.dialog

import android.view.View

class FunctionClickListener(private val handler: (View?) -> Unit) :
  View.OnClickListener {
  override fun onClick(view: View?) {
    handler.invoke(view)
  }
}
