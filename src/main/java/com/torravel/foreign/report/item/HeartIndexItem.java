/*
 * Builds the cardiac index report entry from the measured heart index, in L/Min/M², against fixed
 * boundaries of 2.5 and 4.2. applyDirectedThresholds from ReportItem is given the boundaries,
 * per-band colour flags, the value and a final argument of 1. The level it leaves on reportData
 * then picks one of three descriptions that follow the low, qualified and high labels.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * 心脏指数
 */
public class HeartIndexItem extends ReportItem {
    public HeartIndexItem(Context context) {
        super(context);
    }

    @Override
    public boolean isWeightBased() {
        return true;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredDataModel, DeviceInfoModel deviceInfoModel) {
        ReportItemData reportData = new ReportItemData();
        reportData.setUnit("L/Min/M²");
        reportData.setValue(measuredDataModel.getHeartIndex());
        // There are two boundaries, two colour flags, three labels and three descriptions, so
        // changing the number of boundaries means changing all four arrays together.
        float[] standards = new float[]{2.5f, 4.2f};
        int[] standardColors = new int[]{0x01, 0};
        applyDirectedThresholds(reportData, standards, standardColors, measuredDataModel.getHeartIndex(), 1);
        String[] detailArr = new String[]{
                context.getResources().getString(R.string.calcHeartIndexLowDescription),
                context.getResources().getString(R.string.calcHeartIndexStandDescription),
                context.getResources().getString(R.string.calcHeartIndexHighDescription),
        };
        // The level indexes the three-entry detailArr, so any value outside 0 to 2 throws.
        reportData.setTextInfo(detailArr[reportData.getLevel()]);
        return reportData;
    }

    @Override
    public String[] getLabels() {
        String[] labels = new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)
        };
        return labels;
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_1;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_heart_index;
    }

    @Override
    public int getTitleRes() {
        return R.string.calcHeartIndex;
    }

    @Override
    public int getTypeId() {
        return 16;
    }
}
