/*
 * Reads key as a JSONArray through extractJSONArray, so array-like strings are parsed too.
 */
package com.ralmetia.util

import org.json.JSONArray
import org.json.JSONObject

object JsonArrayExtractor: (String, JSONObject) -> JSONArray? {

    override fun invoke(key: String, j: JSONObject): JSONArray? {
        return j.extractJSONArray(key)
    }

}
