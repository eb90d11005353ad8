/*
 * Reads key as a Double; strings first lose every character but digits, dots and minus, so "$3.50"
 * becomes 3.5.
 */
package com.ralmetia.util

import org.json.JSONObject

object DoubleExtractor: (String, JSONObject) -> Double? {

    override fun invoke(key: String, j: JSONObject): Double? {
        return when (val o = j.opt(key)) {
            is String -> NON_NUMERIC_PATTERN.replace(o, "").toDoubleOrNull()
            is Number -> o.toDouble()
            else -> null
        }
    }

}
