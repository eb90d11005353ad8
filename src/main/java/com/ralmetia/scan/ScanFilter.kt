/*
 * Models a scan filter read from JSON, with lowercased tags, a display value, and a filter type
 * mapped from a free-form string.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.ralmetia.scan

import com.ralmetia.util.JsonUtils.getString
import com.ralmetia.common.util.getStringList
import org.json.JSONObject

class ScanFilter(val tags: List<String> = emptyList(), val value: String = "", inputFilter: String = "") {

    val filterType: Int = parseFilterType(inputFilter)

    /**
     * Tags are joined with commas and no spaces, so [a, b] gives "a,b".
     */
    val tagsText: String = tags.joinToString(",")

    fun hasValue(): Boolean = value.isNotBlank()

    override fun toString(): String {
        return value
    }

    // 1 = color, 2 = grayscale, 3 = black and white (also the fallback)
    private fun parseFilterType(s: String): Int {
        // Matching is case-insensitive, and any unrecognised or empty string, such as "sepia",
        // falls to 3, the same as the black-and-white words.
        return when (s.toLowerCase()) {
            "greyscale", "grayscale", "2", "gray", "grey" -> 2
            "photo", "1", "color" -> 1
            "black&white", "b_and_w", "3", "bw", "b&w", "blackandwhite", "default" -> 3
            else -> 3
        }
    }

    companion object {
        val parser = { it: JSONObject ->
            ScanFilter(it.getStringList("tags").map { it.toLowerCase() },
                    getString(it, "value"), getString(it, "filter"))
        }

    }
}
