/*
 * Builds the protein-percentage report entry, classing the measurement against fixed sex-specific
 * bounds into three levels that map to the three labels.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * 蛋白质分析
 */
public class ProteinItem extends ReportItem {
    public ProteinItem(Context context) {
        super(context);
    }

    @Override
    public int getTypeId() {
        return 11;
    }

    @Override
    public int getTitleRes() {
        return R.string.protein;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_protein;
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_3;
    }

    @Override
    public String[] getLabels() {
        String[] labels = new String[3];
        labels[0] = context.getResources().getString(R.string.report_skeleta_muscle_inadequate);
        labels[1] = context.getResources().getString(R.string.scale_target_qualified);
        labels[2] = context.getResources().getString(R.string.scale_target_enough);
        return labels;
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getProteinMinAge();
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel data, DeviceInfoModel deviceInfoModel) {
        ReportItemData report = new ReportItemData();
        // The unit is a literal percent sign, and no locale-dependent rounding is applied to the
        // value or the bounds.
        report.setUnit("%");
        report.setValue(data.getProtein());
        // Bounds depend on sex only: 16 and 18 for men, 14 and 16 for women.
        float[] standards = data.isMale() ? new float[]{16, 18} : new float[]{14, 16};
        // With directions {1, 0}, a woman at 14 or at 16 gets level 1, at 13.9 level 0, and at
        // 16.1 level 2.
        applyDirectedThresholds(report, standards, new int[]{1, 0}, data.getProtein(), 1);
        // Levels are never negative, so this flags every result except level 0.
        report.setCustomFlag(report.getLevel() > 0);
        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_protein));
        return report;
    }
}
