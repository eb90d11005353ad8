/*
 * Reads an array as Ints, keeping elements that getInt or a string-to-Int parse accepts and
 * dropping the rest; the result is never null.
 */
package com.ralmetia.util

import org.json.JSONObject

object IntListExtractor: (String, JSONObject) -> List<Int>? {

    override fun invoke(key: String, j: JSONObject): List<Int>? {
        // key is resolved as a dotted path, and a miss yields an empty array.
        val array = JsonUtils.getJsonArray(j, key)
        val ints = mutableListOf<Int>()
        for (i in 0 until array.length()) {
            val v = try {
                array.getInt(i)
            } catch (e: Exception) {
                try {
                    array.getString(i).toInt()
                } catch (e: Exception) {
                    null
                }
            }
            if (v != null) {
                ints.add(v)
            }
        }
        return ints
    }

}
