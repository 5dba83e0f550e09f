/*
 * Turns chart x-axis values into month-day labels: the float axis value becomes an index into the
 * date array given to setDates, and the date there is formatted with a pattern read from string
 * resources. Until setDates is called, or for values at or past the array's end, the label is
 * empty.
 */
package com.torravel.foreign.chart.formatter;

import android.content.Context;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.torravel.foreign.domain.time.DateUtils;
import com.qnniu.masaru.R;

import java.util.Date;

public class DateAxisFormatter implements IAxisValueFormatter {
    private Date[] dates;
    private Context context;
    private BarLineChartBase<?> chart;
    private int chartId;

    public DateAxisFormatter(Context context, BarLineChartBase<?> chart, int id) {
        this.context = context;
        this.chart = chart;
        this.chartId = id;
    }

    public void setDates(Date[] dates) {
        this.dates = dates;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (dates == null || value >= dates.length) {
            return "";
        }
        // The cast truncates, so a value of 2.7 with three dates passes the length check above and
        // picks dates[2].
        Date date = dates[(int) value];
        String pattern = context.getResources().getString(R.string.date_format_chart_month_day);
        return DateUtils.formatWithPattern(date, pattern);
    }
}
