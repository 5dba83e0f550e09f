/*
 * Builds the heart rate report entry in bpm against fixed boundaries of 40, 60, 100 and 160, with
 * five labels ranging from too low to too high. applyDirectedThresholds receives the boundaries,
 * the colour flags, the heart rate and a final argument of 2. The level left on reportData then
 * selects one of five matching descriptions.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * 心率项
 */
public class HeartRateItem extends ReportItem {

    public HeartRateItem(Context context) {
        super(context);
    }


    @Override
    public boolean isWeightBased() {
        return true;
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar5;
    }


    @Override
    public int getIconDrawable() {
        return R.drawable.report_heart_rate;
    }

    @Override
    public int getTitleRes() {
        return R.string.heartRate;
    }

    @Override
    public int getTypeId() {
        return 15;
    }


    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredDataModel, DeviceInfoModel deviceInfoModel) {
        ReportItemData reportData = new ReportItemData();
        reportData.setUnit("bpm");
        reportData.setValue(measuredDataModel.getHeartRate());
        // valueType 1 is set here, as in BmrItem and BodyAgeItem, but not in HeartIndexItem or
        // MuscleItem.
        reportData.setValueType(1);
        // There are four boundaries and four colour flags, while the labels and detailArr each
        // hold five entries in the same low-to-high order, so all four arrays change together.
        float[] standards = new float[]{40f, 60f, 100f, 160f};
        int[] standardColors = new int[]{0x01, 0x01, 0, 0x00};
        applyDirectedThresholds(reportData, standards, standardColors, measuredDataModel.getHeartRate(), 2);
        String[] detailArr = new String[]{
                context.getResources().getString(R.string.heartRateLowerDescription),
                context.getResources().getString(R.string.heartRateLowDescription),
                context.getResources().getString(R.string.heartRateStandDescription),
                context.getResources().getString(R.string.heartRateHighDescription),
                context.getResources().getString(R.string.heartRateHigherDescription),
        };
        // The level indexes the five-entry detailArr, so any value outside 0 to 4 throws.
        reportData.setTextInfo(detailArr[reportData.getLevel()]);
        return reportData;
    }

    @Override
    public String[] getLabels() {
        String[] labels = new String[]{
                context.getResources().getString(R.string.tooLow),
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.normality),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.tooHigh)
        };
        return labels;
    }
}
