/*
 * Gives the body fat report item its fixed icon, title, type id and a default index from
 * ScoreRuleSet; the class is abstract, so subclasses build the report itself.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.chart.ScoreRuleSet;
import com.qnniu.masaru.R;

/**
 * 体脂率项
 */
public abstract class BodyFatItem extends ReportItem {

    public BodyFatItem(Context context) {
        super(context);
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getBodyFatMinAge();
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_bodyfat;
    }

    @Override
    public int getTitleRes() {
        return R.string.bodyfat;
    }

    @Override
    public int getTypeId() {
        return 4;
    }
}
