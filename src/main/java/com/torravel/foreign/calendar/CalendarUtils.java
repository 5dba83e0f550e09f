package com.torravel.foreign.calendar;

import com.torravel.foreign.domain.time.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for the day labels of the calendar popup ("yyyy-M-d", e.g. "2024-5-7").
 */
public class CalendarUtils {

    public static Date toDate(String label) {
        return DateUtils.parseDateWithPattern(label, "yyyy-M-d");
    }

    // Null for an empty or unreadable label.
    public static Calendar parseCalendar(String label) {
        Date date = toDate(label);
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // Start of the date's day, so two times of the same day compare equal.
    public static long timeMillis(Date date) {
        return DateUtils.startOfDay(date).getTime();
    }

    // Calendar.DAY_OF_WEEK of the label's day (1 = Sunday).
    public static int weekdayOf(String label) {
        return parseCalendar(label).get(Calendar.DAY_OF_WEEK);
    }

    // Days from the label start to the label end, as text (negative when end comes first).
    public static String calculateThroughDays(String end, String start) {
        return String.valueOf(DateUtils.getDaysBetween(toDate(start), toDate(end)));
    }
}
