/*
 * Holds a title with the CalendarDay list set for it. setDays keeps the caller's list reference,
 * so later changes to that list show through getDays.
 */
package com.torravel.foreign.calendar;

import java.util.List;

public class CalendarGroup {
    private String title;
    private List<CalendarDay> days;

    public String getTitle() {
        return title;
    }

    public List<CalendarDay> getDays() {
        return days;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDays(List<CalendarDay> days) {
        this.days = days;
    }
}
