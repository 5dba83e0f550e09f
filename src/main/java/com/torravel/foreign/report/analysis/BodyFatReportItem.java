/*
 * Body-fat entry for the first builder set: grades the measured body-fat percentage against three
 * sex-specific cut points. The result is shown with four labels, from low to seriously over, on a
 * four-segment bar.
 */
package com.torravel.foreign.report.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.BodyFatItem;
import com.qnniu.masaru.R;

public class BodyFatReportItem extends BodyFatItem {
    public BodyFatReportItem(Context ctx) {
        super(ctx);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel deviceInfo) {
        ReportItemData data = new ReportItemData();
        data.setUnit("%");
        data.setValue(model.getBodyfat());
        float[] threshold;
        // Women's cut points sit 10 above men's at each step (21/31/36 versus 11/21/26). For
        // example, 23% lies between the second and third cut point for a man, but between the
        // first and second for a woman.
        if (model.isMale()) {
            threshold = new float[]{11f, 21f, 26f};
        } else {
            threshold = new float[]{21f, 31f, 36f};
        }
        applyDirectedThresholds(data, threshold, new int[]{1, 0, 0}, model.getBodyfat(), 1);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyfat));
        return data;
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.AnalysisReportViewController_seriousExceedStandard)
        };

    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar4;
    }
}
