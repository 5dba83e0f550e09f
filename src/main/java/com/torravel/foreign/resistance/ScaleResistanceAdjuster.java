/*
 * Post-processing hook for scale data whose method is 3 or 4. It rewrites resistance50 and
 * resistance500 for a user who has no scale user id. If the scale reports a measurement with both
 * resistances at zero, each value is estimated from stored history or a gender base plus a random
 * offset. Otherwise each reading is corrected through MeasuredDataModel. The helpers share two
 * fields with process: userId, set before any history lookup, and resistanceState, reset per call
 * and then written back onto the scale data. Each call overwrites the state left by the one
 * before.
 */
package com.torravel.foreign.resistance;

import android.text.TextUtils;

import com.torravel.foreign.data.query.MeasuredDataSync;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.dravanex.scale.callback.MeasuredBeanProcessor;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

/**
 * 对通信方式为3、4的称，校正测量数据中的电阻值后返回
 */
public class ScaleResistanceAdjuster implements MeasuredBeanProcessor {

    /**
     * Id of the user in the current bean; every history lookup and correction in the helpers reads
     * it.
     */
    private long userId;
    /**
     * Reset to 0 at the start of each processed bean. Only the resistance50 path through
     * measuredResistance changes it.
     */
    private int resistanceState;

    @Override
    public ScaleMeasuredBean process(ScaleMeasuredBean scaleMeasuredBean) {
        BleScaleData scaleData = scaleMeasuredBean.getScaleData();
        if (scaleData.getMethod() == 3 || scaleData.getMethod() == 4) {
            resistanceState = 0;
            BleUser user = scaleMeasuredBean.getUser();
            if(user != null) {
                // A user id that is not numeric makes Long.parseLong throw NumberFormatException
                // out of process.
                userId = Long.parseLong(user.getUserId());
            }
            DebugLog.logDebug("ScaleResistanceAdjust", "adjustResistance--userId:"+ userId);
            if (user == null) {
                return scaleMeasuredBean;
            }
            String scaleUserId = user.getScaleUserId();
            // A non-empty scale user id means the bean is returned with its resistances untouched.
            if (!TextUtils.isEmpty(scaleUserId)) {
                return scaleMeasuredBean;
            }

            //称未返回任何电阻时人为估算
            if (scaleData.isHasMeasured() && scaleData.getResistance50() == 0 && scaleData.getResistance500() == 0) {
                // resistance50 is resolved first, then resistance500, from the same gender.
                // resolveResistance reads history each time, so the two values can come from
                // different branches only if the stored data changes in between.
                scaleData.setResistance50(resolveResistance(scaleData, user.getGender(), false));
                scaleData.setResistance500(resolveResistance(scaleData, user.getGender(), true));
            } else {
                // Here resistanceState ends up as the raw result for resistance50, which can be -1
                // when the correction fails.
                scaleData.setResistance50(measuredResistance(scaleData.getMeasureTime(), scaleData.getResistance50(), false));
                scaleData.setResistance500(measuredResistance(scaleData.getMeasureTime(), scaleData.getResistance500(), true));
            }
            // On the estimate path, resistanceState stays 0 unless resolveResistance went through
            // measuredResistance for resistance50.
            scaleData.setResistanceState(resistanceState);
        }
        return scaleMeasuredBean;
    }


    /**
     * 通过MeasuredDataModel校正电阻，结果为-1时返回原值
     */
    private int measuredResistance(Date date, int resistance, boolean nearResistance) {
        MeasuredDataModel measuredDataModel = new MeasuredDataModel();
        int calculated = measuredDataModel.calculateResistance(date, 30, resistance, userId, nearResistance);
        // Only the far value (nearResistance false) records its raw result, the -1 failure
        // sentinel included. The near call leaves the state as it was.
        if (!nearResistance) {
            resistanceState = calculated;
        }
        return calculated != -1 ? calculated : resistance;
    }

    /**
     * 称未返回电阻时人为估算电阻值
     * @param scaleData 体脂称返回的测量数据
     * @param gender       为0时默认值取500，否则取400
     * @param isNearField 是否为临近阻抗
     */
    private int resolveResistance(BleScaleData scaleData, int gender, boolean isNearField) {
        int resistance;
        MeasuredDataSync dataSync = MeasuredDataSync.INSTANCE;
        long timeDif = 0;
        int useState = 0;
        int latestFullDataResistance = 0;
        BodyMeasurement latestFullData = dataSync.getLatestFullData(userId);
        int randomOffset = WeightConverter.randomOffset(20);  //阻抗上加随机数

        // A gender of 0 gives a base of 500, anything else 400; the offset is added to this base.
        if (gender == 0) {
            latestFullDataResistance = 500;
        } else {
            latestFullDataResistance = 400;
        }
        //30分钟内取最近一条数据
        if (latestFullData != null) {
            // Milliseconds between this measurement and the latest full record. A measurement at
            // 10:20 with a record at 10:00 gives 1,200,000, which is under 1,800,000, so the
            // stored resistance is reused without an offset. A negative gap also takes that
            // branch.
            timeDif = scaleData.getMeasureTime().getTime() - latestFullData.getTimeStamp();
            if (timeDif < 30 * 60 * 1000L) {
                resistance = isNearField ? latestFullData.getSecResistance() : latestFullData.getResistance();
                DebugLog.logBle("ScaleResistanceAdjust", "使用30分中内的有效值的最近一次的计算电阻值--timeDif:"+timeDif);
            } else {
                // When the full record is 30 minutes old or more, the latest satisfying record's
                // actual resistance plus the random offset is used, and only this case goes on
                // through measuredResistance.
                BodyMeasurement latestData = dataSync.getLatestSatisfying(userId);
                if (latestData != null) {
                    resistance = (isNearField ? latestData.getActualSecResistance() : latestData.getActualResistance()) + randomOffset;
                    DebugLog.logBle("ScaleResistanceAdjust", "使用最近一次真实有效的真实电阻值--random:"+ randomOffset);
                    useState = 1;
                } else {
                    // With no satisfying record, the estimate is the gender base plus the offset.
                    // For gender 0 and an offset r, the result is 500 + r.
                    resistance = latestFullDataResistance + randomOffset;
                }
            }
        } else {
            resistance = latestFullDataResistance + randomOffset;
        }
        DebugLog.logBle("ScaleResistanceAdjust", "需要调整电阻的特殊型号且此次称返回的电阻值错误,人为调整后返回电阻值为calcResistance:" + resistance+";random:" + randomOffset);
        // useState is 1 only on the latest-satisfying path; there the estimate above is passed
        // through measuredResistance.
        return (useState != 0) ? measuredResistance(scaleData.getMeasureTime(), resistance, isNearField) : resistance;
    }

    @Override
    public ScaleMeasuredBean processWithFlag(ScaleMeasuredBean scaleMeasuredBean, boolean b) {
        return null;
    }

}
