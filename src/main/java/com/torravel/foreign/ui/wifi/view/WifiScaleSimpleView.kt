/*
 * Marker view interface that adds nothing to BasePresenter.PresenterView.
 */
package com.torravel.foreign.ui.wifi.view

import com.torravel.foreign.base.BasePresenter

interface WifiScaleSimpleView : BasePresenter.PresenterView
