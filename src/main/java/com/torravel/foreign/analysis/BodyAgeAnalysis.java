/*
 * Gives the inherited BodyAgeItem a two-entry label set, younger then older, and leaves all value
 * building and drawing to the parent class.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.report.item.BodyAgeItem;
import com.qnniu.masaru.R;

public class BodyAgeAnalysis extends BodyAgeItem {
    public BodyAgeAnalysis(Context context) {
        super(context);
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_younger),
                context.getResources().getString(R.string.scale_target_older)};
    }
}
