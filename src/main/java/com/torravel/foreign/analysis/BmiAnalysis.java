/*
 * Builds the BMI report entry. It copies the measured BMI and grades it against three fixed cut
 * points through the inherited applyDirectedThresholds. The result is paired with the shared BMI
 * and weight bar and four labels, one per band those cut points create.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.BmiItem;
import com.qnniu.masaru.R;

public class BmiAnalysis extends BmiItem {

    public BmiAnalysis(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredData, DeviceInfoModel deviceInfo) {
        ReportItemData report = new ReportItemData();
        report.setValue(measuredData.getBmi());
        report.setStandIndex(1);
        // Cut points 18.5, 25 and 30 split the range into four bands, which match the four labels
        // below. For example, a BMI of 27 lies between 25 and 30, inside the third band.
        float[] stands = {18.5f, 25, 30};
        int[] compare = {1, 1, 1};
        applyDirectedThresholds(report, stands, compare, measuredData.getBmi(), 1);
        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmi));
        return report;
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar_bmi_weight;
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_underweight),
                context.getResources().getString(R.string.normality),
                context.getResources().getString(R.string.scale_target_overweight),
                context.getResources().getString(R.string.scale_target_obesity)};
    }
}
