package com.dravanex.scale.bodylevel;

import com.dravanex.scale.model.BleScaleData;

/**
 * Rates BMI and body fat into the levels a scale shows.
 */
public abstract class BodyLevelBase {
    public abstract int judgeBmiLevel(BleScaleData data);

    public abstract int judgeBodyfatLevel(BleScaleData data);
}
