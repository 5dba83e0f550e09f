/*
 * Builds the visceral fat report entry. It marks the value type as 1, copies the measured visceral
 * fat level, and grades it against fixed cut points 6, 11 and 15 through the inherited
 * applyDirectedThresholds. This gives four bands, which line up with the four labels and the
 * visceral fat bar.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.VisfatItem;
import com.qnniu.masaru.R;

public class VisceralFatAnalysis extends VisfatItem {
    public VisceralFatAnalysis(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredData, DeviceInfoModel deviceInfo) {
        ReportItemData report = new ReportItemData();
        report.setValueType(1);
        report.setValue(measuredData.getVisfat());
        float[] stands = {6, 11, 15};
        // There is one compare entry per cut point at the same index, so this array keeps the same
        // length as stands, as every analysis in these files does.
        int[] compare={0,0,1};
        report.setValueType(1);
        applyDirectedThresholds(report, stands,compare, measuredData.getVisfat(), 1);

        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_visfat));
        return report;
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_excellent),
                context.getResources().getString(R.string.scale_target_acceptable),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.scale_target_severely_high)};
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar_visfat;
    }
}
