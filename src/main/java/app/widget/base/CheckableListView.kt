/*
 * Base activity whose isUserRequired comes from a private checked flag that starts false.
 */
package app.widget.base

import com.torravel.foreign.base.activity.BaseActivity

abstract class CheckableListView : BaseActivity() {

    override val isUserRequired get() = checked

    private var checked: Boolean = false

}
