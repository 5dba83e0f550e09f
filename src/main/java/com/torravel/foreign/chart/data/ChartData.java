/*
 * Holds one chart point: a date plus six body metrics that getValue reads by MetricType. It can
 * also link to further points for the month and year ranges, which getChild returns.
 */
package com.torravel.foreign.chart.data;

import java.util.Date;

public class ChartData {
    public Date date;
    public float bmr;
    public float weight;
    public float muscle;
    public float bodyFat;

    public float water;

    public float bmi;

    public ChartData month;
    public ChartData year;


    public float getValue(MetricType type) {
        switch (type) {
            case WEIGHT:
                return weight;
            case BMI:
                return bmi;
            case BODYFAT:
                return bodyFat;
            case WATER:
                return water;
            case MUSCLE:
                return muscle;
            case BMR:
                return bmr;
            default:
                return 0;

        }
    }

    public Date getDate() {
        return date;
    }

    public ChartData getChild(TimeRange range) {
        switch (range) {
            case MONTH:
                return month;
            case YEAR:
                return year;
            // WEEK falls through to default, so getChild returns null for it. Callers must handle
            // null here, just as they must for month or year fields that were never set.
            case WEEK:
            default:
                return null;
        }
    }
}
