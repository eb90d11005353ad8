/*
 * Converts the value to text; missing keys, other types, blank strings or "null" give null, which
 * getStringOrDefault replaces with its default.
 */
package com.ralmetia.util

import org.json.JSONObject

object StringExtractor: (String, JSONObject) -> String? {

    override fun invoke(key: String, j: JSONObject): String? {
        return when (val o = j.opt(key)) {
            is String -> when {
                o.isBlank() || o.equals("null", true) -> null
                else -> o
            }
            is Boolean -> o.toString()
            is Number -> o.toString()
            else -> null
        }
    }

}
