/*
 * Reads key as a Long, truncating numbers; strings are stripped of non-numeric characters first,
 * so "1,500 ms" gives 1500.
 */
package com.ralmetia.util

import org.json.JSONObject

object LongExtractor: (String, JSONObject) -> Long? {

    override fun invoke(key: String, j: JSONObject): Long? {
        return when (val o = j.opt(key)) {
            is String -> NON_NUMERIC_PATTERN.replace(o, "").toLongOrNull()
            is Number -> o.toLong()
            else -> null
        }
    }

}
