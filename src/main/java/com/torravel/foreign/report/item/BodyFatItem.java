package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.chart.ChartDimens;
import com.qnniu.masaru.R;

/**
 * 体脂率项
 */
public class BodyFatItem extends ReportItem {

    public BodyFatItem(Context context) {
        super(context);
    }

    /**
     * Only the chart index, icon, title and type id are overridden. Everything else is inherited
     * from ReportItem.
     */
    @Override
    public int getDefaultIndex() {
        return ChartDimens.INSTANCE.getBodyfatIndex();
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
