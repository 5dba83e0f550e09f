/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing the clicked view through.
 */
package app.base.ui

import android.view.View

class OnClickAdapter(private val action: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        action(view)
    }
}
