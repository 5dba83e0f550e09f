/*
 * Tab selection callback; onTabSelected by default just calls onTabChange.
 */
package com.torravel.foreign.base.view;

public interface TabChangeListener {
    void onTabChange(int index);

    /** The name MainTabHost calls. */
    default void onTabSelected(int index) {
        onTabChange(index);
    }
}
