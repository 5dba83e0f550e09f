/*
 * Builds the fat-free weight report entry, which has no bar drawable and is always shown as
 * qualified in green. The value is the measured ffm, rounded by locale, or, when ffm is 0, the
 * result of calcFatFreeWeight from weight and body fat percentage. The unit label comes from
 * WeightUnitUtils for the current context.
 */
package com.torravel.foreign.report.item;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ScoreRuleSet;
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
        return ScoreRuleSet.INSTANCE.getFatFreeWeightMinAge();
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
        reportData.setType(1);
        reportData.setUnit(WeightUnitUtils.getWeightUnitLabel(context));
        // An ffm of exactly 0 is treated as absent, and the value is derived from weight and body fat
        // instead.
        if (measuredDataModel.getFfm() == 0) {
            //去脂体重为0，直接计算体重*（1-体脂率）
            reportData.setValue(FatFreeWeightItem.calcFatFreeWeight(measuredDataModel));
        } else {
            // E.g. 45.678 rounds to 45.68 and is kept, while a two-decimal result of 45.0 prints
            // as "45.0" and is replaced by the one-decimal rounding.
            if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {//日本精度，判断末尾是0则显示一位小数点
                if (String.valueOf(WeightConverter.roundTwoDecimalsFloat(measuredDataModel.getFfm())).endsWith("0")) {
                    reportData.setValue(WeightConverter.roundOneDecimal(measuredDataModel.getFfm()));
                } else {
                    reportData.setValue(WeightConverter.roundTwoDecimalsFloat(measuredDataModel.getFfm()));
                }
            } else {
                // Other locales show ffm unrounded.
                reportData.setValue(measuredDataModel.getFfm());
            }
        }
        reportData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_fatFreeWeight));
        // The flag is set to true whatever the value, matching the single qualified label.
        reportData.setCustomFlag(true);
        reportData.setPointerColor(Color.argb(255, 99, 201, 23));//绿色
        return reportData;
    }

    @Override
    public String[] getLabels() {
        // There is only one label, since the report has a single qualified state.
        String[] labels = new String[]{
                context.getResources().getString(R.string.scale_target_qualified),
        };
        return labels;
    }

    /**
     * Body fat is a percentage, so 70 kg at 20 gives 70 × 0.8 = 56.0 after one-decimal rounding; a
     * body fat of 100 gives 0.
     */
    public static float calcFatFreeWeight(MeasuredDataModel measuredDataModel) {
        return WeightConverter.roundOneDecimal(
                measuredDataModel.getWeight() *
                        (1 - measuredDataModel.getBodyfat() / 100f)
        );
    }
}
