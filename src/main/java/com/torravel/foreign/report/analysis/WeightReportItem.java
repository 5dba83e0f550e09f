/*
 * Weight entry for the first builder set: shows the measured weight in the user's unit and derives
 * four cut points from a base computed from gender and height. The weight is graded into five
 * ranges, labelled from seriously short to seriously over.
 */
package com.torravel.foreign.report.analysis;

import android.content.Context;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.WeightItem;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.qnniu.masaru.R;

public class WeightReportItem extends WeightItem {
    public WeightReportItem(Context ctx) {
        super(ctx);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel deviceInfo) {
        ReportItemData data = new ReportItemData();
        data.setUnit(WeightUnitUtils.getWeightUnitLabel(context));

        // In the Japanese locale, a weight whose two-decimal rounding prints with a trailing "0"
        // is shown rounded to one decimal; in every other case the measured weight is shown
        // unrounded.
        if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {
            //            判断后两位是不是0，若是，则取1位小数
            if (String.valueOf(WeightConverter.roundTwoDecimalsFloat(model.getWeight())).endsWith("0")) {
                data.setValue(WeightConverter.roundOneDecimal(model.getWeight()));
            } else {
                data.setValue(model.getWeight());
            }
        } else {
            data.setValue(model.getWeight());
        }

        // Cut points are 80%, 90%, 110% and 120% of the base; for example, a base of 60 gives 48,
        // 54, 66 and 72, so a weight of 58 falls in the middle of the five ranges.
        float base = computeWeightDeviation(model.getGender(), model.getHeight());
        float[] threshold = new float[]{multiplyRounded(base, 0.8f), multiplyRounded(base, 0.9f), multiplyRounded(base, 1.1f), multiplyRounded(base, 1.2f)};
        for (int i = 0; i < threshold.length; i++) {
            // Each cut point gets the same locale rule as the shown value but is otherwise rounded
            // to two decimals; the comparison below still uses the unrounded measured weight.
            if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {
                //            判断后两位是不是0，若是，则取1位小数
                if (String.valueOf(WeightConverter.roundTwoDecimalsFloat(threshold[i])).endsWith("0")) {
                    threshold[i] = WeightConverter.roundOneDecimal(threshold[i]);
                } else {
                    threshold[i] = WeightConverter.roundTwoDecimalsFloat(threshold[i]);
                }
            } else {
                threshold[i] = WeightConverter.roundTwoDecimalsFloat(threshold[i]);
            }

        }
        // The final 2 is the position of the qualified label in getLabels.
        applyDirectedThresholds(data, threshold, new int[]{1, 1, 0, 1}, model.getWeight(), 2);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_weight));
        return data;
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.AnalysisReportViewController_seriousShortage),
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.AnalysisReportViewController_seriousExceedStandard)
        };
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar5;
    }
}
