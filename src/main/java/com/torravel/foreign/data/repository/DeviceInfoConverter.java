package com.torravel.foreign.data.repository;

import com.torravel.foreign.base.convert.ListConverter;
import com.torravel.foreign.domain.girth.ScaleInfo;
import com.torravel.foreign.measure.model.DeviceInfoModel;

/**
 * Maps a stored ScaleInfo to a DeviceInfoModel. A null input gives null, which callers treat as
 * "not stored locally" and answer with a sync or a default.
 */
public class DeviceInfoConverter extends ListConverter<DeviceInfoModel, ScaleInfo> {
    @Override
    public DeviceInfoModel convert(ScaleInfo d) {
        if (d == null) {
            return null;
        }
        DeviceInfoModel model = new DeviceInfoModel();
        model.id = d.getId();
        model.brandName = d.getBrandName();
        model.productName = d.getProductName();
        model.internalModel = d.getInternalModel();
        model.bleName = d.getBleName();
        model.modelName = d.getModelName();
        model.imageUrl = d.getImageUrl();
        model.deviceType = d.getDeviceType();
        model.logoUrl = d.getLogoUrl();

        model.measureMode = d.getMeasureMode();
        model.unitType = d.getUnitType();
        model.protocolType = d.getProtocolType();
        model.scaleType = d.getScaleType();
        model.maxWeight = d.getMaxWeight();
        model.minWeight = d.getMinWeight();
        model.weightPrecision = d.getWeightPrecision();
        model.manualUrl = d.getManualUrl();
        model.description = d.getDescription();
        model.displayName = d.getDisplayName();
        model.supportUrl = d.getSupportUrl();
        model.bodyFatSupported = d.getBodyFatSupported();
        model.heartRateSupported = d.getHeartRateSupported();
        // A missing update time becomes 0.
        model.updatedAt = d.getUpdatedAt() == null ? 0l : d.getUpdatedAt();
        // Version fields are copied only when present, so a null leaves the model's own initial
        // value.
        if (null != d.getFirmwareVersion()) {
            model.firmwareVersion = d.getFirmwareVersion();
        }
        if (null != d.getHardwareVersion()) {
            model.hardwareVersion = d.getHardwareVersion();
        }
        if (null != d.getSoftwareVersion()) {
            model.softwareVersion = d.getSoftwareVersion();
        }
        return model;
    }
}
