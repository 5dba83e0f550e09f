/*
 * Visceral-fat entry for the first builder set: stores the measured value with value type 1 and
 * grades it with applyThresholds against 9 and 14. Its labels start at qualified, with no low
 * band, followed by high and seriously over.
 */
package com.torravel.foreign.report.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.VisfatItem;
import com.qnniu.masaru.R;

public class VisceralFatReportItem extends VisfatItem {
    public VisceralFatReportItem(Context ctx) {
        super(ctx);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel deviceInfo) {
        ReportItemData data = new ReportItemData();
        data.setValueType(1);
        data.setValue(model.getVisfat());
        float[] thresholds = new float[]{9f, 14f};
        data.setValueType(1);
        // Example: a value of 10 lies between 9 and 14, the second of the three ranges. The final
        // 0 is the position of the qualified label.
        applyThresholds(data, thresholds, model.getVisfat(), 0);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_visfat));
        return data;
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.AnalysisReportViewController_seriousExceedStandard)
        };
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_2;
    }
}
