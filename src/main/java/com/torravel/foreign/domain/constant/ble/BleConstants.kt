package com.torravel.foreign.domain.constant.ble

/** BLE names of the scales the binding scan offers (beside the broadcast scales QN-S3 and QS1). */
object BleConstants {
    val supportedBleNameList = listOf("QN-Scale", "QN-Scale1")
}
