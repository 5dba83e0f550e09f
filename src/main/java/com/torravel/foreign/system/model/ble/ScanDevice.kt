/*
 * Describes one scanned Bluetooth scale: its address, names, signal strength, category, binding
 * state, and an optional raw scan result and device info. rect holds a position that x and y
 * expose.
 */
package com.torravel.foreign.system.model.ble

import android.bluetooth.BluetoothDevice
import android.graphics.RectF
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.dravanex.qnble.scanner.ScanResult

class ScanDevice {

    /**
     * Accessors are renamed on the JVM so that getMac/setMac and the similar hand-written
     * functions below do not clash with the generated ones.
     */
    var mac = "" @JvmName("macValue") get @JvmName("macValue") set
    var scaleName = "" @JvmName("scaleNameValue") get
    var internalModel = "0000" @JvmName("internalModelValue") get @JvmName("internalModelValue") set
    var device: BluetoothDevice? = null
    var rssi = 0
    var scaleCategory = 100 @JvmName("scaleCategoryValue") set
    var wspToTalNumber = 0
    var wspRegisterNumber = 0
    var hasBind = false
    var scanResult: ScanResult? = null
    var needReadInternalModel = false
    var alias: String? = null
    var deviceInfo: DeviceInfoModel? = null @JvmName("deviceInfoValue") set
    var scaleType = 0
    val rect = RectF()

    fun getMac() = mac
    fun setMac(mac: String) { this.mac = mac }
    fun getScaleName() = scaleName
    fun getInternalModel() = internalModel
    fun setInternalModel(model: String) { internalModel = model }
    fun setScaleCategory(category: Int) { scaleCategory = category }
    fun setDeviceInfo(info: DeviceInfoModel?) { deviceInfo = info }

    val x get() = rect.left
    val y get() = rect.top

    /**
     * A non-blank alias wins, then the device info's showName, then a fixed default; an alias of
     * only spaces is skipped.
     */
    val showName
        get(): String {
            if (!alias.isNullOrBlank()) {
                return alias!!
            } else {
                val showName = deviceInfo?.showName
                if (showName != null) {
                    return showName
                } else {
                    return "Lumora"
                }
            }
        }

    val isWSPScale: Boolean
        get() = scaleCategory == 131
}
