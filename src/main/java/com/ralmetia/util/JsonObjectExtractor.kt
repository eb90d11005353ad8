/*
 * Reads key as a nested object; non-object values make getJSONObject throw.
 */
package com.ralmetia.util

import org.json.JSONObject

object JsonObjectExtractor: (String, JSONObject) -> JSONObject? {

    override fun invoke(key: String, j: JSONObject): JSONObject? {
        return j.getJSONObject(key)
    }

}
