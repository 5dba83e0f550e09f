/*
 * Builds the body age report entry, shown without a unit and compared against the user's own age,
 * which is the single boundary. buildReport sets a custom flag from that comparison, then picks
 * the level and pointer colour from ReportItemData.isLevelMatched, with getLabels ordered standard
 * first.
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
 * 体年龄项
 */
public class BodyAgeItem extends ReportItem {

    public BodyAgeItem(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredDataModel, DeviceInfoModel deviceInfoModel) {
        ReportItemData reportData = new ReportItemData();
        reportData.setValue(measuredDataModel.getBodyage());
        reportData.setValueType(1);
        reportData.setUnit("");
        reportData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyage));
        reportData.setValueType(1);
        // The value passes when body age is at or below age, and age is also the single standard.
        reportData.setCustomFlag(measuredDataModel.getBodyage() <= measuredDataModel.getAge());
        // E.g. body age 32 at age 35 gives a flag of true and a boundary of 35.0; body age 38
        // gives false.
        float[] standards = new float[]{measuredDataModel.getAge()};
        reportData.setBoundaries(standards);
        // Here setLevel gets 0 on the passing branch. That follows this class's getLabels order, standard
        // first, which is the reverse of BmrItem.
        if (reportData.isLevelMatched()) {
            // Green for a match and amber otherwise, the same colours BmrItem uses.
            reportData.setPointerColor(Color.argb(255, 99, 201, 23));
            reportData.setLevel(0);
        } else {
            reportData.setLevel(1);
            reportData.setPointerColor(Color.argb(255, 255, 192, 40));
        }
        return reportData;
    }

    @Override
    public String[] getLabels() {
        // Index 0 is standard and index 1 is noStandard, matching the levels set in buildReport.
        String[] labels = new String[]{
                context.getResources().getString(R.string.scale_target_standard),
                context.getResources().getString(R.string.scale_target_noStandard)
        };
        return labels;
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getBodyAgeMinAge();
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar2_1;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_bodyage;
    }

    @Override
    public int getTitleRes() {
        return R.string.bodyage;
    }

    @Override
    public int getTypeId() {
        return 13;
    }
}
