/*
 * Gets a clicked row's position and item; BaseAdapter may pass null.
 */
package com.torravel.foreign.base.view;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
