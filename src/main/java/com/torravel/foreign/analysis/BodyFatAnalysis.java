/*
 * Grades a body fat percentage against cut points chosen by sex, and records which scale was used
 * so the bar and labels can match it. Men always get four cut points; women get five when the
 * value is under 10 and four otherwise. buildReport sets the extremelyLow field, and
 * getBarDrawable and getLabels branch on it, so they must run after buildReport for the same
 * measurement.
 */
package com.torravel.foreign.analysis;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.report.item.BodyFatItem;
import com.qnniu.masaru.R;

public class BodyFatAnalysis extends BodyFatItem {

    /**
     * Set on every call to buildReport; getBarDrawable and getLabels read it, so they
     * follow the most recent build.
     */
    private boolean extremelyLow;

    public BodyFatAnalysis(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredData, DeviceInfoModel deviceInfo) {
        ReportItemData report = new ReportItemData();
        report.setUnit("%");
        report.setValue(measuredData.getBodyfat());

        float[] stands=null;
        if (measuredData.isMale()) {
            extremelyLow=false;
            stands = new float[]{6F, 13F, 17F, 25F};

        } else {
            // Only the female branch can pick the five-point scale. Its extra leading cut at 10
            // adds one more band, so a woman at 8% is graded on six bands instead of five.
            if (report.getValue()<10){
                extremelyLow=true;
                stands = new float[]{10F, 14f, 21f, 25f, 32f};
            }else {
                extremelyLow=false;
                stands = new float[]{14f, 21f, 25f, 32f};
            }

        }
        int[] compares = {1, 1, 1, 1, 1};

        // The compare array must be as long as the cut-point array. The four-point scales get a
        // fresh four-entry array, and the five-entry one is used only for the extended female
        // scale.
        int[] currentCompares=stands.length==4?new int[]{1,1,1,1}:compares;
        // The extra leading cut shifts every later cut one slot to the right. That is why index 2
        // of {14,21,25,32} and index 3 of {10,14,21,25,32} both point at 25.
        int standIndex = stands.length == 4 ? 2 : 3;
        applyDirectedThresholds(report, stands, currentCompares, measuredData.getBodyfat(), standIndex);

        report.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyfat));

        // The flag is set only for values strictly between 13 and 25. Values of 13 and 25 give
        // false, and 20 gives true.
        boolean hasFlag=false;
        if (report.getValue()>13&&report.getValue()<25){
            hasFlag=true;
        }
        report.setCustomFlag(hasFlag);

        return report;
    }

    @Override
    public int getBarDrawable() {
        if (extremelyLow){
            return R.drawable.bar_bodyfat;
        }else {
            return R.drawable.bar_bodyfat_lack;
        }
    }

    @Override
    public String[] getLabels() {
        if (extremelyLow){
            return new String[]{context.getResources().getString(R.string.scale_target_extremely_low),
                    context.getResources().getString(R.string.scale_target_thin),
                    context.getResources().getString(R.string.scale_target_robust),
                    context.getResources().getString(R.string.scale_target_fitness),
                    context.getResources().getString(R.string.scale_target_acceptable),
                    context.getResources().getString(R.string.scale_target_obesity)};
        }else {
            return new String[]{context.getResources().getString(R.string.scale_target_thin),
                    context.getResources().getString(R.string.scale_target_robust),
                    context.getResources().getString(R.string.scale_target_fitness),
                    context.getResources().getString(R.string.scale_target_acceptable),
                    context.getResources().getString(R.string.scale_target_obesity)};
        }

    }
}
