/*
 * Reads key as an Int, truncating numbers; a string like "12.5" keeps its dot and so yields null.
 */
package com.ralmetia.util

import org.json.JSONObject

object IntExtractor: (String, JSONObject) -> Int? {

    override fun invoke(key: String, j: JSONObject): Int? {
        return when (val o = j.opt(key)) {
            is String -> NON_NUMERIC_PATTERN.replace(o, "").toIntOrNull()
            is Number -> o.toInt()
            else -> null
        }
    }

}
