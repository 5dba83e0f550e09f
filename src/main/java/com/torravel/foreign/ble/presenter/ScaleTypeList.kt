/*
 * A mutable list of scale type numbers that each new instance starts with 12, 13 and 30.
 */
package com.torravel.foreign.ble.presenter

class ScaleTypeList : ArrayList<Int>() {
    init {
        add(12)
        add(13)
        add(30)
    }
}
