/*
 * Back-click handler that closes the given activity, whatever view is passed.
 */
package app.base.ui

import android.view.View

class FinishAction(private val activity: BaseActivity) : Function1<View?, Unit> {
    fun onBackClick(view: View?) = activity.finish()
    override fun invoke(view: View?) = onBackClick(view)
}
