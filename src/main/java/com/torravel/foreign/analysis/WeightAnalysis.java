/*
 * Builds the weight report entry in the user's weight unit and grades the weight against limits
 * derived from height. weightsForHeight turns the BMI cut points 18.5, 25 and 30 into weights, and
 * each limit is then rounded for display according to locale. applyDirectedThresholds places the
 * raw measured weight in one of the four bands the labels name.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.WeightItem;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.qnniu.masaru.R;

public class WeightAnalysis extends WeightItem {
    public WeightAnalysis(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredData, DeviceInfoModel deviceInfo) {
        ReportItemData report = new ReportItemData();
        report.setUnit(WeightUnitUtils.getWeightUnitLabel(context));

        if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {

            float displayValue = WeightConverter.roundTwoDecimalsFloat(measuredData.getWeight());
            String sDisplayValue = String.valueOf(displayValue);

            // In a Japanese locale, a weight whose two-decimal form prints ending in 0, such as
            // 65.0, is shown at one decimal. Otherwise the raw weight is kept unrounded.
            if (sDisplayValue.endsWith("0")) {
                report.setValue(WeightConverter.roundOneDecimal(measuredData.getWeight()));
            } else {
                report.setValue(measuredData.getWeight());
            }
        } else {
            report.setValue(measuredData.getWeight());
        }

        float[] stands = weightsForHeight(measuredData.getHeight());
        for (int i = 0; i < stands.length; i++) {
            // Each limit gets the same locale test as the value. In a Japanese locale, the already
            // computed two-decimal value is reused when it does not end in 0; elsewhere every
            // limit is rounded to two decimals.
            if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {
                float displayValue = WeightConverter.roundTwoDecimalsFloat(stands[i]);

                String sDisplayValue = String.valueOf(displayValue);
                if (sDisplayValue.endsWith("0")) {
                    stands[i] = WeightConverter.roundOneDecimal(stands[i]);
                } else {
                    stands[i] = displayValue;
                }
            } else {
                stands[i] = WeightConverter.roundTwoDecimalsFloat(stands[i]);
            }

        }

        int[] compares = new int[]{1, 1, 1};
        applyDirectedThresholds(report, stands, compares, measuredData.getWeight(), 1);

        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_weight));
        return report;
    }

    // Weight limits derived from the BMI limits for the given height in cm
    private float[] weightsForHeight(int height) {
        // Weight is BMI times height in metres squared. The float BMI makes the product float
        // arithmetic, so the int height cannot overflow. For 170 cm the limits come out about
        // 53.47, 72.25 and 86.7, and a height of 0 gives three zero limits.
        float[] bmis = new float[]{18.5f, 25, 30};
        float[] weights = new float[3];
        for (int i = 0; i < 3; i++) {
            float bmi = bmis[i];
            weights[i] = (float) WeightConverter.roundDouble(bmi *height *height / 10000f,2);
        }
        return weights;
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_underweight),
                context.getResources().getString(R.string.normality),
                context.getResources().getString(R.string.scale_target_overweight),
                context.getResources().getString(R.string.scale_target_obesity)};
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar_bmi_weight;
    }
}
