/*
 * Callbacks that report whether the member sync succeeded or failed.
 */
package com.torravel.foreign.ui.wifi.view

import com.torravel.foreign.base.BasePresenter

interface NativeWifiScaleView : BasePresenter.PresenterView {
    fun onUploadSuccess()
    fun onUploadError()
}
