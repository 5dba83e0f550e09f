/*
 * Date arithmetic for week, month and year charts. periodIndex turns a date into a slot index
 * counted from a start date, shiftPeriod and periodEnd step a period and find its last day, and
 * periodLabel formats a period caption. A week here spans six days, since shiftPeriod moves 6 days
 * per step and periodEnd adds 5.
 */
package com.torravel.foreign.report.chart;

import android.content.Context;

import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.chart.data.TimeRange;
import com.qnniu.masaru.R;

import java.util.Date;

public class ChartDateHelper {
    /**
     * 计算给定日期在指定周期(周/月/年)起始周期的索引序号
     *
     * @param startDate 起始周期位置
     * @param endDate   计算索引的日期
     * @param timeRange 周期
     * @return 返回索引序号
     */
    public static int periodIndex(Date startDate, Date endDate, TimeRange timeRange) {
        switch (timeRange) {
            case WEEK:
                return DateUtils.getDaysBetween(startDate, endDate);
            case MONTH:
                // Each month has six slots of five days, with days 1-5 in slot 0. Day 31 subtracts
                // 2 instead of 1, so it joins days 26-30 in slot 5. Example: day 12, two months
                // after the start, gives 12 + 11/5 = 14.
                int xIndex = DateUtils.getMonthsBetween(startDate, endDate) * 6;
                int day = endDate.getDate();
                if (day < 31) {
                    day = day - 1;
                } else {
                    day = day - 2;
                }
                xIndex += day / 5;
                return xIndex;
            case YEAR:
                int month = DateUtils.getMonthsBetween(startDate, endDate);
                // Two months per slot gives six slots per year; for example, 7 months after the
                // start is slot 3.
                return month / 2;
            default:
                return 0;
        }
    }

    public static Date shiftPeriod(Date startDate, TimeRange timeRange, int periodDelta) {
        switch (timeRange) {
            case WEEK:
                return DateUtils.addDays(startDate, 6 * periodDelta);
            case MONTH:
                return DateUtils.addMonths(startDate, periodDelta);
            case YEAR:
                return DateUtils.addYears(startDate, periodDelta);
            default:
                return null;
        }
    }

    public static Date periodEnd(Date periodStart, TimeRange timeRange) {
        switch (timeRange) {
            case WEEK:
                return DateUtils.addDays(periodStart, 5);
            case MONTH:
                // The month and year periods end the day before the next period begins.
                return DateUtils.addDays(DateUtils.addMonths(periodStart, 1), -1);
            case YEAR:
                return DateUtils.addDays(DateUtils.addYears(periodStart, 1), -1);
            default:
                return null;
        }
    }

    public static String periodLabel(Context context,Date date, TimeRange timeRange) {
        // Only MONTH and YEAR produce text, and any other range returns null; YEAR appends the
        // localized year string to the four-digit year.
        String label = null;
        switch (timeRange) {
            case MONTH:
                label = DateUtils.formatWithPattern(date, "yyyy-MM");
                break;
            case YEAR:
                label = DateUtils.formatWithPattern(date, "yyyy");
                label += context.getResources().getString(R.string.ChartViewController_year);
                break;
        }
        return label;
    }
}
