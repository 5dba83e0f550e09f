/*
 * Pins the date helpers against fixed calendar cases: parsing and formatting, month arithmetic,
 * signed day and month differences, age in full years, default-zone offsets, the next time a clock
 * time comes round, and ordering display names by their index. timeZoneOffsets changes the
 * process-wide default zone and restores it in a finally block, so later tests see the original
 * zone.
 */
package com.torravel.foreign.domain.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravel.foreign.calendar.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilsTest {

    private static Date day(String text) {
        return DateUtils.parseDate(text);
    }

    @Test
    public void parsesAndFormatsDays() {
        assertEquals("2024-02-29", DateUtils.formatDay(day("2024-02-29")));
        // buildDate counts the month from 1: (2024, 3, 1) is March 1.
        assertEquals(day("2024-03-01"), DateUtils.buildDate(2024, 3, 1));
        assertEquals("2024-03-01 08:05", DateUtils.formatWithPattern(
                DateUtils.parseDateWithPattern("2024-03-01 08:05", "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
        assertNull(DateUtils.parseDateWithPattern("not a date", "yyyy-MM-dd"));
        // January 31 plus one month has no 31st, so the result is clamped to the last day of
        // February, the 29th in 2024.
        assertEquals(day("2024-02-29"), DateUtils.addMonths(day("2024-01-31"), 1));
    }

    @Test
    public void ageCountsFullYears() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        assertEquals(30, DateUtils.calculateAge(birthday.getTime()));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        // A birthday one day later than 30 years ago has not come yet this year, so only 29 full
        // years count.
        assertEquals(29, DateUtils.calculateAge(birthday.getTime()));
    }

    @Test
    public void comparesDaysAndMonths() {
        assertTrue(DateUtils.isSameDay(DateUtils.parseDateWithPattern("2024-05-07 00:01", "yyyy-MM-dd HH:mm"),
                DateUtils.parseDateWithPattern("2024-05-07 23:59", "yyyy-MM-dd HH:mm")));
        assertFalse(DateUtils.isSameMonth(day("2023-05-07"), day("2024-05-07")));
        assertEquals(2, DateUtils.getDaysBetween(day("2024-02-28"), day("2024-03-01")));
        assertEquals(-2, DateUtils.getDaysBetween(day("2024-03-01"), day("2024-02-28")));
        // Counts calendar months and ignores the day. November 2023 to January 2025 is 2 + 12 =
        // 14, even though the 30th falls later in its month than the 1st.
        assertEquals(14, DateUtils.getMonthsBetween(day("2023-11-30"), day("2025-01-01")));
        // Takes the later date first and accepts unpadded months and days. 2024-02-27 to
        // 2024-03-02 crosses the leap day, giving 4 as a string.
        assertEquals("4", CalendarUtils.calculateThroughDays("2024-3-2", "2024-2-27"));
        assertEquals(Calendar.WEDNESDAY, CalendarUtils.weekdayOf("2024-5-1"));
        assertNull(CalendarUtils.parseCalendar(""));
    }

    @Test
    public void timeZoneOffsets() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            assertEquals("+05:30", DateUtils.getTimeZoneString());
            // Only the whole hours of the offset: the half hour of +05:30 is dropped.
            assertEquals(5, DateUtils.getTimeZoneOffsetHours());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
            assertEquals("-03:00", DateUtils.getTimeZoneString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void reminderTimeIsTheNextOccurrence() {
        long now = System.currentTimeMillis();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        long soon = DateUtils.getMillisUntilTime(hhmm.format(new Date(now + 120_000)));
        assertTrue(soon > now && soon <= now + 120_000);
        long tomorrow = DateUtils.getMillisUntilTime(hhmm.format(new Date(now - 120_000)));
        // A clock time two minutes past is taken as tomorrow's, so the result lies between 23 and
        // 24 hours ahead.
        assertTrue(tomorrow > now + 23 * 3600_000L && tomorrow <= now + 24 * 3600_000L);
    }

    @Test
    public void displayNamesAreOrderedByValue() {
        Map<String, Integer> names = new HashMap<>();
        names.put("Mar", 2);
        names.put("Jan", 0);
        names.put("Feb", 1);
        assertEquals(Arrays.asList("Jan", "Feb", "Mar"), Arrays.asList(DateUtils.sortAndInvert(names).values().toArray()));
    }
}
