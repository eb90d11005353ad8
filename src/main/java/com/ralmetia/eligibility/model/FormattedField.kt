/*
 * Describes one labelled field read from JSON and renders raw values through its format template.
 * Fields are identified by key alone, compared without regard to case.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class FormattedField(val label: String, val key: String, description: String, private val format: String) {

    /**
     * Null or blank values become " - ", and an empty format returns the value unchanged.
     * Otherwise every "*" is replaced, so format "* km" with "12" gives "12 km".
     */
    fun formatValue(value: String?): String {
        return when {
            value.isNullOrBlank() -> " - "
            format.isEmpty() -> value
            else -> format.replace("*", value)
        }
    }


    override fun equals(other: Any?): Boolean =
        other is FormattedField && key.equals(other.key, true)

    // Keys compare ignoring case, so the hash must ignore case as well
    override fun hashCode(): Int = key.lowercase().hashCode()


    companion object {
        private val PARSER: (JSONObject) -> FormattedField = {
            FormattedField(
                label = JsonUtils.getString(it, "label"),
                key = JsonUtils.getString(it, "key"),
                description = JsonUtils.getString(it, "description"),
                format = JsonUtils.getString(it, "format")
            )
        }


        fun getParser(): (JSONObject) -> FormattedField {
            return PARSER
        }
    }
}
