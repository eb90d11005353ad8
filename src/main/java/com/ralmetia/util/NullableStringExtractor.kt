/*
 * Gives strings unchanged and booleans and numbers as text. A missing key, another type, blank
 * text or "null" in any case gives null.
 */
package com.ralmetia.util

import org.json.JSONObject

object NullableStringExtractor: (String, JSONObject) -> String? {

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
