/*
 * Reads typed values from nested JSON by dotted paths such as "user.address.city" without
 * throwing. Each JsonUtils getter passes a path and an extractor to getByPath or
 * getByPathOrDefault. These descend one object per segment and apply the extractor to the last
 * key. A missing segment, a null from the extractor or a logged exception yields null or the
 * default.
 */
package com.ralmetia.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Date

/**
 * Matched exactly and case-sensitively, so "No" or "2" is neither true nor false and getBoolean
 * falls back to its default.
 */
val FALSE_STRINGS = setOf("FALSE", "False", "false", "0", "F", "f", "no", "-1")
/**
 * Removes all but digits, dots and minus, so "-12.5 kg" becomes "-12.5" while "1.2.3" stays
 * unparseable.
 */
val NON_NUMERIC_PATTERN = Regex("[^0-9.\\-]")
val TRUE_STRINGS = setOf("TRUE", "True", "true", "1", "T", "t", "yes", "y", "Y")

// Follows a dot-separated path through nested objects, then applies op to the last key.
private fun <T> getByPath(json: JSONObject?, path: String?, op: (String, JSONObject) -> T?): T? {
    // A null path or json makes the lookup miss, returning null.
    var key = path ?: ""
    var j = json ?: JSONObject()
    try {
        while (key.contains(".")) {
            // "a.b.c" splits into "a" and "b.c", descending one level per pass.
            val parts = key.split(Regex("\\."), 2)
            if (!j.has(parts[0])) {
                return null
            }
            j = j.getJSONObject(parts[0]) ?: JSONObject()
            key = parts[1]
        }
        if (j.has(key)) {
            // A null from op is treated like a missing key.
            op(key, j)?.also { return it }
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
    return null
}

// Same path lookup as getByPath, but falls back to defaultValue instead of null.
private fun <T> getByPathOrDefault(json: JSONObject?, path: String?, defaultValue: T, op: (String, JSONObject) -> T?): T {
    var key = path ?: ""
    var j = json ?: JSONObject()
    try {
        while (key.contains(".")) {
            val parts = key.split(Regex("\\."), 2)
            if (!j.has(parts[0])) {
                return defaultValue
            }
            j = j.getJSONObject(parts[0]) ?: JSONObject()
            key = parts[1]
        }
        if (j.has(key)) {
            op(key, j)?.also { return it }
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
    return defaultValue
}

/**
 * Accepts an array or a string starting with "["; a missing key or malformed text throws, which
 * getByPath callers catch.
 */
fun JSONObject.extractJSONArray(key: String): JSONArray? {
    val o = get(key)
    var array: JSONArray? = null
    if (o is JSONArray) {
        array = o
    } else if (o is String && o.startsWith("[")) {
        array = JSONArray(o)
    }
    return array
}

object JsonUtils {
/** Puts value under key, arrays as a JSONArray; a JSONException is logged, not thrown. */
fun putSafely(json: JSONObject, key: String, value: Any?) {
    try {
        json.put(key, if (value is Array<*>) JSONArray(value.toList()) else value)
    } catch (e: JSONException) {
        Timber.e(e)
    }
}
/**
 * Strings map through TRUE_STRINGS and FALSE_STRINGS, and numbers are true only when their
 * truncated value exceeds zero (0.7 becomes 0, so false). Unrecognised strings and other types
 * give defaultValue.
 */
fun getBoolean(json: JSONObject?, path: String?, defaultValue: Boolean): Boolean {
    return getByPathOrDefault(json, path, defaultValue) { key: String, j: JSONObject ->
        when (val o = j[key]) {
            is String -> when {
                o in TRUE_STRINGS -> true
                o in FALSE_STRINGS -> false
                else -> null
            }
            is Number -> o.toInt() > 0
            is Boolean -> o
            else -> defaultValue
        }
    }
}

/**
 * A missing, blank or "null" string reaches parseDate as the empty string.
 */
fun getDate(json: JSONObject?, path: String?): Date? {
    return parseDate(getString(json, path))
}

/**
 * Missing keys or strings that do not parse after stripping give defaultValue.
 */
fun getDouble(json: JSONObject?, path: String?, defaultValue: Double): Double {
    return getByPathOrDefault(json, path, defaultValue, DoubleExtractor)
}

fun getInt(json: JSONObject?, path: String?, defaultValue: Int): Int {
    return getByPathOrDefault(json, path, defaultValue, IntExtractor)
}

fun getIntList(json: JSONObject?, path: String?): List<Int> {
    return getIntListOrDefault(json, path, listOf())
}

fun getIntListOrDefault(json: JSONObject?, path: String?, defaultVal: List<Int>): List<Int> {
    return getByPathOrDefault(json, path, defaultVal, IntListExtractor)
}

/**
 * The default is a new empty array created per call, not attached to json.
 */
fun getJsonArray(json: JSONObject?, path: String?): JSONArray {
    return getByPathOrDefault(json, path, JSONArray(), JsonArrayExtractor)
}

fun getJsonObject(json: JSONObject?, path: String?): JSONObject {
    return getByPathOrDefault(json, path, JSONObject(), JsonObjectExtractor)
}

/**
 * Keeps only elements that are JSON objects and whose op result is non-null; a missing or
 * non-array value gives an empty list.
 */
fun <T> getConvertedList(json: JSONObject?, path: String?, op: (JSONObject) -> T): List<T> {
    return getByPathOrDefault(json, path, listOf()) { key: String, j: JSONObject ->
        val a = j.extractJSONArray(key)
        if (a == null) {
            null
        } else {
            val result = mutableListOf<T>()
            for (i in 0 until a.length()) {
                (a[i] as? JSONObject)?.also {
                    op(it)?.also { obj -> result.add(obj) }
                }
            }
            result
        }
    }
}

fun getLong(json: JSONObject?, path: String?, defaultValue: Long): Long {
    return getByPathOrDefault(json, path, defaultValue, LongExtractor)
}

/**
 * Fills map as a side effect, and the returned Unit only marks success. A string value is parsed
 * as an object; a malformed one is logged and leaves the map empty.
 */
fun <T> getMap(json: JSONObject?, path: String?, converter: (String, JSONObject) -> T?): Map<String, T> {
    val map = mutableMapOf<String, T>()
    getByPathOrDefault<Any>(json, path, emptyMap<String, T>()) { key, j ->
        val value = j[key]
        val nested = if (value is JSONObject) {
            value
        } else if (value is String) {
            JSONObject(value)
        } else {
            null
        }
        if (nested != null) {
            for (k in nested.keys()) {
                // A converter failure skips only that key.
                try {
                    val converted = converter(k, nested)
                    if (converted != null) {
                        map[k] = converted
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Unit
        } else {
            null
        }
    }
    return map
}

/**
 * A value that is not a JSON object makes getJSONObject throw, which is logged and gives null.
 */
fun <T> getObject(json: JSONObject?, path: String?, converter: (JSONObject) -> T): T? {
    return getByPath(json, path) { key: String, j: JSONObject ->
        if (j.has(key)) {
            converter(j.getJSONObject(key))
        } else {
            null
        }
    }
}

/**
 * Unlike getConvertedList, a missing path or non-array value returns null rather than an empty
 * list.
 */
fun <T> getObjectList(json: JSONObject?, path: String?, op: (JSONObject) -> T): List<T>? {
    return getByPath(json, path) { key: String, j: JSONObject ->
        val a = j.extractJSONArray(key)
        if (a == null) {
            null
        } else {
            val result = mutableListOf<T>()
            for (i in 0 until a.length()) {
                (a[i] as? JSONObject)?.also {
                    op(it)?.also { obj -> result.add(obj) }
                }
            }
            result
        }
    }
}

/**
 * Returns null wherever getString would return the empty string.
 */
fun getStringOrNull(json: JSONObject?, path: String?): String? {
    return getByPath(json, path, NullableStringExtractor)
}

fun getString(json: JSONObject?, path: String?): String {
    return getStringOrDefault(json, path, "")
}

fun getStringOrDefault(json: JSONObject?, path: String?, defaultVal: String): String {
    return getByPathOrDefault(json, path, defaultVal, StringExtractor)
}

fun getStringList(json: JSONObject?, path: String?): List<String> {
    return getStringListOrDefault(json, path, listOf())
}

fun getStringListOrDefault(json: JSONObject?, path: String?, defaultVal: List<String>): List<String> {
    return getByPathOrDefault(json, path, defaultVal, StringListExtractor)
}

}

/**
 * Converts arrays and iterables to JSONArray and maps to JSONObject, logs a JSONException instead
 * of throwing, and returns this for chaining.
 */
fun JSONObject.safePut(key: String, value: Any?): JSONObject {
    try {
        when (value) {
            is Array<*> -> put(key, JSONArray(value))
            is Iterable<*> -> put(key, JSONArray(value.toList()))
            is Map<*, *> -> put(key, JSONObject(value))
            is JSONObject -> put(key, value)
            else -> put(key, value)
        }
    } catch (e: JSONException) {
        Timber.e(e)
    }
    return this
}

fun Iterable<String>.toJSONArray(): JSONArray {
    val array = JSONArray()
    for (s in this) {
        array.put(s)
    }
    return array
}

/**
 * Each element is stored as its toString text, so numbers become digits and nested objects or
 * arrays become JSON text.
 */
fun JSONArray.toStringList(): List<String> {
    val list = mutableListOf<String>()
    for (i in 0 until length()) {
        val v = get(i)?.toString()
        if (v != null) {
            list.add(v)
        }
    }
    return list
}
