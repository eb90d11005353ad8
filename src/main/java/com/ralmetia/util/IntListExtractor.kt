package com.ralmetia.util

import org.json.JSONObject

object IntListExtractor: (String, JSONObject) -> List<Int>? {

    override fun invoke(key: String, j: JSONObject): List<Int>? {
        // Goes through getJsonArray so a string holding array JSON also works; a missing array
        // gives an empty list.
        val a = JsonUtils.getJsonArray(j, key)
        val c = mutableListOf<Int>()
        for (i in 0 until a.length()) {
            val v = try {
                a.getInt(i)
            } catch (e: Exception) {
                try {
                    // Fallback for elements getInt rejects; unparseable elements are dropped, not
                    // failing the whole list.
                    a.getString(i).toInt()
                } catch (e: Exception) {
                    null
                }
            }
            if (v != null) {
                c.add(v)
            }
        }
        return c
    }

}
