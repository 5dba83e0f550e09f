/*
 * A mutable list of strings that starts with three fixed product id entries on construction.
 */
package com.torravel.foreign.ble.presenter

class ProductIdList : ArrayList<String>() {

    init {
        add("04E4")
        add("04B9")
        add("0509")
    }
}
