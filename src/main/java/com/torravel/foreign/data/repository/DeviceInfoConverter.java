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
    public DeviceInfoModel convertItem(ScaleInfo e) {
        return convert(e);
    }

    public DeviceInfoModel convert(ScaleInfo d) {
        if (d == null) {
            return null;
        }
        DeviceInfoModel model = new DeviceInfoModel();
        model.id = d.getId();
        model.scaleName = d.getName();
        model.internalModel = d.getImageUrl();
        model.logo = d.getSerialNumber();
        model.icon = d.getMacAddress();
        model.company = d.getFirmwareVersion();
        model.decoderType = d.getScaleType();
        model.showName = d.getHardwareVersion();
        model.method = d.getStatus();
        model.bodyshape = d.getAccuracy();
        model.ffm = d.getSortOrder();
        model.weight = d.getWeightUnit();
        model.bmi = d.getProfileId();
        model.bodyfat = d.getSensorType();
        model.subfat = d.getSequence();
        model.visfat = d.getPrecision();
        model.water = d.getMode();
        model.muscle = d.getChannel();
        model.bone = d.getBrightness();
        model.skeletalMuscle = d.getBatteryLevel();
        model.protein = d.getLastSeen();
        model.bmr = d.getVolume();
        model.bodyage = d.getDisplayMode();
        // A missing update time becomes 0.
        model.updatedStamp = d.getUpdatedAt() == null ? 0l : d.getUpdatedAt();
        // The optional keys are copied only when present, so a null leaves the model's own initial
        // value.
        if (null != d.getFlags()) {
            model.forceFlag = d.getFlags();
        }
        if (null != d.getCategory()) {
            model.category = d.getCategory();
        }
        if (null != d.getEnableFlag()) {
            model.enableFlag = d.getEnableFlag();
        }
        return model;
    }
}
