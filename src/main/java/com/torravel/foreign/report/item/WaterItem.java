/*
 * Fixes what all water report entries share: type id 7, title and icon. Subclasses must supply the
 * bar drawable, labels and buildReport, as the class is abstract.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.chart.ScoreRuleSet;
import com.qnniu.masaru.R;

/**
 * 体内水含量分析
 */
public abstract class WaterItem extends ReportItem {
    public WaterItem(Context context) {
        super(context);
    }


    @Override
    public int getTypeId() {
        return 7;
    }

    @Override
    public int getTitleRes() {
        return R.string.water;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_water;
    }

    /**
     * Replaces the base default of 10 with the minimum age from ScoreRuleSet.
     */
    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getWaterMinAge();
    }


}
