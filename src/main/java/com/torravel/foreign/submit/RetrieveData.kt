/*
 * Pairs a fixed field name with an editable string value.
 */
package com.torravel.foreign.submit

data class RetrieveData (val name:String, var value:String)
