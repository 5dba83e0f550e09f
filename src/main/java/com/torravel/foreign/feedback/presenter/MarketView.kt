/*
 * View contract for the market screen, which receives the entries to display.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.DeviceMarketInfo

interface MarketView : BasePresenter.PresenterView {
    fun showMarketList(list: List<DeviceMarketInfo>)
}
