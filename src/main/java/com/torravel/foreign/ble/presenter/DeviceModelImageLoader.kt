/*
 * Downloads a device's logo when the fetched model's logo is a URL, after first passing the value
 * to the base subscriber's onNext. Null models and other logos are skipped. saveDeviceAndFetchInfo
 * subscribes it after saving a newly bound device.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.other.image.ImageUtils

//设备logo为网址时下载图片
class DeviceModelImageLoader : DataSubscriber<DeviceInfoModel?>() {
    override fun onNext(deviceInfoModel: DeviceInfoModel?) {
        super.onNext(deviceInfoModel)
        if (deviceInfoModel == null) return
        if (StringUtils.isUrl(deviceInfoModel.logo)) {
            ImageUtils.downloadImage(deviceInfoModel.logo)
        }
    }
}
