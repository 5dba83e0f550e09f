/*
 * Callbacks the device presenter uses for the current device, the de-duplicated device list and
 * delete completion.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.TorraVelDeviceModel

interface MyDeviceView : BasePresenter.PresenterView {

    fun showCurrentDevice(currentDevice:TorraVelDeviceModel?)

    fun showDeviceList(devices: List<TorraVelDeviceModel>)

    fun onDeleteFinished()

}
