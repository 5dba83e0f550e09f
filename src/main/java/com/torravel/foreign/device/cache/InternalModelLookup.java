/*
 * Looks up device info from the local store only, with no backend sync and no default model.
 */
package com.torravel.foreign.device.cache;

import com.torravel.foreign.data.repository.DeviceInfoConverter;
import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.girth.ScaleInfo;
import com.torravel.foreign.domain.device.DeviceInfoRepository;
import com.torravel.foreign.measure.model.DeviceInfoModel;

public class InternalModelLookup extends SchedulingBase {

    DeviceInfoRepository deviceInfoRepository;
    DeviceInfoConverter deviceInfoConverter;
    public InternalModelLookup() {
        deviceInfoRepository = new DeviceInfoRepository();
        deviceInfoConverter = new DeviceInfoConverter();
    }


    /**
     * 获得设备信息除后台以外的信息
     */
    public DeviceInfoModel getDeviceInfo(String blename, String internalmodel) {
        // The manual-entry pair returns the fixed manual model before any lookup.
        if ("MANUALINPUT".equals(blename) && "0000".equals(internalmodel)) {
            return DeviceInfoModel.createManualInputModel();
        }
        ScaleInfo scaleInfo = deviceInfoRepository.findDeviceInfo(blename, internalmodel);
        // A missing record returns null, so callers must supply their own fallback, unlike
        // DeviceUseCase's defaulting lookups.
        return deviceInfoConverter.convert(scaleInfo);
    }

}
