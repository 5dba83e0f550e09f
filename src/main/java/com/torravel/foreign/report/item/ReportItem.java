/*
 * Defines what every report entry must supply and the shared logic that turns a measurement into a
 * level and colors. A subclass provides its type id, title, icon, bar drawable and labels. Its
 * buildReport fills a ReportItemData with unit, value and bounds, then calls applyThresholds or
 * applyDirectedThresholds to set the level. applyColorScheme reads that level with the report's
 * bar resource to choose pointer drawable and color, so the level must fit the bar's arrays.
 */
package com.torravel.foreign.report.item;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.measure.convert.SummaryBuilder;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

public abstract class ReportItem {
    protected Context context;

    public ReportItem(Context context) {
        this.context = context;
    }

    /**
     * The first six colors appear only in the East Asia palettes of applyColorScheme. The rest
     * serve the other palettes and the circle-pointer bars.
     */
    public static final int colorPurple = Color.parseColor("#A98CE9");
    public static final int colorCyan = Color.parseColor("#39BEE7");
    public static final int colorLime = Color.parseColor("#AACC1D");
    public static final int colorYellow = Color.parseColor("#F1C40F");
    public static final int colorRed = Color.parseColor("#E74C3C");
    public static final int colorDarkGreen = Color.parseColor("#53A505");

    public static final int colorBlue = Color.parseColor("#4472c4");
    public static final int colorGreen = Color.parseColor("#29AF1D");
    public static final int colorLightGreen = Color.parseColor("#66db62");
    public static final int colorMediumGreen = Color.parseColor("#65D643");
    public static final int colorOrange = Color.parseColor("#F7B92B");
    public static final int colorViolet = Color.parseColor("#cc00ff");
    public static final int colorPureRed = Color.parseColor("#ff0000");

    public abstract int getTypeId();

    public abstract int getTitleRes();

    /**
     * Resolves getTitleRes through the context's resources on every call.
     */
    public final String getTitle() {
        return context.getResources().getString(getTitleRes());
    }

    public abstract int getIconDrawable();

    public abstract int getBarDrawable();

    /**
     * The base answer is false. WeightItem overrides it to true.
     */
    public boolean isWeightBased() {
        return false;
    }

    public abstract String[] getLabels();

    /**
     * 10 applies only to items that do not override this. Each concrete item here reads its value
     * from ScoreRuleSet instead.
     */
    public int getDefaultIndex() {
        return 10;
    }

    /**
     * One boundary of a level band. computeLevel uses direction to decide which side a measurement
     * exactly equal to value falls on.
     */
    public static class Threshold {
        public Threshold(float value) {
            this.value = value;
        }

        public Threshold(float value, int direction) {
            this.value = value;
            this.direction = direction;
        }

        /**
         * The default 1 means an equal measurement counts as having passed this boundary. Only 0
         * changes that, so any nonzero direction behaves like 1.
         */
        int direction = 1;
        float value;
    }

    /**
     * Every bound here gets direction 1, so a measurement equal to any bound moves up a level. The
     * bounds are stored on the report before the level is set.
     */
    protected void applyThresholds(ReportItemData report, float[] values, float measuredValue, int measuredIndex) {
        report.setBoundaries(values);
        computeLevel(report, toThresholds(values), measuredValue, measuredIndex);
    }

    /**
     * values and directions must be the same length, or toDirectedThresholds throws
     * IllegalArgumentException after the bounds are already stored but before any level is set.
     */
    protected void applyDirectedThresholds(ReportItemData report, float[] values, int[] directions, float measuredValue, int measuredIndex) {
        report.setBoundaries(values);
        computeLevel(report, toDirectedThresholds(values, directions), measuredValue, measuredIndex);
    }

    /**
     * Counts how many boundaries, in array order, the measurement has passed, stopping at the
     * first it has not, so bounds are expected ascending. The result runs from 0 to
     * thresholds.length, and an empty array gives 0. A NaN measurement fails both tests and passes
     * every bound.
     */
    private void computeLevel(ReportItemData data, Threshold[] thresholds, float measuredValue, int measuredIndex) {
        data.setStandIndex(measuredIndex);
        int level = 0;
        for (int i = 0; i < thresholds.length; i++) {
            float value = thresholds[i].value;
            // Example with bounds {16, 18} and directions {1, 0}: 15 stops at once, giving level
            // 0. 16 passes the first bound, giving level 1. 18 equals the second bound with
            // direction 0, so it stays at level 1. 18.5 gives level 2.
            if (measuredValue < value) {
                break;
            }
            else if (measuredValue == value && thresholds[i].direction == 0) {
                break;
            }
            level++;
        }
        data.setLevel(level);
    }

    protected Threshold[] toThresholds(float[] values) {
        Threshold[] threshold = new Threshold[values.length];
        for (int i = 0; i < values.length; i++) {
            threshold[i] = new Threshold(values[i]);
        }
        return threshold;
    }

    protected Threshold[] toDirectedThresholds(float[] values, int[] directions) {
        if (values.length != directions.length) {
            throw new IllegalArgumentException("values 和 directions 的长度必须相等");
        }
        Threshold[] threshold = new Threshold[values.length];
        for (int i = 0; i < values.length; i++) {
            threshold[i] = new Threshold(values[i], directions[i]);
        }
        return threshold;
    }

    public abstract ReportItemData buildReport(MeasuredDataModel data, DeviceInfoModel deviceInfoModel);

    /**
     * Chooses pointer drawables and a palette by the report's bar resource, one entry per level
     * band. The region flag swaps palettes only for the bar2 to bar5 families; the circle-pointer
     * bars use one palette everywhere.
     */
    public static void applyColorScheme(ReportItemData report, Context context) {
        int[] pointerDrawables;
        int[] colors;
        int barResId = report.getBarResId();
        boolean isEastAsia = SummaryBuilder.INSTANCE.isEastAsiaRegion();
        switch (barResId) {
            case R.drawable.bar2:
                pointerDrawables = new int[]{R.drawable.bar_purple_1, R.drawable.bar_cyan_1};
                colors = isEastAsia ? new int[]{colorCyan, colorLime} : new int[]{colorBlue, colorMediumGreen};
                break;
            case R.drawable.bar2_1:
                pointerDrawables = new int[]{R.drawable.bar_cyan_1, R.drawable.bar_yellow_1};
                colors = isEastAsia ? new int[]{colorLime, colorYellow} : new int[]{colorMediumGreen, colorOrange};
                break;
            case R.drawable.bar2_2:
                pointerDrawables = new int[]{R.drawable.bar_yellow_1, R.drawable.bar_cyan_1};
                colors = isEastAsia ? new int[]{colorYellow, colorLime} : new int[]{colorOrange, colorMediumGreen};
                break;

            case R.drawable.bar3_1:
                pointerDrawables = new int[]{R.drawable.bar_purple_1, R.drawable.bar_cyan_1, R.drawable.bar_yellow_1};
                colors = isEastAsia ? new int[]{colorCyan, colorLime, colorYellow} : new int[]{colorBlue, colorMediumGreen, colorOrange};
                break;
            case R.drawable.bar3_2:
                pointerDrawables = new int[]{R.drawable.bar_cyan_1, R.drawable.bar_yellow_1, R.drawable.bar_red_1};
                colors = isEastAsia ? new int[]{colorLime, colorYellow, colorRed} : new int[]{colorMediumGreen, colorOrange, colorPureRed};
                break;
            case R.drawable.bar3_3:
                pointerDrawables = new int[]{R.drawable.bar_purple_1, R.drawable.bar_cyan_1, R.drawable.bar_dark_green_1};
                colors = isEastAsia ? new int[]{colorCyan, colorLime, colorDarkGreen} : new int[]{colorBlue, colorMediumGreen, colorGreen};
                break;

            case R.drawable.bar4:
                pointerDrawables = new int[]{R.drawable.bar_purple_1, R.drawable.bar_cyan_1, R.drawable.bar_yellow_1, R.drawable.bar_red_1};
                colors = isEastAsia ? new int[]{colorCyan, colorLime, colorYellow, colorRed} : new int[]{colorBlue, colorMediumGreen, colorOrange, colorPureRed};
                break;
            case R.drawable.bar5:
                pointerDrawables = new int[]{R.drawable.bar_blackish_1, R.drawable.bar_purple_1, R.drawable.bar_cyan_1, R.drawable.bar_yellow_1, R.drawable.bar_red_1};
                colors = isEastAsia ? new int[]{colorPurple, colorCyan, colorLime, colorYellow, colorRed} : new int[]{colorViolet, colorBlue, colorMediumGreen, colorOrange, colorPureRed};
                break;
            case R.drawable.bar_bmi_weight:
                pointerDrawables = new int[]{R.drawable.circle_blue, R.drawable.circle_green, R.drawable.circle_yellow, R.drawable.circle_red};
                colors = new int[]{colorBlue, colorLightGreen, colorOrange, colorPureRed};
                break;
            case R.drawable.bar_bodyfat_lack:
                pointerDrawables = new int[]{R.drawable.circle_blue, R.drawable.circle_dark_green, R.drawable.circle_green, R.drawable.circle_light_green, R.drawable.circle_red};
                colors = new int[]{colorBlue, colorGreen, colorLightGreen, colorMediumGreen, colorPureRed};
                break;
            case R.drawable.bar_bodyfat:
                pointerDrawables = new int[]{R.drawable.circle_purple, R.drawable.circle_blue, R.drawable.circle_dark_green, R.drawable.circle_green, R.drawable.circle_light_green, R.drawable.circle_red};
                colors = new int[]{colorViolet, colorBlue, colorGreen, colorLightGreen, colorMediumGreen, colorPureRed};
                break;
            case R.drawable.bar_visfat:
                pointerDrawables = new int[]{R.drawable.circle_green, R.drawable.circle_light_green, R.drawable.circle_yellow, R.drawable.circle_red};
                colors = new int[]{colorLightGreen, colorMediumGreen, colorOrange, colorPureRed};
                break;
            case R.drawable.bar_water:
                pointerDrawables = new int[]{R.drawable.circle_blue, R.drawable.circle_green, R.drawable.circle_yellow};
                colors = new int[]{colorBlue, colorLightGreen, colorOrange};
                break;
            case R.drawable.bar_bone:
                pointerDrawables = new int[]{R.drawable.circle_yellow, R.drawable.circle_green, R.drawable.circle_dark_green};
                colors = new int[]{colorOrange, colorLightGreen, colorGreen};
                break;
            // An unrecognised bar resource fails here instead of leaving the pointer unset.
            default:
                throw new RuntimeException();
        }
        // The level indexes both arrays and must be below their length. A three-band bar such as
        // bar3_3 accepts levels 0 to 2; level 2 gives bar_dark_green_1 with colorDarkGreen in East
        // Asia or colorGreen elsewhere.
        report.setPointerResId(pointerDrawables[report.getLevel()]);
        report.setColors(colors);
        report.setPointerColor(colors[report.getLevel()]);
    }
}
