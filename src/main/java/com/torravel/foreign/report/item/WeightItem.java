/*
 * Common base for weight entries. It fixes type id 2, title, icon and default index, marks the
 * item weight-based, and adds two numeric helpers; subclasses supply bar, labels and buildReport.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.qnniu.masaru.R;

public abstract class WeightItem extends ReportItem {
    public WeightItem(Context context) {
        super(context);
    }


    @Override
    public int getTypeId() {
        return 2;
    }

    @Override
    public int getTitleRes() {
        return R.string.weight;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_weight;
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getWeightMinAge();
    }

    public float multiplyRounded(float value, float ratio) {
        // Multiplies in float, rounds to two places through roundDouble, then narrows back to
        // float.
        return (float) WeightConverter.roundDouble(value * ratio, 2);
    }

    @Override
    public boolean isWeightBased() {
        return true;
    }

    /**
     * Static and needs no context. sex 0 takes the first formula and any other value the second.
     * Example: weight 100 gives about 12.15 for sex 0 and 14 for sex 1.
     */
    public static float computeWeightDeviation(int sex, float weight) {
        if (sex == 0) {
            return (weight * 1.37f - 110) * 0.45f;
        } else {
            return (weight - 80) * 0.7f;
        }
    }
}
