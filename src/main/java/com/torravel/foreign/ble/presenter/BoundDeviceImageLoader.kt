/*
 * Downloads a device's logo image when the fetched DeviceInfoModel's logo is a URL, and ignores
 * null models and logos that are not URLs. updateBoundDevice uses it after saving a stored device.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.other.image.ImageUtils

//设备logo为网址时下载图片
class BoundDeviceImageLoader : DataSubscriber<DeviceInfoModel?>() {
    override fun onNext(deviceInfoModel: DeviceInfoModel?) {
        if (deviceInfoModel == null) return
        if (StringUtils.isUrl(deviceInfoModel.logo)) {
            ImageUtils.downloadImage(deviceInfoModel.logo)
        }
    }
}
