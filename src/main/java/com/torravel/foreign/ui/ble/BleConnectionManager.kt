package com.torravel.foreign.ui.ble

import android.content.Context
import com.dravanex.scale.broadcast.ble.ScaleBleHelper
import com.dravanex.scale.wsp.WspConnector

/** Ends the scale connection the pairing screens opened (GATT and WSP scales). */
object BleConnectionManager {
    fun disconnect(context: Context) {
        ScaleBleHelper.disconnect(context)
        WspConnector.stop(context)
    }
}
