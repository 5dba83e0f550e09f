/*
 * Builds the bone mass report entry in the user's weight unit, with cut points scaled from body
 * weight and chosen by sex. The shown value is rounded to two decimals. In a Japanese locale, a
 * value whose two-decimal form prints ending in 0 is shown at one decimal instead. The unrounded
 * bone mass is what gets graded against the two cut points, giving one of the three labelled
 * bands.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.BoneItem;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.qnniu.masaru.R;

public class BoneAnalysis extends BoneItem {
    public BoneAnalysis(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredData, DeviceInfoModel deviceInfo) {
        ReportItemData report = new ReportItemData();
        float bone = measuredData.getBone();
        report.setUnit(WeightUnitUtils.getWeightUnitLabel(context));
        if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {
            float displayValue = WeightConverter.roundTwoDecimalsFloat(bone);
            // String.valueOf of a float prints no trailing zeros beyond the first decimal. So the
            // endsWith test is met by values like 2.0 but not by 2.45.
            String sDisplayValue = String.valueOf(displayValue);

            if (sDisplayValue.endsWith("0")) {
                report.setValue(WeightConverter.roundOneDecimal(bone));
            } else {
                report.setValue((float) WeightConverter.roundDouble(bone, 2));
            }

        } else {
            report.setValue((float) WeightConverter.roundDouble(bone, 2));
        }

        // Thresholds are proportional to body weight
        float[] stands=null;
        // Men use 0.03 and 0.05 of body weight and women use 0.025 and 0.04. For a weight of 70,
        // the male cut points are about 2.1 and 3.5.
        if (measuredData.isMale()){
            stands=new float[]{roundBoneMass((float) (measuredData.getWeight()*0.03)),
                    (float) (measuredData.getWeight()*0.05)};
        }else {
            stands=new float[]{roundBoneMass((float) (measuredData.getWeight()*0.025)),
                    (float) (measuredData.getWeight()*0.04)};

        }
        int[] compares={1,0};
        applyDirectedThresholds(report, stands, compares, bone, 1);

        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bone));
        return report;
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_below_average),
                context.getResources().getString(R.string.scale_target_average),
                context.getResources().getString(R.string.scale_above_average)};
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar_bone;
    }
}
