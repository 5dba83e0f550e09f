/*
 * Date helpers built on java.util.Calendar in the device's default time zone, each working on a
 * fresh Calendar. Display formatting follows the default locale, while formatDay,
 * getCurrentDateTimeString and the parse methods use Locale.CHINA. startOfDay feeds the day
 * counting, and getDisplayNames pairs with sortAndInvert to build lists of names ordered by value.
 */
package com.torravel.foreign.domain.time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class DateUtils {

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * Calendar.add carries into larger fields and clamps the day, so adding one month to 31
     * January gives the last day of February.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar c = calendar(date);
        c.add(field, amount);
        return c.getTime();
    }

    // Full years since birthday; the year counts once its month and day are reached.
    public static int calculateAge(Date birthday) {
        Calendar birth = calendar(birthday), now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Example: born 20 May and today 19 May lowers the year difference by one. A birthday on
        // 29 February counts from 1 March in other years, because 28 < 29.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    public static String formatDateStyled(Date date, int style) {
        // style is a DateFormat constant such as SHORT or LONG, and the output follows the default
        // locale.
        return DateFormat.getDateInstance(style).format(date);
    }

    public static String formatTimeStyled(Date date, int style) {
        return DateFormat.getTimeInstance(style).format(date);
    }

    public static String formatDateTimeStyled(Date date, int dateStyle, int timeStyle) {
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle).format(date);
    }

    public static String formatWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    // Western digits whatever the app language, for values sent to the server.
    public static String formatWithChinaLocale(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDay(Date date) {
        return formatWithChinaLocale(date, "yyyy-MM-dd");
    }

    public static String getCurrentDateTimeString() {
        return formatWithChinaLocale(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    // Null when the text does not match the pattern.
    public static Date parseDateWithPattern(String text, String pattern) {
        try {
            // SimpleDateFormat is lenient by default, so month 13 rolls into the next year, and
            // any text after the matched prefix is ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text) {
        return parseDateWithPattern(text, "yyyy-MM-dd");
    }

    public static Date buildDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time, so the result is midnight; month is 1-based here and is
        // converted to Calendar's 0-based month.
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    public static Date getTodayDate() {
        // This is the current instant with its time of day, not the start of the day.
        return new Date();
    }

    public static Date startOfDay(Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonths(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date addYears(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    public static int getCalendarField(Date date, int field) {
        return calendar(date).get(field);
    }

    public static boolean isSameMonth(Date a, Date b) {
        return getCalendarField(a, Calendar.YEAR) == getCalendarField(b, Calendar.YEAR)
                && getCalendarField(a, Calendar.MONTH) == getCalendarField(b, Calendar.MONTH);
    }

    public static boolean isSameDay(Date a, Date b) {
        return isSameMonth(a, b) && getCalendarField(a, Calendar.DAY_OF_MONTH) == getCalendarField(b, Calendar.DAY_OF_MONTH);
    }

    // Whole calendar days from start to end (negative when end is earlier).
    public static int getDaysBetween(Date start, Date end) {
        // Rounding absorbs daylight-saving days: a 23-hour day gives 0.958, which rounds to 1.
        return (int) Math.round((startOfDay(end).getTime() - startOfDay(start).getTime()) / 86400000.0);
    }

    // Calendar months from start to end, ignoring the day.
    public static int getMonthsBetween(Date start, Date end) {
        // For example, 31 January to 1 February gives 1, and December to the next January also
        // gives 1.
        return (getCalendarField(end, Calendar.YEAR) - getCalendarField(start, Calendar.YEAR)) * 12
                + getCalendarField(end, Calendar.MONTH) - getCalendarField(start, Calendar.MONTH);
    }

    public static long toUnixSeconds(Date date) {
        // Integer division drops the milliseconds, rounding toward zero.
        return date.getTime() / 1000;
    }

    public static int getTimeZoneOffsetHours() {
        // Only whole hours are returned: an offset of +5:30 gives 5, and the offset includes any
        // daylight saving in effect now.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    // Offset of the default time zone now, e.g. "+08:00" or "-03:30".
    public static String getTimeZoneString() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    // Epoch millis of the next time the clock shows "HH:mm" (today if still ahead, else tomorrow).
    public static long getMillisUntilTime(String time) {
        String[] parts = time.split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Because the test is <=, a time equal to now moves to tomorrow; at 21:00, "07:30" gives
        // tomorrow at 07:30. Text without a colon, or with non-numeric parts, throws.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    public static Map<String, Integer> getDisplayNames(int field, int style) {
        // The map goes from name to field value; for example, Calendar.MONTH with Calendar.LONG in
        // English maps "March" to 2.
        return Calendar.getInstance().getDisplayNames(field, style, Locale.getDefault());
    }

    // Value -> name, ordered by value (months 0..11, weekdays Sunday=1..Saturday=7).
    public static Map<Integer, String> sortAndInvert(Map<String, Integer> names) {
        Map<Integer, String> result = new TreeMap<>();
        // When two names share a value only the last one seen is kept, as happens with short and
        // long names under ALL_STYLES.
        for (Map.Entry<String, Integer> e : names.entrySet()) result.put(e.getValue(), e.getKey());
        return result;
    }
}
