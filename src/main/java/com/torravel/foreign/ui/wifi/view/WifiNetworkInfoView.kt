/*
 * Shows the fetched Wi-Fi network information, or one error state for both a null result and a
 * failed request.
 */
package com.torravel.foreign.ui.wifi.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean

interface WifiNetworkInfoView : BasePresenter.PresenterView {
    fun showNetworkInfo(data: WspNetWorkInfoBean)
    fun showNetworkError()
}
