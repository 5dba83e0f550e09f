/*
 * Builds the subfat percentage report entry, classing the measurement against fixed sex-specific
 * bounds into three levels shown on the bar3_1 bar with low, qualified and high labels.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

public class SubfatItem extends ReportItem {
    public SubfatItem(Context context) {
        super(context);
    }

    @Override
    public int getTypeId() {
        return 5;
    }

    @Override
    public int getTitleRes() {
        return R.string.subfat;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_subfat;
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_1;
    }

    @Override
    public String[] getLabels() {
        String[] labels = new String[3];
        labels[0] = context.getResources().getString(R.string.scale_target_low);
        labels[1] = context.getResources().getString(R.string.scale_target_qualified);
        labels[2] = context.getResources().getString(R.string.scale_target_hight);
        return labels;
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getSubfatMinAge();
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel data, DeviceInfoModel deviceInfoModel) {
        ReportItemData report = new ReportItemData();
        report.setUnit("%");
        report.setValue(data.getSubfat());
        // Bounds depend on sex only: 8.6 and 16.7 for men, 18.5 and 26.7 for women.
        final float[] standards = data.isMale() ? new float[]{8.6f, 16.7f} : new float[]{18.5f, 26.7f};
        // Example: a man at 8.6 is level 1, at 16.7 still level 1, and at 16.8 level 2.
        applyDirectedThresholds(report, standards, new int[]{1, 0}, data.getSubfat(), 1);
        // Unlike the muscle and protein items, this builder never sets the custom flag.
        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_subfat));
        return report;
    }
}
