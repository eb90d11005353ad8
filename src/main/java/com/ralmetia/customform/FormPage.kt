package com.ralmetia.customform

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * One page of a custom form: its title, the ids of the fields it shows, and an optional condition
 * (the page shows only when field [fieldId] holds [value]; see Form.matchesValue).
 */
class FormPage(
    val title: String = "",
    val fieldIds: List<String> = emptyList(),
    val fieldId: String? = null,
    val value: String? = null
) {
    /** A page with no condition: [name] as its title, showing the fields named in [fields]. */
    constructor(name: String, fields: List<String>) : this(title = name, fieldIds = fields)

    companion object {
        private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

        val parser: (JSONObject) -> FormPage = { json ->
            FormPage(
                JsonUtils.getString(json, "title"),
                JsonUtils.getStringList(json, "fields"),
                json.stringOrNull("field_id"),
                json.stringOrNull("value")
            )
        }
    }
}
