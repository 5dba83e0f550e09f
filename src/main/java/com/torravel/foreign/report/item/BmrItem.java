/*
 * Builds the basal metabolic rate report entry: the measured bmr is shown in kcal against one
 * boundary, a personal standard computed from weight, height and a factor chosen by gender and
 * age. buildReport calls getBmrFactor, passes the factor to calcBmr, and marks the result as one
 * of two levels. The pointer colour then follows ReportItemData.isLevelMatched.
 */
package com.torravel.foreign.report.item;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * bmr项
 */
public class BmrItem extends ReportItem {

    public BmrItem(Context context) {
        super(context);
    }

    /**
     * Gender 1 uses the first table, any other value the second; ages fall into bands of up to 15,
     * 16–17, 18–19, 20–30, 31–40, 41–50 and above 50. E.g. gender 1 at age 25 gives 37.7, while
     * another gender gives 34.0 at age 45 and 33.1 at age 60. Being protected, it can be
     * overridden by a subclass to change the standard that buildReport computes.
     */
    protected float getBmrFactor(int gender, int age) {
        float factor = 35.0f;
        if (gender == 1) {//男女bmr的算法不一样
            if (age <= 15) factor = 46.7f;
            else if (age <= 17) factor = 46.2f;
            else if (age <= 19) factor = 39.7f;
            else if (age <= 30) factor = 37.7f;
            else if (age <= 40) factor = 37.9f;
            else if (age <= 50) factor = 36.8f;
            else if (age > 50) factor = 35.6f;
        } else {
            if (age <= 15) factor = 41.2f;
            else if (age <= 17) factor = 43.4f;
            else if (age <= 19) factor = 36.8f;
            else if (age <= 30) factor = 35.0f;
            else if (age <= 40) factor = 35.0f;
            else {
                factor = age <= 50 ? 34.0f : 33.1f;
            }
        }
        return factor;
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar2_2;
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getBmrMinAge();
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_bmr;
    }

    @Override
    public int getTitleRes() {
        return R.string.bmr;
    }

    @Override
    public int getTypeId() {
        return 12;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredDataModel, DeviceInfoModel deviceInfoModel) {
        float bmr = measuredDataModel.getBmr();
        ReportItemData reportData = new ReportItemData();
        reportData.setValue(bmr);
        // The unit is the literal kcal and is not taken from resources.
        reportData.setUnit("kcal");
        reportData.setValueType(1);
        // The standard comes from calcBmr with the factor picked by gender and age.
        int bmrStandard = calcBmr(measuredDataModel, getBmrFactor(measuredDataModel.getGender(), measuredDataModel.getAge()));
        // The int standard is widened to float and is the only boundary.
        float[] standards = new float[]{bmrStandard};
        reportData.setBoundaries(standards);
        reportData.setStandIndex(1);
        // A bmr equal to the standard takes the first branch. The 1 and 0 passed to setLevel follow the
        // order of getLabels: noStandard, then standard.
        if (bmr >= standards[0]) {
            reportData.setLevel(1);
        } else {
            reportData.setLevel(0);
        }
        reportData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmr));
        if (reportData.isLevelMatched()) {
            // Green (99, 201, 23) when the level matches, amber (255, 192, 40) otherwise.
            reportData.setPointerColor(Color.argb(255, 99, 201, 23));
        } else {
            reportData.setPointerColor(Color.argb(255, 255, 192, 40));
        }
        return reportData;
    }

    @Override
    public String[] getLabels() {
        String[] labels = new String[]{
                context.getResources().getString(R.string.scale_target_noStandard),
                context.getResources().getString(R.string.scale_target_standard)
        };
        return labels;
    }

    /**
     * Example: weight 70, height 175, factor 37.7 gives (0.896 + 1.0675 − 0.1529) × 24 × 37.7 − 80 ≈
     * 1558.23. The int cast truncates this to 1558.
     */
    public static int calcBmr(MeasuredDataModel measuredDataModel, float factor) {
        return (int) ((0.0128 * measuredDataModel.getWeight() + 0.0061 * measuredDataModel.getHeight() - 0.1529) * 24 * factor - 80);
    }
}
