/*
 * Builds TorraVelDeviceModel values from ScaleDevice rows, singly through convert or in bulk
 * through convertList. convertList hands the list to the inherited ListConverter conversion, and
 * convertItem routes each single item to convert.
 */
package com.torravel.foreign.data.repository;

import com.torravel.foreign.base.convert.ListConverter;
import com.torravel.foreign.domain.girth.ScaleDevice;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;

import java.util.List;

/**
 * Maps a stored ScaleDevice to a TorraVelDeviceModel without device info, which callers fill in
 * separately. Null in gives null out.
 */
public class TorraVelDeviceConverter extends ListConverter<TorraVelDeviceModel, ScaleDevice> {

    @Override
    public TorraVelDeviceModel convertItem(ScaleDevice scaleDevice) {
        return convert(scaleDevice);
    }

    /**
     * DeviceUseCase calls this on the repository's device lists; each element is mapped by the
     * same convert logic.
     */
    public List<TorraVelDeviceModel> convertList(List<ScaleDevice> list) {
        return convert(list);
    }

    public TorraVelDeviceModel convert(ScaleDevice scaleDevice) {
        if (scaleDevice == null) {
            return null;
        }
        TorraVelDeviceModel model = new TorraVelDeviceModel();
        model.scaleName = scaleDevice.getScaleName();
        model.bleName = scaleDevice.getBleName();
        model.internalModel = scaleDevice.getInternalModel();
        model.mac = scaleDevice.getMac();
        model.alias = scaleDevice.getAlias();
        // bindTime is taken from the record's creation time.
        model.bindTime = scaleDevice.getCreatedAt();
        model.uploadStatus = scaleDevice.getScaleVersion();
        model.deviceType = scaleDevice.getDeviceType();
        // A missing battery flag counts as false, so the value assigned here is never null.
        model.isBatteryScale = null == scaleDevice.getBatteryScale() ? false : scaleDevice.getBatteryScale();
        model.hwBleVersion = scaleDevice.getHwBleVersion();
        model.hwSoftwareVersion = scaleDevice.getHwSoftwareVersion();
        model.wifiName = scaleDevice.getWifiName();
        return model;
    }
}
