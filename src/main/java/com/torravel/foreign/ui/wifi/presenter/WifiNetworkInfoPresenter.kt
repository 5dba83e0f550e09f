/*
 * Fetches Wi-Fi network information for one scale from WspScaleUserRepository, using the scale's
 * name, internal model and MAC. A result is shown on WifiNetworkInfoView with showNetworkInfo. A
 * null result and a stream error both end in showNetworkError, so the view has a single error
 * path.
 */
package com.torravel.foreign.ui.wifi.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.ui.wifi.view.WifiNetworkInfoView
import com.torravel.foreign.wspscale.WspScaleUserRepository

class WifiNetworkInfoPresenter(view: WifiNetworkInfoView) : BasePresenter<WifiNetworkInfoView>(view) {
    fun loadNetworkInfo(data: TorraVelDeviceModel) {
        WspScaleUserRepository.instance
                .applyWspNetworkInfo(data.scaleName, data.internalModel, data.mac)
                .subscribe(object : DataSubscriber<WspNetWorkInfoBean>() {
                    // The result type is nullable here, so an empty reply is turned into an error
                    // display rather than a crash.
                    override fun onNext(result: WspNetWorkInfoBean?) {
                        if (result != null) {
                            view.showNetworkInfo(result)
                        } else {
                            view.showNetworkError()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // super.onError runs before the view shows the error.
                        super.onError(e)
                        view.showNetworkError()
                    }
                })
    }
}
