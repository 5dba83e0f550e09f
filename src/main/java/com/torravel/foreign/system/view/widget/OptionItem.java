package com.torravel.foreign.system.view.widget;

/**
 * A row of OptionDialog: its title and text colour ("#RRGGBB", or empty for the default).
 */
public class OptionItem {
    private final String title;
    private final String color;

    public OptionItem(String title, String color) {
        this.title = title;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
