/*
 * Turns a stored ScaleInfo record into a DeviceInfoModel, either directly through convert or as
 * the per-item hook that the inherited ListConverter uses. Each model field takes the value of
 * exactly one ScaleInfo getter, in the fixed pairing written below.
 */
package com.torravel.foreign.data.repository;

import com.torravel.foreign.base.convert.ListConverter;
import com.torravel.foreign.domain.girth.ScaleInfo;
import com.torravel.foreign.measure.model.DeviceInfoModel;

public class DeviceInfoConverter extends ListConverter<DeviceInfoModel, ScaleInfo> {
    @Override
    public DeviceInfoModel convertItem(ScaleInfo scaleInfo) {
        // Delegates to convert, so single and list conversions share one mapping and a null item
        // yields null.
        return convert(scaleInfo);
    }

    public DeviceInfoModel convert(ScaleInfo scaleInfo) {
        // A missing record yields null rather than an empty model; DeviceUseCase tests for that
        // null to decide when to build a default.
        if (scaleInfo == null) {
            return null;
        }
        DeviceInfoModel model = new DeviceInfoModel();
        // These assignments copy values as they are, nulls included; only updatedStamp and the
        // three optional keys further down treat null specially.
        model.id = scaleInfo.getId();
        model.scaleName = scaleInfo.getName();
        model.internalModel = scaleInfo.getImageUrl();
        model.logo = scaleInfo.getSerialNumber();
        model.icon = scaleInfo.getMacAddress();
        model.company = scaleInfo.getFirmwareVersion();
        model.decoderType = scaleInfo.getScaleType();
        model.showName = scaleInfo.getHardwareVersion();
        model.method = scaleInfo.getStatus();
        model.bodyshape = scaleInfo.getAccuracy();
        model.ffm = scaleInfo.getSortOrder();
        model.weight = scaleInfo.getWeightUnit();
        model.bmi = scaleInfo.getProfileId();
        model.bodyfat = scaleInfo.getSensorType();
        model.subfat = scaleInfo.getSequence();
        model.visfat = scaleInfo.getPrecision();
        model.water = scaleInfo.getMode();
        model.muscle = scaleInfo.getChannel();
        model.bone = scaleInfo.getBrightness();
        model.skeletalMuscle = scaleInfo.getBatteryLevel();
        model.protein = scaleInfo.getLastSeen();
        model.bmr = scaleInfo.getVolume();
        model.bodyage = scaleInfo.getDisplayMode();
        // getUpdatedAt is boxed, so a null becomes 0 here instead of failing when it is unboxed
        // into the long field.
        model.updatedStamp = scaleInfo.getUpdatedAt() == null ? 0l : scaleInfo.getUpdatedAt();
        // The optional keys are copied only when present, so a null leaves the model's own initial
        // value.
        if (null != scaleInfo.getFlags()) {
            model.forceFlag = scaleInfo.getFlags();
        }
        if (null != scaleInfo.getCategory()) {
            model.category = scaleInfo.getCategory();
        }
        if (null != scaleInfo.getEnableFlag()) {
            model.enableFlag = scaleInfo.getEnableFlag();
        }
        return model;
    }
}
