/*
 * One unit option: a display name plus a changeable selected flag.
 */
package com.torravel.foreign.feedback.presenter

data class UnitData(val name:String,var isChoose:Boolean)
