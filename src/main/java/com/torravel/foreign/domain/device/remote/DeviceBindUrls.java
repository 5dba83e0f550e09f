/*
 * Two server endpoints under AppConfig.apiV2Base: one binds a device, the other queries it.
 */
package com.torravel.foreign.domain.device.remote;

import com.torravel.foreign.domain.network.AppConfig;

public interface DeviceBindUrls {
    String bindDeviceUrl = AppConfig.apiV2Base + "device_binds/bind_device.json";
    String queryDeviceUrl = AppConfig.apiV2Base + "device_binds/show_device.json";
}
