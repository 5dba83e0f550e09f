/*
 * Fixes what all visfat report entries share: type id 6, title and icon. Subclasses must supply
 * the bar drawable, labels and buildReport, as the class is abstract.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.chart.ScoreRuleSet;
import com.qnniu.masaru.R;

/**
 * 内脏脂肪分析
 */
public abstract class VisfatItem extends ReportItem {
    public VisfatItem(Context context) {
        super(context);
    }

    @Override
    public int getTypeId() {
        return 6;
    }

    @Override
    public int getTitleRes() {
        return R.string.visfat;
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_visfat;
    }

    /**
     * Replaces the base default of 10 with the minimum age from ScoreRuleSet.
     */
    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getVisfatMinAge();
    }
}
