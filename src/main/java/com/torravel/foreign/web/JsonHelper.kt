/*
 * Wraps one lazily created Gson instance for converting objects to and from JSON, and flattens a
 * JSON object into string pairs.
 */
package com.torravel.foreign.web

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object JsonHelper {
    private val gsonLazy = lazy { Gson() }
    private val parserLazy = lazy { JsonParser() }

    private val gson get() = gsonLazy.value

    /**
     * Keeps only primitive members whose string form is non-empty, so nested objects, arrays, JSON
     * nulls and blank strings are dropped; for example {a:1,b:"",c:{}} gives {a="1"}.
     */
    fun toStringMap(jsonObj: JsonObject): Map<String, String> {
        val result = HashMap<String, String>()
        for (entry in jsonObj.entrySet()) {
            if (entry.value != null && entry.value.isJsonPrimitive) {
                if (!TextUtils.isEmpty(entry.value.getAsString())) {
                    result.put(entry.key, entry.value.getAsString())
                }

            }
        }
        return result
    }

    fun <T> fromJson(json: String, clz: Class<T>) = this.gson.fromJson(json, clz)

    fun toJson(obj: Any): String = this.gson.toJson(obj)

}
