/*
 * Water entry for the first builder set: grades the measured percentage against sex-specific cut
 * points, with the labels inadequate, qualified and enough.
 */
package com.torravel.foreign.report.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.WaterItem;
import com.qnniu.masaru.R;

public class WaterReportItem extends WaterItem {
    public WaterReportItem(Context ctx) {
        super(ctx);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel deviceInfo) {
        ReportItemData data = new ReportItemData();
        data.setUnit("%");
        data.setValue(model.getWater());
        float[] threshold;
        // Men use 55 and 65, women 45 and 60; for example, 50% lies between the cut points for a
        // woman but below the first one for a man.
        if (model.isMale()) {
            threshold = new float[]{55f, 65f};
        } else {
            threshold = new float[]{45f, 60f};
        }
        applyDirectedThresholds(data, threshold, new int[]{1, 0}, model.getWater(), 1);
        // The custom flag is set exactly when the level assigned by applyDirectedThresholds is
        // above 0, so this must run after that call; a level of 0 clears it.
        if (data.getLevel() > 0) {
            data.setCustomFlag(true);
        } else {
            data.setCustomFlag(false);
        }
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_water));
        return data;
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.report_skeleta_muscle_inadequate),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_enough)
        };
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_3;
    }
}
