/*
 * Decoder contract plus a way to send computed body fat and BMI values back to the scale.
 */
package com.dravanex.scale.decoder;

import base.decoder.api.core.ScaleDecoder;

import java.util.UUID;

public interface WeightCallback extends ScaleDecoder {

    /** 发送测量数据 */
    void sendMeasureData(UUID characteristicUUID, double bodyfat, int bodyfatLevel, double bmi, int bmiLevel);
}
