package com.torravel.foreign.report.item;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ChartDimens;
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
        reportData.O(measuredDataModel.r());
        reportData.P(1);
        // The value has no unit, so an empty label is set.
        reportData.M("");
        reportData.K(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyage));
        reportData.P(1);
        // The value passes when r() is at or below f(), and f() is also the single standard.
        reportData.I(measuredDataModel.r() <= measuredDataModel.f());
        float[] standards = new float[]{measuredDataModel.f()};
        reportData.x(standards);
        // Here B gets 0 on the passing branch. That follows this class's getLabels order, standard
        // first, which is the reverse of BmrItem.
        if (reportData.t()) {
            reportData.G(Color.argb(255, 99, 201, 23));
            reportData.B(0);
        } else {
            reportData.B(1);
            reportData.G(Color.argb(255, 255, 192, 40));
        }
        return reportData;
    }

    @Override
    public String[] getLabels() {
        String[] labels = new String[]{
                context.getResources().getString(R.string.scale_target_standard),
                context.getResources().getString(R.string.scale_target_noStandard)
        };
        return labels;
    }

    @Override
    public int getDefaultIndex() {
        return ChartDimens.INSTANCE.getBodyageIndex();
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
