/*
 * Maps BMI and body-fat readings to two levels each: level 1 when the value is below 10, and level
 * 2 otherwise, so exactly 10 counts as level 2.
 */
package com.dravanex.scale.bodylevel;

import com.dravanex.scale.model.BleScaleData;

public class BodyLevelJudge extends BodyLevelBase {
    @Override
    public int judgeBmiLevel(BleScaleData data) {
        return data.getBmi() < 10 ? 1 : 2;//bmi低于10返回1，否则返回2
    }

    @Override
    public int judgeBodyfatLevel(BleScaleData data) {
        return data.getBodyfat() < 10 ? 1 : 2;//脂肪率低于10返回1，否则返回2
    }
}
