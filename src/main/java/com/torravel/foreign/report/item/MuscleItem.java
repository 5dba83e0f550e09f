/*
 * Builds the muscle percentage report entry by choosing a two-boundary band by gender and passing
 * it, with the value, to applyDirectedThresholds from ReportItem. The three labels, low, qualified
 * and high, follow the three bands that two boundaries create, and the descriptive text is one
 * fixed string at every level.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * 肌肉率项
 */
public class MuscleItem extends ReportItem {


    public MuscleItem(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredDataModel, DeviceInfoModel deviceInfoModel) {
        ReportItemData reportData = new ReportItemData();
        reportData.setUnit("%");
        reportData.setValue(measuredDataModel.getMuscle());
        // Assigned null here and replaced in both branches below.
        float[] standards = null;
        // For men the band is 49 to 59, otherwise 40 to 50.
        if (measuredDataModel.isMale()) {
            standards = new float[]{49f, 59f};
        } else {
            standards = new float[]{40f, 50f};
        }
        // Uses the same colour flags {1, 0} and final argument 1 as HeartIndexItem.
        int[] standardColors = new int[]{0x01, 0};
        applyDirectedThresholds(reportData, standards, standardColors, measuredDataModel.getMuscle(), 1);
        reportData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_muscle));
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
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getMuscleMinAge();
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_1;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_muscle;
    }

    @Override
    public int getTitleRes() {
        return R.string.muscle;
    }

    @Override
    public int getTypeId() {
        return 8;
    }
}
