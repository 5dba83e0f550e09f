/*
 * Lists the six chartable metrics, each tied to a title string, a small chart icon and a unit
 * suffix; ChartData.getValue switches over them.
 */
package com.torravel.foreign.chart.data;

import com.qnniu.masaru.R;

public enum MetricType {
    /**
     * Weight and BMI carry an empty unit, so getUnit returns an empty string for them rather than
     * null.
     */
    WEIGHT(R.string.weight, R.drawable.chart_logo_weight_small, ""),
    BMI(R.string.bmi, R.drawable.chart_logo_bmi_small, ""),
    BODYFAT(R.string.bodyfat, R.drawable.chart_logo_bodyfat_small, "%"),
    WATER(R.string.water, R.drawable.chart_logo_water_small, "%"),
    MUSCLE(R.string.muscle, R.drawable.chart_logo_muscle_small, "%"),
    BMR(R.string.bmr, R.drawable.chart_logo_bmr_small, "kcal");

    int titleRes;
    int iconRes;
    String unit;

    MetricType(int titleRes, int iconRes,String unit) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.unit=unit;
    }

    public String getUnit() {
        return unit;
    }
}
