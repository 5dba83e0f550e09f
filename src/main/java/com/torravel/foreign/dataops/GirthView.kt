/*
 * Callback that GirthPresenter uses to report a finished girth save.
 */
package com.torravel.foreign.dataops

import com.torravel.foreign.base.BasePresenter

interface GirthView : BasePresenter.PresenterView {
    fun onGirthSaved()
}
