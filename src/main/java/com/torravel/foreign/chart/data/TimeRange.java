/*
 * Names the three chart time ranges, each with a title string resource and a color resource;
 * ChartData.getChild maps MONTH and YEAR to linked points.
 */
package com.torravel.foreign.chart.data;

import com.qnniu.masaru.R;

public enum TimeRange {
    WEEK(R.string.ChartViewController_week, R.color.service_chart_week),
    MONTH(R.string.ChartViewController_month, R.color.service_chart_month),
    YEAR(R.string.ChartViewController_year, R.color.service_chart_year);

    int titleRes;
    int colorRes;
    TimeRange(int titleRes,int colorRes) {
        this.titleRes = titleRes;
        this.colorRes = colorRes;
    }
}
