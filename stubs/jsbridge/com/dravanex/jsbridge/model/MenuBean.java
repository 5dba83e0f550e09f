/* Stand-in for the vendor jsbridge wrapper (com.dravanex.jsbridge) over the jsbridge library: written from its callers in this app. */
package com.dravanex.jsbridge.model;

import com.apkfuns.jsbridge.module.JBCallback;

/** A title-bar menu item a page sets: its text, icon (name and resolved resource) and tap callback. */
public class MenuBean {
    private final String title, icon;
    private final int iconRes;
    private final JBCallback onClick;

    public MenuBean(String title, String icon, int iconRes, JBCallback onClick) { this.title = title; this.icon = icon; this.iconRes = iconRes; this.onClick = onClick; }
    public String getTitle() { return title; }
    public String getIcon() { return icon; }
    public int getIconRes() { return iconRes; }
    public JBCallback getOnClick() { return onClick; }
}
