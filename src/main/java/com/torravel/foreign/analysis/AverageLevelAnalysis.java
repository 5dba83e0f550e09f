/*
 * Supplies a two-entry label set, below average then above average, for a report item that takes
 * everything else from the inherited BmrItem.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.report.item.BmrItem;
import com.qnniu.masaru.R;

public class AverageLevelAnalysis extends BmrItem {
    public AverageLevelAnalysis(Context context) {
        super(context);
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_below_average),
                context.getResources().getString(R.string.scale_above_average)};
    }
}
