package com.torravel.foreign.report.item;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ChartDimens;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.qnniu.masaru.R;

/**
 * 去脂体重项
 */
public class FatFreeWeightItem extends ReportItem {

    public FatFreeWeightItem(Context context) {
        super(context);
    }

    @Override
    public int getBarDrawable() {
        return 0;
    }


    @Override
    public int getDefaultIndex() {
        return ChartDimens.INSTANCE.getFfmIndex();
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_ffm;
    }

    @Override
    public int getTitleRes() {
        return R.string.fatFreeWeight;
    }

    @Override
    public int getTypeId() {
        return 1;
    }


    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredDataModel, DeviceInfoModel deviceInfoModel) {
        ReportItemData reportData = new ReportItemData();
        reportData.L(1);
        reportData.M(WeightUnitUtils.getWeightUnitLabel(context));
        // A w() of exactly 0 is treated as absent, and the value is derived from Z() and s()
        // instead.
        if (measuredDataModel.w() == 0) {
            //去脂体重为0，直接计算体重*（1-体脂率）
            reportData.O(FatFreeWeightItem.calcFatFreeWeight(measuredDataModel));
        } else {
            // In a Japanese locale, a two-decimal value whose string ends in 0 is shown with one
            // decimal.
            if (LocaleThemeChecker.instance.isJapaneseLocale(context)) {//日本精度，判断末尾是0则显示一位小数点
                if (String.valueOf(WeightConverter.roundTwoDecimalsFloat(measuredDataModel.w())).endsWith("0")) {
                    reportData.O(WeightConverter.roundOneDecimal(measuredDataModel.w()));
                } else {
                    reportData.O(WeightConverter.roundTwoDecimalsFloat(measuredDataModel.w()));
                }
            } else {
                // Other locales show w() unrounded.
                reportData.O(measuredDataModel.w());
            }
        }
        reportData.K(context.getResources().getString(R.string.AnalysisReportViewController_standand_fatFreeWeight));
        // This item always passes and is always green, matching the single qualified label.
        reportData.I(true);
        reportData.G(Color.argb(255, 99, 201, 23));//绿色
        return reportData;
    }

    @Override
    public String[] getLabels() {
        String[] strs = new String[]{
                context.getResources().getString(R.string.scale_target_qualified),
        };
        return strs;
    }

    /**
     * Example: Z() 70 and s() 20 give 70 × (1 − 0.2) = 56.0. The 100f keeps the division in float.
     */
    public static float calcFatFreeWeight(MeasuredDataModel measuredDataModel) {
        return WeightConverter.roundOneDecimal(
                measuredDataModel.Z() *
                        (1 - measuredDataModel.s() / 100f)
        );
    }
}
