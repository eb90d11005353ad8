/*
 * Reads values from nested maps by dot-path keys via traverse, with parseString and parseDate
 * falling back to defaults for anything missing.
 */
package com.ralmetia.util

import java.util.Date

fun Map<String, Any?>.parseDate(inputKey: String): Date {
    val dateString = parseString(inputKey)
    // Any exception from parseDateOrNow yields a fixed constant Date.
    return try { parseDateOrNow(dateString) } catch (ex: Exception) { Date(99999999999) }
}

/**
 * Blank strings and any casing of "null" count as missing, so mapOf("a" to
 * "NULL").parseString("a") returns defaultVal.
 */
fun Map<String, Any?>.parseString(key: String, defaultVal: String = ""): String =
                traverse(key, defaultVal) { deepKey, o ->
                    when (val rs = o[deepKey]) {
                        is String -> if (rs.isNotBlank() && !rs.equals("null", true)) rs else null
                        is Boolean -> rs.toString()
                        is Number -> rs.toString()
                        else -> null
                    }
                } as String

// Follows a dot-separated key through nested maps and applies op to the last map found
fun Map<String, Any?>.traverse(fullKey: String, defaultVal: Any, op: (subKey: String, map: Map<String, Any?>) -> Any?): Any {
    var key = fullKey
    var mMap: Map<String, Any?>? = this
    while (key.contains(".")) {
        val splitKey = key.split(Regex("""\."""), 2).toTypedArray()
        key = splitKey[1]
        // For "a.b.c", "a" then "b" are looked up; a missing segment returns defaultVal at once,
        // and a non-map value becomes null and gives defaultVal at the next check.
        mMap = if (mMap == null || !mMap.containsKey(splitKey[0])) return defaultVal else mMap[splitKey[0]] as? Map<String, Any?>
    }
    return if ((mMap == null) || !mMap.containsKey(key)) defaultVal else op(key, mMap) ?: defaultVal
}

/**
 * Matching is exact against truthyValues, so "Yes" and a Long 1 are false.
 */
fun isTruthyValue(value: Any?): Boolean = value.let { if (it == null) false else truthyValues.contains(it) }


private val truthyValues = setOf("TRUE", "True", "true", "1", "T", "t", "yes", "y", "Y", true, 1)

/** The readers above as MapValueParser.x(map, ...) calls. */
object MapValueParser {
    fun parseDate(map: Map<String, Any?>, key: String) = map.parseDate(key)
    fun parseString(map: Map<String, Any?>, key: String, defaultVal: String = "") = map.parseString(key, defaultVal)
    fun isTruthyValue(value: Any?) = com.ralmetia.util.isTruthyValue(value)
}
