/*
 * Builds the body water report entry as a percentage. It is graded against two cut points chosen
 * by sex, 50 and 65 for men or 45 and 60 for women, which give the three bands named by the
 * labels.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.WaterItem;
import com.qnniu.masaru.R;

public class WaterAnalysis extends WaterItem {
    public WaterAnalysis(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredData, DeviceInfoModel deviceInfo) {
        ReportItemData report = new ReportItemData();
        report.setUnit("%");
        report.setValue(measuredData.getWater());

        float[] stands=null;
        int[] compares;
        // Both sexes use the same compare pattern; only the cut points differ.
        if (measuredData.isMale()){
            stands = new float[]{50F, 65f};
            compares=new int[]{1,0};
        }else {
            stands = new float[]{45F, 60f};
            compares=new int[]{1,0};
        }

        applyDirectedThresholds(report, stands, compares, measuredData.getWater(), 1);
        // getLevel is read after applyDirectedThresholds has run on the report, so these two lines
        // cannot swap. The flag is true for every level above 0.
        report.setCustomFlag(report.getLevel()>0);
        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_water));
        return report;
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.normality),
                context.getResources().getString(R.string.scale_target_hight)};
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar_water;
    }
}
