/*
 * Holds a nullable CollectionView that setView can replace or clear with null.
 */
package com.torravel.foreign.message.presenter2

class ViewHolder {

    private var view: CollectionView? = null

    fun setView(view: CollectionView?) {
        this.view = view
    }

}
