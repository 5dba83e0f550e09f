/*
 * Converts between JSON and objects through one Gson instance, built on first use and shared by
 * both directions.
 */
package com.torravel.foreign.domain.json

import com.google.gson.Gson
import com.google.gson.JsonObject

object JsonUtils {

    private val gsonLazy = lazy {
        Gson()
    }

    fun <T> fromJson(jsonResult: JsonObject, clz: Class<T>): T {
        return gson.fromJson(jsonResult, clz)
    }

    private val gson: Gson
        get() = gsonLazy.value

    fun toJson(obj: Any): String {
        return gson.toJson(obj)
    }
}
