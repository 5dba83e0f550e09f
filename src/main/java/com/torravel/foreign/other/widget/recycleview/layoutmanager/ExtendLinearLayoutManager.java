package com.torravel.foreign.other.widget.recycleview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list that, in a wrap_content RecyclerView (dialogs, popups), takes the height of its
 * rows and of the dividers between them (counted through auto-measure and the item decorations).
 */
public class ExtendLinearLayoutManager extends LinearLayoutManager {
    private int dividerHeight;

    public ExtendLinearLayoutManager(Context context) {
        super(context);
    }

    // Height of the divider decoration the list carries; auto-measure already counts it.
    public ExtendLinearLayoutManager setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }
}
