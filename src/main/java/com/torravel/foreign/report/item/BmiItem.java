/*
 * Supplies the BMI report item's fixed icon, title, type id and default index, and a static helper
 * that computes BMI from weight and height in centimetres; the class is abstract.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.qnniu.masaru.R;

/**
 * BMI项
 */
public abstract class BmiItem extends ReportItem {

    public BmiItem(Context context) {
        super(context);
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getBmiMinAge();
    }

    @Override
    public boolean isWeightBased() {
        return false;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_bmi;
    }

    @Override
    public int getTitleRes() {
        return R.string.bmi;
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    /**
     * Height is divided by 100 to get metres before squaring; e.g. 70 and 175 give 70 / 3.0625 ≈
     * 22.857, rounded to 22.9. A height of 0 makes the float division give Infinity, or NaN when
     * weight is also 0.
     */
    public static final float calcBmi(float weight, float userheight) {
        float userheightm = ((float) userheight) / 100;
        float bmi = (weight / (userheightm * userheightm));
        return WeightConverter.roundOneDecimal(bmi);
    }
}
