/*
 * Bone entry for the first builder set: formats the measured bone mass for display, picks two cut
 * points by sex and body weight, and grades the raw bone value against them with three labels.
 */
package com.torravel.foreign.report.analysis;

import android.content.Context;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.BoneItem;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.qnniu.masaru.R;

public class BoneReportItem extends BoneItem {
    public BoneReportItem(Context ctx) {
        super(ctx);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel deviceInfo) {
        ReportItemData data = new ReportItemData();
        float bone = model.getBone();
        data.setUnit(WeightUnitUtils.getWeightUnitLabel(context));
        // In the Japanese locale the value is first rounded to two decimals, and if that number
        // printed as text ends in "0" it is rounded to one decimal instead. Otherwise, and in
        // every other locale, two-decimal rounding is used.
        if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {
            double boneValue = bone;
//            判断后两位是不是0，若是，取1位小数
            if (String.valueOf(WeightConverter.roundTwoDecimals(boneValue)).endsWith("0")) {
                data.setValue(WeightConverter.roundOneDecimal(bone));
            } else {
                data.setValue((float) WeightConverter.roundDouble(boneValue, 2));
            }
        } else {
            data.setValue((float) WeightConverter.roundDouble(bone, 2));
        }

        // Weight bands for men are up to 60, above 60 and below 75, and 75 or more; for women they
        // are up to 45, above 45 and below 60, and 60 or more. For example, a man of 70 gets 2.7
        // and 3.1, each passed through roundBoneMass.
        float[] threshold=null;
        if (model.isMale()) {
            if (model.getWeight() <= 60) {
                threshold = new float[]{roundBoneMass(2.3f), roundBoneMass(2.7f)};
            } else if (model.getWeight() > 60 && model.getWeight() < 75) {
                threshold = new float[]{roundBoneMass(2.7f), roundBoneMass(3.1f)};
            } else {
                threshold = new float[]{roundBoneMass(3.0f), roundBoneMass(3.4f)};
            }
        } else {
            if (model.getWeight() <= 45) {
                threshold = new float[]{roundBoneMass(1.6f), roundBoneMass(2.0f)};
            } else if (model.getWeight() > 45 && model.getWeight() < 60) {
                threshold = new float[]{roundBoneMass(2.0f), roundBoneMass(2.4f)};
            } else {
                threshold = new float[]{roundBoneMass(2.3f), roundBoneMass(2.7f)};
            }
        }
        // The raw bone value is graded, not the rounded value that is shown.
        applyDirectedThresholds(data, threshold, new int[]{1, 0}, bone, 1);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bone));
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
