/*
 * Builds the skeletal-muscle report entry. buildReport formats the measurement for display and
 * picks a lower and an upper bound from sex and height. It then passes them to ReportItem's level
 * computation, which yields level 0, 1 or 2, one per label. Under a Japanese locale the shown
 * value and the bounds are trimmed the same way, but the level is still computed from the
 * unrounded measurement.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.qnniu.masaru.R;

public class MuscleItem2 extends ReportItem {
    public MuscleItem2(Context context) {
        super(context);
    }

    @Override
    public int getTypeId() {
        return 9;
    }

    @Override
    public int getTitleRes() {
        return R.string.sinew;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_skeletal_muscle;
    }

    @Override
    public int getBarDrawable() {
        return R.drawable.bar3_3;
    }

    @Override
    public String[] getLabels() {
        String[] labels = new String[3];
        labels[0] = context.getResources().getString(R.string.report_skeleta_muscle_inadequate);
        labels[1] = context.getResources().getString(R.string.scale_target_qualified);
        labels[2] = context.getResources().getString(R.string.scale_target_enough);
        return labels;
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getSinewMinAge();
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel data, DeviceInfoModel deviceInfoModel) {
        ReportItemData report = new ReportItemData();
        report.setUnit(WeightUnitUtils.getWeightUnitLabel(context));
        // Japanese locale only: show the two-decimal rounding, or the one-decimal rounding when
        // the String form of the former ends in "0", as Float.toString gives for a whole value
        // such as "35.0".
        if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) { //显示的时候根据第二位来显示
            if(String.valueOf(WeightConverter.roundTwoDecimalsFloat(data.getSkeletalMuscle())).endsWith("0")){
                report.setValue(WeightConverter.roundOneDecimal(data.getSkeletalMuscle())); //保留一位小数
            }else{
                report.setValue(WeightConverter.roundTwoDecimalsFloat(data.getSkeletalMuscle()));
            }
        }else{
            report.setValue(data.getSkeletalMuscle());
        }

        float[] standards = null;
        if (data.isMale()) {
            // Height bands are closed at the top. For men, under 160 is the first band, 160 to 170
            // inclusive the second, and above 170 the third. Women use 150 and 160 the same way.
            if (data.getHeight() < 160) {
                standards = new float[]{adjustValue(38.5f), adjustValue(46.5f)};
            } else if (data.getHeight() <= 170) {
                standards = new float[]{adjustValue(44f), adjustValue(52.4f)};
            } else {
                standards = new float[]{adjustValue(50.4f), adjustValue(59.4f)};
            }
        } else {
            if (data.getHeight() < 150) {
                standards = new float[]{adjustValue(29.1f), adjustValue(34.7f)};
            } else if (data.getHeight() <= 160) {
                standards = new float[]{adjustValue(33f), adjustValue(37.5f)};
            } else {
                standards = new float[]{adjustValue(36.5f), adjustValue(42.5f)};
            }
        }
        // Directions {1, 0} place a value equal to either bound in level 1. Example: a 175 cm man
        // at 55 gets bounds 50.4 and 59.4, so level 1.
        applyDirectedThresholds(report, standards, new int[]{1, 0}, data.getSkeletalMuscle(), 1);
        // Levels are never negative, so the flag is cleared only below the lower bound.
        report.setCustomFlag(report.getLevel() != 0);
        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_sinew));
        return report;
    }
    //两位小数末位为0时改为保留一位小数
    public float adjustValue(float value) {
        // The input comes back unchanged outside a Japanese locale. Inside one it also comes back
        // unchanged when the two-decimal String form does not end in "0".
        if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {
            if(String.valueOf(WeightConverter.roundTwoDecimalsFloat(value)).endsWith("0")){
                return WeightConverter.roundOneDecimal(value); //保留一位小数
            }
        }
        return value;
    }
}
