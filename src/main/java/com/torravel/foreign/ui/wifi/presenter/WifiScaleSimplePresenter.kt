/*
 * Presenter with no behavior of its own; it only binds a WifiScaleSimpleView to BasePresenter.
 */
package com.torravel.foreign.ui.wifi.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.ui.wifi.view.WifiScaleSimpleView

class WifiScaleSimplePresenter(view: WifiScaleSimpleView) : BasePresenter<WifiScaleSimpleView>(view)
