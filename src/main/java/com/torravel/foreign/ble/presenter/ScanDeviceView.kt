/*
 * Callbacks a BLE scan presenter uses to report scan start and stop, progress, each found
 * ScanDevice, a numeric state and a timeout.
 */
package com.torravel.foreign.ble.presenter

import android.content.Context
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.ble.ScanDevice

interface ScanDeviceView : BasePresenter.PresenterView {
    /**
     * The default getter returns ctx, which comes from BasePresenter.PresenterView because this
     * interface does not declare it.
     */
    val context3: Context get() = ctx
    fun onScanStart()
    fun onScanStop()
    fun showScanning()
    fun onDeviceFound(device: ScanDevice)
    fun showScanState(state: Int)
    fun onScanTimeout()
}
