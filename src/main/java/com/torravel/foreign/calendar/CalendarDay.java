/*
 * Mutable holder for one calendar cell: a display label, a date string, a position, and flags for
 * in-month, Saturday, Sunday, today, future, marked and in-range. Nothing is derived here. Each
 * getter returns only what its setter stored, so flags start false and strings null until a caller
 * fills them.
 */
package com.torravel.foreign.calendar;

public class CalendarDay {

    private String label;
    private boolean inMonth;
    /**
     * Kept as a plain string; no format is checked here.
     */
    private String date;
    private int position = 0;
    private boolean saturday;
    private boolean marked;
    private boolean future;
    private boolean inRange;
    private boolean sunday;
    /**
     * The flags are independent; nothing here stops, for example, today and future from both being
     * true.
     */
    private boolean today;

    public String getLabel() {
        return label;
    }

    public String getDate() {
        return date;
    }

    public int getPosition() {
        return position;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public boolean isFuture() {
        return future;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public boolean isInRange() {
        return inRange;
    }

    public boolean isSunday() {
        return sunday;
    }

    public boolean isToday() {
        return today;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    public void setFuture(boolean future) {
        this.future = future;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
