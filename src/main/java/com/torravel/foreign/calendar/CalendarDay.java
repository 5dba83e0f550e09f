package com.torravel.foreign.calendar;

/**
 * State for one calendar cell. Label and date stay null until set, and every flag starts false.
 */
public class CalendarDay {

    private String label;
    private boolean selected;
    private String date;
    /**
     * Starts at 0, so a day that was never placed looks like position 0.
     */
    private int position = 0;
    private boolean sameMonth;
    private boolean marked;
    private boolean hasEvent;
    private boolean today;
    private boolean disabled;
    /**
     * Each flag is stored independently; no setter clears or sets another flag.
     */
    private boolean weekend;

    public String getLabel() {
        return label;
    }

    public String getDate() {
        return date;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHasEvent() {
        return hasEvent;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isSameMonth() {
        return sameMonth;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSameMonth(boolean sameMonth) {
        this.sameMonth = sameMonth;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }
}
