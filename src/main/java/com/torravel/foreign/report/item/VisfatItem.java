package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.chart.ChartDimens;
import com.qnniu.masaru.R;

/**
 * 内脏脂肪分析
 */
public class VisfatItem extends ReportItem {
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
     * Replaces the base default of 10 with the value taken from ChartDimens.
     */
    @Override
    public int getDefaultIndex() {
        return ChartDimens.INSTANCE.getSpacing();
    }
}
