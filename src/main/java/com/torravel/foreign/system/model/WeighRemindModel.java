/*
 * Holds a weigh-in reminder's on/off flag and its time, and converts times between 24-hour and
 * 12-hour text. None of the output text carries an AM/PM suffix.
 */
package com.torravel.foreign.system.model;

public class WeighRemindModel {
    public boolean remind;
    public int hour;
    public int minute;
    public String time;

    public String get12HourTime() {
        return get12HourTime(hour, minute);
    }

    /**
     * Expects "hour:minute"; text without a colon throws ArrayIndexOutOfBoundsException, and
     * non-numeric parts throw NumberFormatException.
     */
    public String get12HourTimeFromTimeStr(String timeStr) {
        String[] hourAndminute = timeStr.split(":");
        int hour = Integer.parseInt(hourAndminute[0]);
        int minute = Integer.parseInt(hourAndminute[1]);
        return get12HourTime(hour, minute);
    }


    /**
     * Maps a 24-hour time to 12-hour digits. Hours 10 to 12 stay as they are; 13 to 21 drop 12 and
     * gain a leading 0, so 15:05 gives "03:05". Hours 22 and 23 give 10 and 11, and 0 to 9 are
     * padded, so 0 gives "00".
     */
    public String get12HourTime(int hour, int minute) {
        if (hour > 9 && hour < 13) {
            return hour + ":" + (minute > 9 ? minute : "0" + minute);
        } else if (hour >= 13 && hour < 22) {
            return "0" + (hour - 12) + ":" + (minute > 9 ? minute : "0" + minute);
        } else if (hour >= 22) {
            return (hour - 12) + ":" + (minute > 9 ? minute : "0" + minute);
        } else {
            return (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute);
        }
    }
    /**
     * PM adds 12 to the hour, so (3, 5, true) gives "15:05", and 12 PM stays "12". AM pads the hour
     * to two digits, and 12 AM gives "00".
     */
    public String get24HourTime(int hour, int minute, boolean isPM) {
        if (isPM) {
            return (hour % 12 + 12) + ":" + (minute > 9 ? minute : "0" + minute);
        } else {
            return (hour > 9 && hour < 12 ? hour : "0" + hour % 12) + ":" + (minute > 9 ? minute : "0" + minute);
        }

    }

    public String get24HourTimeFrom12TimeStr(String timeStr) {
        //判断是否匹配12小时的时间
        if (timeStr.contains("PM") || timeStr.contains("AM")) {
            boolean isPM = timeStr.contains("PM");
            // Drops the last two characters, so the AM or PM marker must end the string; "03:05
            // PM" becomes "03:05", then "15:05".
            String value = timeStr.substring(0, timeStr.length() - 2).trim();
            String[] hourAndminute = value.split(":");
            int hour = Integer.parseInt(hourAndminute[0]);
            int minute = Integer.parseInt(hourAndminute[1]);
            return get24HourTime(hour, minute, isPM);
        } else {
            return timeStr;
        }

    }

    public String getTime() {
        return (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute);
    }

}
