/*
 * Base activity whose isLoginRequired comes from a private checked flag that starts false.
 */
package app.widget.base

import app.base.ui.BaseActivity

abstract class CheckableBaseView : BaseActivity() {

    override val isLoginRequired get() = checked

    private var checked: Boolean = false
}
