/*
 * Supplies a three-entry label set, low, normal and high, to the inherited MuscleItem2, which
 * handles everything else about the report item.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.report.item.MuscleItem2;
import com.qnniu.masaru.R;

public class LowNormalHighAnalysis extends MuscleItem2 {
    public LowNormalHighAnalysis(Context context) {
        super(context);
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.normality),
                context.getResources().getString(R.string.scale_target_hight)};
    }
}
