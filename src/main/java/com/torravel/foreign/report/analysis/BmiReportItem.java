/*
 * BMI entry for the first builder set: copies the measured BMI into a new ReportItemData and
 * grades it against the cut points 18.5 and 25, labelled low, qualified and high on a
 * three-segment bar.
 */
package com.torravel.foreign.report.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.BmiItem;
import com.qnniu.masaru.R;

public class BmiReportItem extends BmiItem {
    public BmiReportItem(Context ctx) {
        super(ctx);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel deviceInfo) {
        ReportItemData data = new ReportItemData();
        data.setValue(model.getBmi());
        // Index 1 is the position of the qualified label in getLabels; the final argument of the
        // next call uses the same position.
        data.setStandIndex(1);
        // Two cut points give three ranges, one per label; for example, a BMI of 22 lies between
        // 18.5 and 25.
        applyDirectedThresholds(data, new float[]{18.5f, 25f}, new int[]{1, 0}, model.getBmi(), 1);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmi));
        return data;
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)
        };
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_1;
    }
}
