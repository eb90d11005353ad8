/*
 * Reads key as an array, array-like strings included, turning each element into text.
 */
package com.ralmetia.util

import org.json.JSONObject

object StringListExtractor: (String, JSONObject) -> List<String>? {

    override fun invoke(key: String, j: JSONObject): List<String>? {
        return j.extractJSONArray(key)?.toStringList()
    }

}
